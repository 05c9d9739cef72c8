/*
 * Holds one decoded sample: accelerometer, gyroscope and magnetometer vectors, a timestamp and the
 * raw text. display feeds the sample into a single window shared by every instance and created on
 * first use. In that window, three panels each keep a ring buffer of the last 800 values per axis
 * and redraw on each insert.
 */
package remotesensor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class SensorData {
    private String rawData;
    private double[] accelerometer = new double[3];
    private double[] gyroscope = new double[3];
    private double[] magnetometer = new double[3];
    private double timestamp;
    
    protected SensorData(double[][] data, String iRawData) {
        // Keeps the parser's arrays by reference, so the getters return those same arrays.
        accelerometer = data[0]; gyroscope = data[1]; magnetometer = data[2];  
        timestamp = data[3][0];
        rawData = iRawData;
    }
    
    public void print() {
        System.out.println("\nSensor Data at t = " + timestamp);
        double[] acc = getAccelerometer();
        double[] gyr = getGyroscope();
        double[] mag = getMagnetometer();
        System.out.format("Acc  \t%.3f  %.3f  %.3f\n", acc[0], acc[1], acc[2]);
        System.out.format("Gyro  \t%.3f  %.3f  %.3f\n", gyr[0], gyr[1], gyr[2]);
        System.out.format("Mag  \t%.3f  %.3f  %.3f\n", mag[0], mag[1], mag[2]);
    }
    
    /**
     * Static, so every instance plots into the same window; display creates it on first use.
     */
    protected static SensorDataDisplay sdd;
    
    public void display() {
        if (sdd == null)    sdd = new SensorDataDisplay();
        sdd.insertData(this);
    }
    
    class SensorDataDisplay {
        
        class DisplayPanel  extends JPanel  {
            
            /**
             * The width doubles as the buffer length, with one column per stored sample.
             */
            int SIZEX = 800, SIZEY = 200;
            double[][] data = new double[3][SIZEX];
            /**
             * Next slot to write. It wraps to 0 after 799 and overwrites the oldest sample.
             */
            int dataIndex = 0;
            double maxValue;
            String label;  
            
            DisplayPanel(double iMax, String label) {
                this.label = label;
                this.setPreferredSize(new Dimension(SIZEX,SIZEY));
                maxValue = iMax;
            }
            
            @Override
            public void paintComponent(Graphics g) {
                g.setColor(Color.GRAY);
                g.fillRect(0,0,SIZEX,SIZEY);
                
                // Starting from the last column joins column 0 to the wrapped-around end of the
                // buffer.
                int y0old = getY(data[0][SIZEX-1]); 
                int y1old = getY(data[1][SIZEX-1]);
                int y2old = getY(data[2][SIZEX-1]);
                
                for (int i = 0; i < SIZEX; i++) {
                    int y0 = getY(data[0][i]);
                    int y1 = getY(data[1][i]);
                    int y2 = getY(data[2][i]);
                    g.setColor(Color.RED);
                    // Each axis is drawn as a vertical segment from the previous sample's height
                    // to this sample's height.
                    g.drawLine(i, y0old, i, y0);
                    g.setColor(Color.GREEN);
                    g.drawLine(i, y1old, i, y1);
                    g.setColor(Color.BLUE);
                    g.drawLine(i, y2old, i, y2);
                    y0old = y0;
                    y1old = y1;
                    y2old = y2;
                }
                g.setColor(Color.CYAN);
                // The cyan marker at the write position separates the newest data from the oldest.
                g.drawLine(dataIndex,0,dataIndex,SIZEY);
                
                g.setColor(Color.BLACK);
                g.drawString(label, 0, 15);
                g.setColor(Color.BLACK);
                g.drawLine(0, 0, SIZEX, 0);
                g.setColor(Color.white);
                g.drawLine(0, SIZEY/2, SIZEX, SIZEY/2);
            }
            
            private int getY(double value) {
                // Maps -maxValue..maxValue to SIZEY..0; e.g. with max 20, a value of 10 gives 100
                // - 10/20*100 = 50, and 0 lands on the white midline at 100. Larger values fall
                // outside the panel.
                value = SIZEY/2.0 - value/maxValue*SIZEY/2.0;
                return (int) Math.round(value);
            }
            
            private void insertData(double[] values) {
                data[0][dataIndex] = values[0];
                data[1][dataIndex] = values[1];
                data[2][dataIndex] = values[2];
                dataIndex = (dataIndex+1) % SIZEX;
                repaint();
            }
            
        }
        
        DisplayPanel acc, gyr, mag;

        SensorDataDisplay() {
            JFrame f = new JFrame();
            // Closing the plot window exits the whole program.
            f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            f.setLayout(new GridLayout(3,1));
            // The first argument is each panel's full-scale value and the second is its label.
            acc = new DisplayPanel(20,"Accelerometer");
            gyr = new DisplayPanel(10,"Gyroscope");
            mag = new DisplayPanel(100,"Magnetometer");
            f.add(acc);
            f.add(gyr);
            f.add(mag);
            f.pack();
            f.setVisible(true);
        }
        
        private void insertData(SensorData sd) {
            acc.insertData(sd.getAccelerometer());
            gyr.insertData(sd.getGyroscope());
            mag.insertData(sd.getMagnetometer());
        }
    }

    public double[] getAccelerometer()  {   return accelerometer; }
    public double[] getGyroscope()      {   return gyroscope;    }
    public double[] getMagnetometer()   {   return magnetometer; }
    public double getTimestamp()        {   return timestamp;    }
    public String getRawData()          {   return rawData;      }
    
    public static double getMagnitude(double[] v) {
        // Euclidean length; e.g. (0, 0, 9.8) gives 9.8.
        return Math.sqrt(v[0]*v[0]+v[1]*v[1]+v[2]*v[2]);
    }
}
