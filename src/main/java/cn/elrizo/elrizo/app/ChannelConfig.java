/*
 * Loads my.properties from the app's assets once, when the class is first used, and answers key
 * lookups such as channel and app ids from it.
 */
package cn.elrizo.elrizo.app;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelConfig {

    private static Properties config = null;
    public static final String CHANNEL_ID = "channel_id";
    public static final String APP_ID = "app_id";

    static {
        // Reaches assets through AllApplication.getInstance(), so it relies on onCreate having set
        // app before this class is first touched.
        try {
            InputStream in = AllApplication.getInstance().getResources().getAssets()
                    .open("my.properties");
            config = new Properties();
            config.load(in);
            in.close();

        } catch (IOException e) {

        }
    }

    public static String readValue(String key) {
        String value = null;
        try {
            // If loading failed and config is null, getProperty throws, the catch turns that into
            // null, and absent keys also give null.
            value = config.getProperty(key);
        } catch (Exception e) {
            value = null;
        }
        return value;
    }
}
