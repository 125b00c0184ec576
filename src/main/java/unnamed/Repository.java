package unnamed;

/**
 * The folder of the documents' files.
 *
 */
public final class Repository {

   /**
    * @return the RepositoryPath of the settings.
    */
   public static String getPath() {
      return Settings.getInstance().get("RepositoryPath");
   }
}
