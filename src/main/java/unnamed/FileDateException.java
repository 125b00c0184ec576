package unnamed;

import java.io.IOException;

/**
 * Thrown when a file's date could not be read.
 *
 */
public class FileDateException extends IOException {

   public FileDateException() {
      super();
   }

   public FileDateException(String message) {
      super(message);
   }
}
