/*
 * Wraps one ServerConnection chosen at construction from an endpoint's authorization type and
 * forwards every call to it. A lone server endpoint picks between HTTP and folder access. A proxy
 * endpoint's type selects an HTTP, FTP, SFTP or folder variant. All later calls share that single
 * protocol object.
 */
package unnamed;

import java.io.InputStream;
import java.util.Date;

public final class FileClient {
    protected ServerConnection protocol = null;

    /**
     * Type 0 gives an HttpClient; 100 and every other value give a FolderClient on the server
     * endpoint.
     */
    public FileClient(FtpEndpoint server, String folder) {
        switch (server.getAuthorizationType()) {
            case 0 : {
                this.protocol = new HttpClient(server);
                break;
            }
            case 100 : {
                this.protocol = new FolderClient(server, folder);
                break;
            }
            default : {
                this.protocol = new FolderClient(server, folder);
            }

        }
    }
    /**
     * The proxy's type decides the client, not the server's; types 1 to 3 and 101 to 102 give
     * FTP-style clients that get both endpoints, and 100 a FolderClient on the server endpoint.
     */
    public FileClient(FtpEndpoint proxy, FtpEndpoint server, String folder) {
        switch (proxy.getAuthorizationType()) {
            case 0 : {
                this.protocol = new HttpClient(server);
                break;
            }
            case 1 : {
                this.protocol = new ProxyFtpClient(proxy, server);
                break;
            }
            case 2 : {
                this.protocol = new DefaultFtpClient(proxy, server);
                break;
            }
            case 3 : {
                this.protocol = new NullFtpClient(proxy, server);
                break;
            }
            case 100 : {
                this.protocol = new FolderClient(server, folder);
                break;
            }
            case 101 : {
                this.protocol = new FtpProxyClient(proxy, server, folder);
                break;
            }
            case 102 : {
                this.protocol = new SftpProxyClient(proxy, server, folder);
                break;
            }
            default : {
                this.protocol = new FolderClient(server, folder);
            }

        }
    }

    public int getStatus() {
        return this.protocol.getStatus();
    }

    public void setProgress(int downloadProgress) {
        this.protocol.setProgress(downloadProgress);
    }

    public boolean connect() throws LoginException {
        return this.protocol.connect();
    }
    public boolean disconnect() throws LogoutException{
        return this.protocol.disconnect();
    }

    public InputStream download(String fileName) throws
            DownloadException {
        return this.protocol.download(fileName);
    }

    public Date getFileDate(String fileName) throws
            FileDateException {
        return this.protocol.getFileDate(fileName);
    }

    public long getFileSize(String fileName) throws FileSizeException{
        return this.protocol.getFileSize(fileName);
    }
}
