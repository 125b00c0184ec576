package unnamed;

import java.io.IOException;

/**
 * Thrown when logging out of a file server failed.
 *
 */
public class LogoutException extends IOException {

   public LogoutException() {
      super();
   }

   public LogoutException(String message) {
      super(message);
   }
}
