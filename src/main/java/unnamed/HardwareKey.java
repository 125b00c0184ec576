/*
 * Derives an identifier for the disk the program runs from by chaining three WMI queries through
 * WmiInfo: the logical disk found by volume name, its associated partition, and the physical
 * disk's PNP device id. Before each result is used, a fresh random secret passed to the query must
 * come back from getSecret. The final id is the string hash of the PNP device id and is cached in
 * a static field after the first success.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;

import org.apache.log4j.Logger;

public class HardwareKey {
    private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(HardwareKey.class);
    /**
     * Once set, later calls return it without querying; it stays null after a failed lookup, so
     * the next call tries again.
     */
    public static String cachedHardwareId = null;
    private static final SecureRandom random = new SecureRandom();

    private static boolean isSuccessStatus(int status) {
        if (status==7774) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses ==, so it holds only when getSecret returns the very String object passed to query, not
     * an equal copy.
     */
    private static boolean matchesSecret(WmiInfo info, String sec) {
        if (info.getSecret()==sec) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Length ranges from 10 to 209 characters, each with a code from 64 to 113.
     */
    private static String randomSecret() {
        // generate a random string
        StringBuffer buff = new StringBuffer();
        int length = 10 + random.nextInt(200);
        for (int index = 0; index < length; index++) {
            buff.append((char)(64 + random.nextInt(50)));
        }
        return buff.toString();
    }

    public static String getHardwareId() {
        try {
            if(cachedHardwareId!=null) return cachedHardwareId;
            WmiInfo hwInfo = new WmiInfo();
            String sec = randomSecret();

            // get the device id of the USB disk by its volume name
            if(!isSuccessStatus(hwInfo.query( "SELECT * FROM WIN32_LogicalDisk " +
                    " WHERE VolumeName='ParagrafLex' "
                                               , "DeviceID", sec ))) {
                throw new IOException("Can not find Corvina USB!");
            }
            // Also requires the working directory's absolute path to start, ignoring case, with
            // the found DeviceID, so the program must be running from that logical disk.
            if(!matchesSecret(hwInfo, sec) || !(new File(".").getAbsolutePath().toUpperCase().startsWith(hwInfo.getResult().toUpperCase()))) {
                throw new SecurityException("Attack atempt!");
            }

            logger.debug(hwInfo);

            sec = randomSecret();
            // get the physical disk associated with that logical disk
            if(!isSuccessStatus(hwInfo.query( "ASSOCIATORS OF {Win32_LogicalDisk.DeviceID=\""+hwInfo.getResult()+"\"}", "DeviceID", sec ))) {
                throw new IOException("Can not find Corvina USB!");
            }
            if(!matchesSecret(hwInfo, sec)) {
                throw new SecurityException("Attack atempt!");
            }
            logger.debug(hwInfo);

            // get physicalDrive Position
            String drivenumber = hwInfo.getResult().substring(6,hwInfo.getResult().indexOf(','));

            sec = randomSecret();
            if(!isSuccessStatus(hwInfo.query( "SELECT * FROM WIN32_DiskDrive "
                                       + " WHERE DeviceID LIKE '%"+drivenumber+"%' "
                                     , "PNPDeviceID" , sec ))) {
                throw new IOException("Can not find Corvina USB!");
            }
            if(!matchesSecret(hwInfo, sec)) {
                throw new SecurityException("Attack atempt!");
            }
            logger.debug(hwInfo);
            // Returns the decimal String of the PNP id's hashCode and caches it in the same
            // expression.
            return cachedHardwareId=String.valueOf(hwInfo.getResult().hashCode());
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
