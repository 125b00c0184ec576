/*
 * The settings as the transfer and index classes ask for them: the same store as AppConfig.
 */
package unnamed;

public final class Settings {
    private static final Settings instance = new Settings();

    private Settings() {
    }

    public static Settings getInstance() {
        return instance;
    }

    /**
     * @param key the name of the setting
     * @return its value, or null when the settings do not hold it
     */
    public String get(String key) {
        return AppConfig.getInstance().getProperty(key);
    }

    /**
     * Reads the settings file again.
     */
    public void reload() {
        AppConfig.getInstance().reload();
    }
}
