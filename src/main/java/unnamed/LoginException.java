package unnamed;

import java.io.IOException;

/**
 * Thrown when connecting or logging in to a file server failed.
 *
 */
public class LoginException extends IOException {

   public LoginException() {
      super();
   }

   public LoginException(String message) {
      super(message);
   }
}
