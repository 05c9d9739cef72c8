/*
 * Wraps a UDP socket bound to one port. Each readData call blocks for one datagram, decodes it as
 * text and hands it to the parser.
 */
package remotesensor;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

class UDPServer {
    DatagramSocket serverSocket;
    AbstractDataParser parser;
    /**
     * Reused for every packet; datagrams longer than 1024 bytes are truncated.
     */
    byte[] receiveData = new byte[1024];
    
    protected UDPServer(int port, AbstractDataParser messageParser) throws SocketException {
        serverSocket = new DatagramSocket(port);
        parser = messageParser;
    }
    
    protected SensorData readData() {
        DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
        SensorData sd;
        try {
            serverSocket.receive(receivePacket);
            // Only the bytes of this packet; the buffer may still hold a longer earlier one.
            String inputData = new String( receivePacket.getData(), 0, receivePacket.getLength());
            double[][] data = parser.parse(inputData.trim());
            // Any failure, including parse errors, makes readData return null.
            if (data == null)   throw new Exception();
            // The untrimmed text is kept as the raw data.
            sd = new SensorData(data, inputData);
        } catch (Exception ex) {
            sd = null;
        }
        return sd;
    }
    
}
