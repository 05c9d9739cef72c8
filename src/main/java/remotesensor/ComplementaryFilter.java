/*
 * Estimates pitch and roll by blending integrated gyroscope rates with angles taken from the
 * accelerometer's direction. Each addData call takes the sensor's newest sample, integrates the
 * rates over the time since the previous sample, then pulls both angles toward the accelerometer
 * estimate. main prints the angles about every 100 ms.
 */
package remotesensor;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class ComplementaryFilter  extends AbstractFilter    {
    private double sensitivity;
    private double diffSens;
    private SensorData lastData;

    public ComplementaryFilter(RemoteSensor iRs)    {
        super(iRs);
        setSmoothness(0.98);
    }

    @Override
    public void setSmoothness(double iSens) {
        iSens = Math.min(iSens, 1);
        iSens = Math.max(iSens, 0);
        sensitivity = iSens;
        diffSens = 1 - iSens;
    }

    @Override
    public void addData()    {
        SensorData sd = rs.getData();
        // A sample already added is skipped, so polling faster than packets arrive adds nothing.
        if(sd == null || sd == lastData)  return;
        lastData = sd;
        // The first sample only sets the reference time, because there is no interval yet to
        // integrate over.
        if (!initialized) {
            time = sd.getTimestamp();
            initialized = true;
        } else {
            double dt = sd.getTimestamp() - time;
            double[] gyr = sd.getGyroscope();
            // Rates are converted from radians to degrees and scaled by dt; e.g. 0.5 over dt 0.1
            // adds about 2.86.
            pitch += gyr[0] * 180/ Math.PI * dt;
            roll -= gyr[1] * 180/ Math.PI * dt;
        }
        time = sd.getTimestamp();
        double[] acc = sd.getAccelerometer();
        double forceMagnitude = SensorData.getMagnitude(acc);
        // Only magnitudes strictly between 8.81 and 10.81 correct the angles; e.g. 9.8 passes and
        // 12 does not.
        if (forceMagnitude > 8.81 && forceMagnitude < 10.81) {
            double pitchAcc = Math.atan2(acc[1], (float) acc[2]) * 180/ Math.PI;
            pitch = pitch * sensitivity + pitchAcc * diffSens;
            double rollAcc = Math.atan2(acc[0], acc[2]) * 180/ Math.PI;
            roll = roll * sensitivity + rollAcc * diffSens;
        }
    }
    public static void main(String[] args) throws UnknownHostException, SocketException, InterruptedException  {
        int port = 5555;
        AbstractDataParser parser = new DataParserAppWirelessIMU();
        System.out.println("Waiting for data on port " + port + ". My IP address: " +
        InetAddress.getLocalHost().getHostAddress());
        System.out.println("Using parser for: " + parser.getAppName());
        RemoteSensor rs = new RemoteSensor(port, parser, RemoteSensor.PLOT);
        AbstractFilter filter = new ComplementaryFilter(rs);
        while (true) {
            if (rs.getData() != null)
            {filter.addData(); System.out.println(filter);}
            Thread.sleep(100);
        }
    }
}
