/*
 * Parses comma-separated messages made of a timestamp and three blocks, each an id from 3 to 5
 * followed by three numbers. Any malformed input returns null.
 */
package remotesensor;

import java.util.StringTokenizer;

public class DataParserAppWirelessIMU  extends AbstractDataParser  {
    public DataParserAppWirelessIMU() {
        appName = "WirelessIMU (Android)";
    }
    
    @Override
    public double[][] parse(String data) {
        double[][] parsed = new double[4][];
        try {
            StringTokenizer st = new StringTokenizer(data,",");
            double timestamp = new Double(st.nextToken().trim());
            parsed[3] = new double[1];
            parsed[3][0] = timestamp;
            for (int i=0; i<3; i++) {
                int id = new Integer(st.nextToken().trim());
                // Ids 3, 4 and 5 go to slots 0, 1 and 2 in any order; e.g.
                // "1.5,4,0,0,0,3,0,0,9.8,5,1,2,3" puts the id-4 block in slot 1.
                if (id < 3 || id > 5)   throw new Exception();
                double[] inData = new double[3];
                for (int d=0; d<3; d++) {
                    inData[d] = new Double(st.nextToken().trim());
                }
                parsed[id-3]=inData;
            }
            // Accessing entries throws if a sensor block is missing.
            double check = parsed[0][1];
            check = parsed[1][2];
            check = parsed[2][2];
        } catch (Exception e)  {
            parsed = null;
        }
        return parsed;
    }   
    
}
