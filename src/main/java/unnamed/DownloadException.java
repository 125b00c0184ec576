package unnamed;

import java.io.IOException;

/**
 * Thrown when a file could not be downloaded.
 *
 */
public class DownloadException extends IOException {

   public DownloadException() {
      super();
   }

   public DownloadException(String message) {
      super(message);
   }
}
