package unnamed;

import java.io.IOException;

/**
 * Thrown when a file's size could not be read.
 *
 */
public class FileSizeException extends IOException {

   public FileSizeException() {
      super();
   }

   public FileSizeException(String message) {
      super(message);
   }
}
