/*
 * Drives the complementary filter with real datagrams through a RemoteSensor, calling addData
 * after each, and checks its pitch and roll against hand-built blends of TILT and GYRO with
 * weights 0.98 and 0.02.
 */
package remotesensor;

import static org.junit.Assert.*;
import static remotesensor.RemoteSensorTest.send;

import org.junit.Before;
import org.junit.Test;

public class ComplementaryFilterTest {

    /**
     * TILT is the tilt of a 6, 8 accelerometer pair; GYRO is a 0.5 rad/s rate held over 0.1 s, in
     * degrees.
     */
    static final double TILT = Math.toDegrees(Math.atan2(6, 8)), GYRO = Math.toDegrees(0.5) * 0.1;

    RemoteSensor rs;
    AbstractFilter filter;

    @Before
    public void listen() throws Exception {
        rs = new RemoteSensor(0);
        filter = new ComplementaryFilter(rs);
    }

    /** Sends one sample with the given accelerometer and gyro readings, then adds it to the filter. */
    void feed(double t, String acc, String gyr) throws Exception {
        send(rs, t + ", 3, " + acc + ", 4, " + gyr + ", 5, 22, -3, -40");
        filter.addData();
    }

    @Test
    public void filterEstimatesPitchAndRollFromTheStream() throws Exception {
        filter.addData();
        assertArrayEquals(new double[] {0, 0, 0}, filter.getAngles(), 0);
        feed(0, "0, 6, 8", "0, 0, 0");
        feed(0.1, "6, 0, 8", "0.5, -0.5, 0");
        // From rest the first sample gives pitch 0.02 * TILT; the second adds GYRO, scales by
        // 0.98, and its acceleration tilts roll instead of pitch.
        double pitch = (0.02 * TILT + GYRO) * 0.98, roll = GYRO * 0.98 + 0.02 * TILT;
        assertArrayEquals(new double[] {pitch, roll, 0}, filter.getAngles(), 1e-9);
        assertEquals(filter.getAngles()[0] + " " + filter.getAngles()[1] + " 0.0", filter.toString());
    }

    @Test
    public void gyroIntegratesOverTheTimeSinceThePreviousSample() throws Exception {
        // With no earlier sample the gyro is not integrated, and zero acceleration is not blended
        // in.
        feed(1, "0, 0, 0", "9, 9, 0");
        assertArrayEquals(new double[] {0, 0, 0}, filter.getAngles(), 0);
        feed(1.1, "0, 0, 0", "0.5, -0.5, 0");
        assertArrayEquals(new double[] {GYRO, GYRO, 0}, filter.getAngles(), 1e-9);
        // Over 0.2 s the rate -0.5 subtracts 2 * GYRO, taking pitch from GYRO to -GYRO while roll
        // keeps its value.
        feed(1.3, "0, 0, 0", "-0.5, 0, 0");
        assertArrayEquals(new double[] {-GYRO, GYRO, 0}, filter.getAngles(), 1e-9);
    }

    @Test
    public void accelerometerBlendsInOnlyNearOneG() throws Exception {
        // Magnitudes 8.8 and about 10.82 are rejected; 8.9 and 10.8 are blended.
        feed(0, "0, 5.28, 7.04", "0, 0, 0");
        feed(0.1, "0, 6.49, 8.66", "0, 0, 0");
        assertArrayEquals(new double[] {0, 0, 0}, filter.getAngles(), 0);
        feed(0.2, "0, 5.34, 7.12", "0, 0, 0");
        assertEquals(0.02 * TILT, filter.getAngles()[0], 1e-6);
        feed(0.3, "0, 6.48, 8.64", "0, 0, 0");
        assertEquals(0.02 * TILT * 0.98 + 0.02 * TILT, filter.getAngles()[0], 1e-6);
    }

    @Test
    public void smoothnessIsClampedToZeroAndOne() throws Exception {
        // Clamped to 0, the accelerometer replaces the estimate; clamped to 1, it is ignored, so
        // the opposite tilt still leaves TILT.
        filter.setSmoothness(-3);
        feed(0, "0, 6, 8", "0, 0, 0");
        assertEquals(TILT, filter.getAngles()[0], 1e-9);
        filter.setSmoothness(3);
        feed(0.1, "0, -6, 8", "0, 0, 0");
        assertEquals(TILT, filter.getAngles()[0], 1e-9);
    }
}
