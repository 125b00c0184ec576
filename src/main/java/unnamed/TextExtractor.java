package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Gives the text of an HTML document without its tags.
 *
 */
public final class TextExtractor {

   private final Reader in;

   /**
    * @param in the HTML document.
    */
   public TextExtractor(Reader in) {
      this.in = in;
   }

   /**
    * Reads the whole document; each tag becomes a space, so the words on its sides stay apart.
    *
    * @return the text of the document.
    */
   public Reader extract() throws IOException {
      StringBuilder text = new StringBuilder();
      boolean inTag = false;
      int c;
      try {
         while ((c = in.read()) != -1) {
            if (c == '<') {
               inTag = true;
            } else if (c == '>' && inTag) {
               inTag = false;
               text.append(' ');
            } else if (!inTag) {
               text.append((char) c);
            }
         }
      } finally {
         in.close();
      }
      return new StringReader(text.toString());
   }
}
