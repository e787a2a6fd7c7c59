/*
 * Holds process-wide key/value properties read from a fixed file path. The single instance is
 * created eagerly in the static initializer. load must be called before getString can return
 * values from the file; until then every lookup returns its default.
 */
package app.link.core.config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class SystemConfig {
    /**
     * Null until load has opened the file; getString treats null as no configuration.
     */
    public Properties pro;
    public static SystemConfig instance;

    /**
     * Never null, because the static block assigns the instance when the class is initialised.
     */
    public static SystemConfig getInstance() {
        return SystemConfig.instance;
    }

    static {
        SystemConfig.instance = new SystemConfig();
    }

    public void load() {
        try (FileInputStream fis = new FileInputStream("system/etc/allerel.prop")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            // A new Properties object replaces the old one only once the file has opened. If
            // reading fails partway, the partly filled object stays, and any key it lacks falls
            // back to the default.
            this.pro = new Properties();
            this.pro.load(reader);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Falls back to the default when nothing was loaded or the key is absent.
    public String getString(final String key, final String defaultValue) {
        String res = defaultValue;
        try {
            if (this.pro != null) {
                String value = this.pro.getProperty(key);
                if (value != null) {
                    // File values are trimmed, so "  on " becomes "on", but the default is
                    // returned as given.
                    res = value.trim();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
