package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the check value that a registration request carries.
 *
 */
public final class CheckHasher {

   /**
    * @param id the application id.
    * @param code the application code.
    * @return the hex MD5 of the id followed by the code.
    */
   public String hash(String id, String code) {
      try {
         byte[] digest = MessageDigest.getInstance("MD5").digest((id + code).getBytes("UTF-8"));
         StringBuffer hex = new StringBuffer();
         for (int i = 0; i < digest.length; i++) {
            hex.append(String.format("%02x", digest[i] & 0xff));
         }
         return hex.toString();
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException(e);
      }
   }
}
