/*
 * Shared state for orientation filters: subclasses update pitch, roll and yaw from the
 * RemoteSensor's latest sample on each addData call, and callers read them through getAngles.
 */
package remotesensor;

public abstract class AbstractFilter    {
    double pitch, roll, yaw;
    boolean initialized = false;
    double time;
    RemoteSensor rs;
    public AbstractFilter(RemoteSensor iRs)  {
        rs = iRs;
    }
    public abstract void addData();
    public abstract void setSmoothness(double iSens);
    public double[] getAngles() {
        return new double[] {pitch,roll,yaw};
    }
    @Override
    public String toString() {
        return pitch + " " + roll + " " + yaw;
    }
}
