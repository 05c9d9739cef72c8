/*
 * Base for parsers turning one text message into sensor arrays.
 */
package remotesensor;

public abstract class AbstractDataParser {
    String appName  = "(undefined)";
    public abstract double[][] parse(String data);
    public String getAppName()  {   return appName; }
}
