/*
 * Tests RemoteSensor end to end over loopback UDP: send delivers each message as the phone would
 * and waits until the background receiver swaps in a new sample. The tests then check the raw
 * text, the WirelessIMU parser's block mapping and rejections, and the PRINT and PLOT output,
 * polling with await because those run off the test thread.
 */
package remotesensor;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class RemoteSensorTest {

    /**
     * Polls every 5 ms for at most 1000 tries, about five seconds, then fails with "timed out".
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) Thread.sleep(5);
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Sends one datagram to rs on loopback, as the phone does, and returns the sample it replaced the last one with. */
    static SensorData send(RemoteSensor rs, String msg) throws Exception {
        // The wait ends only when getData returns a different reference, so each message must
        // change it; an unparsable one sent after a null sample would time out.
        SensorData before = rs.getData();
        byte[] bytes = msg.getBytes();
        try (DatagramSocket phone = new DatagramSocket()) {
            // The sensor is built on port 0, so the real port is read back from its server socket.
            phone.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(),
                    rs.udpServer.serverSocket.getLocalPort()));
        }
        await(() -> rs.getData() != before);
        return rs.getData();
    }

    @Test
    public void receivesEachDatagramAsTheLatestSample() throws Exception {
        RemoteSensor rs = new RemoteSensor(0);
        assertNull(rs.getData());
        String longer = "0.25, 3, 0.0, 4.9, 8.5, 4, 0.5, 0.1, 0.0, 5, 22.0, -3.0, -40.0";
        assertEquals(longer, send(rs, longer).getRawData());
        // Only this packet's bytes, not the rest of the longer one before it.
        String shorter = "1, 3, 0, 0, 9.8, 4, 0, 0, 0, 5, 1, 2, 3";
        SensorData sd = send(rs, shorter);
        assertEquals(shorter, sd.getRawData());
        assertEquals(1.0, sd.getTimestamp(), 0);
        // Unparsable text replaces the sample with null, and a later valid message parses again.
        assertNull(send(rs, "not a message"));
        assertEquals(2.0, send(rs, "2, 3, 0, 0, 9.8, 4, 0, 0, 0, 5, 1, 2, 3").getTimestamp(), 0);
    }

    @Test
    public void parsesEachBlockIntoTheRowOfItsId() throws Exception {
        DataParserAppWirelessIMU parser = new DataParserAppWirelessIMU();
        assertEquals("WirelessIMU (Android)", parser.getAppName());
        // Blocks arrive as ids 5, 3, 4, yet each lands by its id: 3 accelerometer, 4 gyroscope, 5
        // magnetometer.
        RemoteSensor rs = new RemoteSensor(0, parser, RemoteSensor.QUIET);
        SensorData sd = send(rs, "12.5, 5, 7, 8, 9, 3, 1, 2, 3, 4, 4, 5, 6");
        assertArrayEquals(new double[] {1, 2, 3}, sd.getAccelerometer(), 0);
        assertArrayEquals(new double[] {4, 5, 6}, sd.getGyroscope(), 0);
        assertArrayEquals(new double[] {7, 8, 9}, sd.getMagnetometer(), 0);
        assertEquals(12.5, sd.getTimestamp(), 0);
    }

    @Test
    public void parserGivesNullForABadOrMissingTokenOrBlock() {
        AbstractDataParser parser = new DataParserAppWirelessIMU();
        // In order: a non-numeric timestamp, a missing value, unknown ids 2 and 6, id 4 twice
        // without 3, id 3 twice without 4, and id 4 twice without 5.
        String[] bad = {
            "x, 3, 0, 0, 9.8, 4, 0, 0, 0, 5, 1, 2, 3",
            "0.1, 3, 0, 0, 9.8, 4, 0, 0, 0, 5, 1, 2",
            "0.1, 2, 0, 0, 9.8, 4, 0, 0, 0, 5, 1, 2, 3",
            "0.1, 3, 0, 0, 9.8, 4, 0, 0, 0, 6, 1, 2, 3",
            "0.1, 4, 0, 0, 9.8, 4, 0, 0, 0, 5, 1, 2, 3",
            "0.1, 3, 0, 0, 9.8, 3, 0, 0, 0, 5, 1, 2, 3",
            "0.1, 3, 0.0, 4.9, 8.5, 4, 0.5, 0.1, 0.0, 4, 1, 1, 1"};
        for (String msg : bad) assertNull(msg, parser.parse(msg));
    }

    @Test
    public void printModePrintsEachSample() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            RemoteSensor rs = new RemoteSensor(0, new DataParserAppWirelessIMU(), RemoteSensor.PRINT);
            send(rs, "0.5, 3, 0.0, 4.9, 8.5, 4, 0.5, -0.1, 0.0, 5, 22.0, -3.0, -40.0");
            // Printing lags the sample, so the test waits for the last magnetometer value before
            // comparing.
            await(() -> out.toString().endsWith("-40.000\n"));
        } finally {
            System.setOut(stdout);
        }
        assertEquals("\nSensor Data at t = 0.5\nAcc  \t0.000  4.900  8.500\n"
                + "Gyro  \t0.500  -0.100  0.000\nMag  \t22.000  -3.000  -40.000\n", out.toString());
    }

    @Test
    public void plotModeScrollsEachSampleThroughOneWindow() throws Exception {
        RemoteSensor rs = new RemoteSensor(0, new DataParserAppWirelessIMU(), RemoteSensor.PLOT);
        send(rs, "0.5, 3, 1, 2, 3, 4, 0.1, 0.2, 0.3, 5, 10, 20, 30");
        // Plotting lags the sample, so the test waits for the shared static display to hold one
        // column; data is indexed by axis, then column.
        await(() -> SensorData.sdd != null && SensorData.sdd.mag.dataIndex == 1);
        SensorData.SensorDataDisplay sdd = SensorData.sdd;
        assertEquals(1, sdd.acc.data[0][0], 0);
        assertEquals(0.2, sdd.gyr.data[1][0], 0);
        assertEquals(30, sdd.mag.data[2][0], 0);
        assertTrue(sdd.acc.isShowing());
        assertSame(SwingUtilities.getWindowAncestor(sdd.acc), SwingUtilities.getWindowAncestor(sdd.mag));
        // The ring buffer wraps after its 800 columns, still in the same window.
        for (int i = 1; i < 800; i++) rs.getData().display();
        // One sample plus 799 more displays fill all 800 columns, so the write index returns to 0.
        assertEquals(0, sdd.mag.dataIndex);
        assertEquals(1, Window.getWindows().length);
    }
}
