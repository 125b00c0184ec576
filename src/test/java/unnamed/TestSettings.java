package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;

import com.synevio.paragraph.tools.ParametersPropertiesGenerator;

/**
 * Test helper: writes conf/config.properties from the sample parameters, with the given keys set
 * to other values or left out, and reloads the settings.
 */
public final class TestSettings {

    /**
     * @param keysAndValues key, value, key, value...; a null value leaves the key out
     */
    public static void write(String... keysAndValues) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("conf/browser/parameters.properties")),
                StandardCharsets.ISO_8859_1);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            text = text.replaceAll("(?m)^" + keysAndValues[i] + "=.*$", keysAndValues[i + 1] == null ? ""
                    : Matcher.quoteReplacement(keysAndValues[i] + "=" + keysAndValues[i + 1]));
        }
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        plain.write(text.getBytes(StandardCharsets.ISO_8859_1));
        Files.write(Paths.get("conf/config.properties"),
                new ParametersPropertiesGenerator().encrypt(plain).toByteArray());
        AppConfig.getInstance().reload();
    }
}
