/*
 * Requests licences from a registration server and downloads a list of integers from a calc
 * endpoint. A Registration is filled through one of its constructors, then register,
 * registerAppType or deactivate picks a base path in the url field and calls requestLicence or
 * requestReregistration. Those methods build the query string from the instance fields and fetch
 * the answer, either through a FileClient (optionally behind a configured FTP proxy) or through a
 * plain HttpURLConnection. Failures never throw; they come back as negative code strings such as
 * "-6" or "# -6".
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Registration {
    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(Registration.class);
    /**
     * Base path the request methods append the query to; registerAppType and deactivate overwrite
     * it, and each request appends to whatever it already holds.
     */
    private String url = "registration/";
    private String applicationId = "";
    private String applicationCode = "";
    private String userName = "";
    private String telephoneNumber = "";
    private String mobileTelephoneNumber = "";
    private String email = "";
    /**
     * Chooses the path in register: null means a first registration, anything else a
     * reregistration that also sends this value as old_lic.
     */
    private String oldLicence = null;
    /**
     * Null marks a missing application id or code, which makes both request methods return "-8"
     * without any network call.
     */
    private String checkHash = "";
    private boolean emailSubscription = false;
    private boolean phoneSubscription = false;
    private boolean mobileSubscription = false;
    /**
     * Only requestReregistration reads this, for both connect and read timeouts: 10 gives 10000
     * ms.
     */
    private int timeoutSeconds = 10;
    private String serverAddress = "";
    private Socket socket = null;
    private int port;
    private PrintWriter writer = null;

    /**
     * Only loads server address and port from configuration; id and code stay empty strings, so
     * checkHash is "" rather than null and a later request is not short-circuited.
     */
    public Registration() throws IOException {


        if(AppConfig.getInstance().getProperty("LanHost") != null) {
            this.setServerAddress(AppConfig.getInstance().getProperty("LanHost"));
        }
        if(AppConfig.getInstance().getProperty("LanPort") != null) {
            try {
                // A non-numeric LanPort such as "80a" makes parseInt throw, and that is reported
                // to the caller as an IOException with an empty message.
                this.setPort(Integer.parseInt(AppConfig.getInstance().getProperty("LanPort")));
            } catch(NumberFormatException e){
                throw new IOException("");
            }
        }

    }

    public Registration(String applicationID, String applicationCode) {
        this.applicationId = applicationID;
        this.applicationCode = applicationCode;
        // The hash needs both values; if either is null, checkHash becomes null and requestLicence
        // later returns "-8".
        if(applicationID != null && applicationCode != null) {
           CheckHasher hasher = new CheckHasher();
            checkHash = hasher.hash(applicationID, applicationCode);
        } else {
            this.checkHash = null;
        }
    }

    public Registration(String applicationID, String applicationCode,
                        String userName, String telephoneNumber,
                        String mobileTelephoneNumber, String email,
                        boolean emailSubscription, boolean phoneSubscription,
                        boolean mobileSubscription) {
        this.applicationId = applicationID;
        this.applicationCode = applicationCode;
        this.userName = userName;
        this.telephoneNumber = telephoneNumber;
        this.mobileTelephoneNumber = mobileTelephoneNumber;
        this.email = email;
        this.emailSubscription = emailSubscription;
        this.phoneSubscription = phoneSubscription;
        this.mobileSubscription = mobileSubscription;
        if(applicationID != null && applicationCode != null) {
           CheckHasher hasher = new CheckHasher();
            checkHash = hasher.hash(applicationID, applicationCode);
        } else {
            this.checkHash = null;
        }
    }

    /**
     * Dispatches on oldLicence and returns the server's answer or an error code string unchanged.
     */
    public String register() {
        if(oldLicence == null) {
            logger.debug("Registration performed!");
            return this.requestLicence();
        } else {
            logger.debug("Reregistration performed!");
            return this.requestReregistration();
        }
    }

    /**
     * Switches the base path to "apptype/" before building the same query that a registration
     * sends.
     */
    public String registerAppType() {
        url = "apptype/";
        return this.requestLicence();
    }

    /**
     * The answer must be a bare integer: the early-return "-8" parses to -8, but requestLicence's
     * error strings carry a "# " prefix (e.g. "# -6"), fail to parse and leave the result at -1.
     */
    public int deactivate() {
        int status = -1;
        url = "deactivated/";
        try {
            status = Integer.parseInt(this.requestLicence());
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Replaces only spaces; every other character goes into the query unchanged.
     */
    private String encodeSpaces(String word){
        return word.replace(" ","%20");
    }


    /**
     * Downloads a comma-separated list of integers starting after the current counter value; on a
     * transport failure the list holds a single negative code instead.
     */
    public static List<Integer> fetchCalcValues() throws DownloadException,
                LogoutException, FileSizeException {
        // With a counter value of 41 this requests "calc.php?start=42".
        String url = "calc.php?start=" + Integer.toString(Counter.instance.getValue()+1);
        List<Integer> output = new ArrayList<Integer>();
        InputStream is;
        try {
            FileClient nClient;
            String userFolder = AppConfig.getInstance().getProperty("UserFolder");
            // A missing FTPProxyUse means no proxy; proxy mode needs host, port, username and
            // password present, and host and port non-blank.
            if ("yes".equals(AppConfig.getInstance().getProperty("FTPProxyUse")) && AppConfig.getInstance().getProperty("FTPProxyHost") != null &&
                    AppConfig.getInstance().getProperty("FTPProxyPort") != null && AppConfig.getInstance().getProperty("FTPProxyUsername") != null &&
                    AppConfig.getInstance().getProperty("FTPProxyPassword") != null && !AppConfig.getInstance().getProperty("FTPProxyHost").trim().equals("") &&
                    !AppConfig.getInstance().getProperty("FTPProxyPort").trim().equals("")) {
                nClient = new FileClient(FtpEndpoint.fromProxySettings(), FtpEndpoint.fromServerSettings(),
                        userFolder);
            } else {
                nClient = new FileClient(FtpEndpoint.fromServerSettings(), userFolder);
            }
            if((is=nClient.download(url)) != null) {
                String buffer = "";
                int c;
                // Each byte becomes one char, so multi-byte characters are not decoded.
                while((c=is.read()) != -1) {
                    buffer += (char) c;
                }
                is.close();
                System.out.println("Buffer :: "+buffer);
                String[] strings = buffer.split(",");

                 // The try wraps the whole loop, so the first bad element stops parsing and keeps
                 // what came before: "3, 7,x,9" yields [3, 7].
                 try {
                     for(int i=0; i<strings.length; i+=1) {
                         output.add(Integer.valueOf(strings[i].trim()));
                     }
                  } catch(Exception e) {
                      e.printStackTrace();
                  }
            }
            // Reached only when no exception occurred; on a failure the client is left connected.
            nClient.disconnect();
        } catch(MalformedURLException mue) {
            logger.debug("MalformedURLException: "+mue);
            output.add(-5);
        } catch(SocketTimeoutException e) {
            logger.debug("SocketTimeoutException: "+e);
            output.add(-9);
        } catch(IOException ioe) {
            logger.debug("IOException: "+ioe);
            output.add(-6);
        } catch(IllegalArgumentException iea) {
            logger.debug("IllegalArgumentException: "+iea.getMessage());
            output.add(-7);
        } catch(NullPointerException npe) {
            logger.debug("NullPointerException: "+npe.getMessage());
            npe.printStackTrace();
            output.add(-8);
        }
        return output;
    }


    /**
     * Builds the query from the fields, downloads it through a FileClient rooted at a fixed folder
     * and returns the raw reply or "# "-prefixed error codes.
     */
    private String requestLicence() {
         InputStream is;
        String newLicence="";

        if(applicationId == null || checkHash == null) {
            logger.debug("NullPointer...");
            newLicence = "-8";
            return newLicence;
        }
        // Overwrites the field itself, so the encoded id is kept for any later request.
        applicationId = encodeSpaces(applicationId);
        url += "?id=" + applicationId;
        if (applicationCode != null) {
            url += "&code=" + applicationCode;
        }
        // userName, telephoneNumber and email must be non-null here, because trim is called on
        // them; empty or blank values are left out of the query.
        if (!userName.trim().equals("")) {
            url += "&userName=" + userName;
        }
        if (!telephoneNumber.trim().equals("")) {
            url += "&telephoneNumber=" + telephoneNumber;
        }
        if (!mobileTelephoneNumber.trim().equals("")) {
            url += "&mobileTelephoneNumber=" + mobileTelephoneNumber;
        }
        if (!email.trim().equals("")) {
            url += "&email=" + email;
        }

        if (emailSubscription) {
            url += "&emailSubsc=yes";
        }
        if (phoneSubscription) {
            url += "&phoneSubsc=yes";
        }
        if (mobileSubscription) {
            url += "&mobileSubsc=yes";
        }

        // The check hash is always appended last, after all optional parameters.
        url += "&check=" + checkHash;
        // Clears the contact fields after use so a second request on this instance sends no
        // userName, telephoneNumber or email.
        userName = "";
        telephoneNumber = "";
        email = "";

        logger.debug("URL = "+url);
        try {
            FileClient nClient;
            String userFolder = "paragrafreg/";
            if (AppConfig.getInstance().getProperty("FTPProxyUse").equals("yes") && AppConfig.getInstance().getProperty("FTPProxyHost") != null &&
                    AppConfig.getInstance().getProperty("FTPProxyPort") != null && AppConfig.getInstance().getProperty("FTPProxyUsername") != null &&
                    AppConfig.getInstance().getProperty("FTPProxyPassword") != null && !AppConfig.getInstance().getProperty("FTPProxyHost").trim().equals("") &&
                    !AppConfig.getInstance().getProperty("FTPProxyPort").trim().equals("")) {
                nClient = new FileClient(FtpEndpoint.fromProxySettings(), FtpEndpoint.fromServerSettings(),
                         userFolder);
            } else {
                nClient = new FileClient(FtpEndpoint.fromServerSettings(), userFolder);
            }
            logger.debug("here3 ");
            is = nClient.download(url);
            String res = new String();
            if(is != null) {
                int c;
                while((c=is.read()) != -1) {
                    res += (char) c;
                }
            is.close();
            }
            nClient.disconnect();

            // An empty reply maps to "# -8" and a reply of "-3" gets the prefix; any other reply,
            // including other error codes from the server, passes through as is.
            if(res.isEmpty()) {
                newLicence = "# -8";
            } else {
                if (res.trim().equalsIgnoreCase("-3")) {
                    newLicence = "# " + "-3";
                } else {
                    newLicence = res;
                }
            }
        } catch(MalformedURLException mue) {
            logger.debug("MalformedURLException: "+mue);
            newLicence = "# " + "-5";
        } catch(SocketTimeoutException e) {
            logger.debug("SocketTimeoutException: "+e);
            newLicence = "# " + "-9";
        } catch(IOException ioe) {
            logger.debug("IOException: "+ioe);
            newLicence = "# " + "-6";
        } catch(IllegalArgumentException iea) {
            logger.debug("IllegalArgumentException: "+iea.getMessage());
            newLicence = "# " + "-7";
        } catch(NullPointerException npe) {
            logger.debug("NullPointerException: "+npe.getMessage());
            npe.printStackTrace();
            newLicence = "# "+"-8";
         } catch (Exception e) {
             logger.debug("IOException: "+e);
             newLicence = "# " + "-6";
        }
        return newLicence;
    }

    /**
     * Like requestLicence, but it needs oldLicence as well, sends no mobile or subscription
     * parameters and fetches over HTTP directly.
     */
    private String requestReregistration() {
        InputStream is;
        String newLicence="";
        if(applicationId == null || checkHash == null || oldLicence == null) {
            logger.debug("NullPointer...");
            newLicence = "-8";
            return newLicence;
        }
        applicationId = encodeSpaces(applicationId);
        url += "?id=" + applicationId;
        if (applicationCode != null) {
            url += "&code=" + applicationCode;
        }
        if (!userName.trim().equals("")) {
            url += "&userName=" + userName;
        }
        if (!telephoneNumber.trim().equals("")) {
            url += "&telephoneNumber=" + telephoneNumber;
        }
        if (!email.trim().equals("")) {
            url += "&email=" + email;
        }

        url += "&check=" + checkHash;
        // The old licence is appended unencoded after the check hash.
        url += "&old_lic=" + oldLicence;

        userName = "";
        telephoneNumber = "";
        email = "";

        logger.debug("URL = "+url);
        try {
            // Opens the accumulated url itself as the address, without the FileClient and proxy
            // handling that requestLicence uses.
            URL targetUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) targetUrl.
                    openConnection();
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.connect();
            is = connection.getInputStream();
            int c;
            String res = new String();
            while((c=is.read()) != -1) {
                res += (char) c;
            }
            is.close();
            connection.disconnect();
            // Unlike requestLicence, both the reply and the error codes below are returned without
            // a "# " prefix.
            newLicence = res;
        } catch(MalformedURLException mue) {
            logger.debug("MalformedURLException: "+mue);
            newLicence = "-5";
        } catch(SocketTimeoutException e) {
            logger.debug("SocketTimeoutException: "+e);
            newLicence = "-9";
        } catch(IOException ioe) {
            logger.debug("IOException: "+ioe);
            newLicence = "-6";
        } catch(IllegalArgumentException iea) {
            logger.debug("IllegalArgumentException: "+iea.getMessage());
            newLicence = "-7";
        } catch(NullPointerException npe) {
            logger.debug("NullPointerException: "+npe.getMessage());
            newLicence = "-8";
        } catch (Exception e) {
            logger.debug("IOException: "+e);
            newLicence = "-6";
        }
        return newLicence;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setServerAddress(String serverIPAdress) {
        this.serverAddress = serverIPAdress;
    }
}
