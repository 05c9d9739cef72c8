/*
 * Receives sensor samples over UDP on a background thread and keeps only the newest one for
 * callers that poll it. The constructor opens the socket and then starts a thread that blocks on
 * each packet, replaces currentData, and prints or plots the sample according to outputMode. main
 * feeds that data into a ComplementaryFilter every 20 ms and prints pitch and roll as whole
 * degrees.
 */
package remotesensor;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class RemoteSensor {

    UDPServer udpServer;
    /**
     * Volatile, so the polling thread sees each new sample written by the receiver thread. A
     * failed read sets it back to null.
     */
    private volatile SensorData currentData = null;
    /**
     * Bit flags: PRINTANDPLOT is PRINT | PLOT, so the value 3 both prints and plots.
     */
    public static final int QUIET = 0, PRINT = 1, PLOT = 2, PRINTANDPLOT = 3;
    public int outputMode = QUIET;

    public static void main(String[] args) throws UnknownHostException {

        int port = 5555;
        AbstractDataParser parser = new DataParserAppWirelessIMU();
        System.out.println("Waiting for data on port " + port + ". My IP address: " +
                InetAddress.getLocalHost().getHostAddress());
        System.out.println("Using parser for: " + parser.getAppName());
        RemoteSensor rs = null;
        try {
            rs = new RemoteSensor(port, parser, PLOT);
        } catch (SocketException ex) {
            System.out.println("ERROR. Could not open connection on port " + port);
            System.exit(1);
        }
        ComplementaryFilter imu = new ComplementaryFilter(rs);
        while (true) {
            // Returns without change while no new sample is available.
            imu.addData();
            // The cast truncates toward zero; e.g. 12.7 prints 12 and -3.9 prints -3.
            int pitchAngle = (int) imu.getAngles()[0];
            int rollAngle = (int) imu.getAngles()[1];
            System.out.println(pitchAngle + " " + rollAngle);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
            }
        }
    }

    public RemoteSensor(int port, AbstractDataParser messageParser, int output) throws SocketException {
        outputMode = output;
        udpServer = new UDPServer(port, messageParser);
        (new RemoteSensorThread()).start();
    }

    public RemoteSensor(int port) throws SocketException {
        this(port, new DataParserAppWirelessIMU(), QUIET);
    }

    public SensorData getData() {
        return currentData;
    }

    class RemoteSensorThread extends Thread {
        @Override
        public void run() {
            while (true) {
                if (udpServer != null) {
                    // Blocks until a packet arrives.
                    SensorData sd = udpServer.readData();
                    currentData = sd;
                    if (sd != null) {
                        // print() uses System.out.println.
                        if ((outputMode & PRINT) != 0) sd.print();
                        // display() shows a scrolling graph.
                        if ((outputMode & PLOT) != 0) sd.display();
                    }
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
    }
}
