/*
 * Stand-in for the Windows WMI query bridge that HardwareKey uses. This machine has no WMI, so
 * every query fails with NO_WMI: no key disk is found, getHardwareId returns null, and the key
 * check stays in force.
 */
package unnamed;

public class WmiInfo {
    /**
     * The status of a query that could not run; 7774 would be success.
     */
    public static final int NO_WMI = -1;

    private String secret = null;
    private String result = null;

    /**
     * @param wql the WQL query
     * @param property the property of the found object to give as result
     * @param secret handed back by getSecret
     * @return the status of the query: always NO_WMI here
     */
    public int query(String wql, String property, String secret) {
        this.secret = secret;
        this.result = null;
        return NO_WMI;
    }

    public String getSecret() {
        return secret;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "WmiInfo: no WMI on this machine, result " + result;
    }
}
