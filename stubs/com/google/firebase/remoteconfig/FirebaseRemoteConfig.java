// Small working replacement for Firebase Remote Config. The server is a JSON object of keys and
// values in the file that the system property "remoteconfig.server" names.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private Map<String, Object> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;
    private Map<String, String> fetchedValues;
    private Map<String, String> activeValues = new HashMap<>();
    private long lastFetchMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults = new HashMap<>(defaults);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** A successful fetch younger than the interval stands; otherwise the server file is read. */
    public synchronized Task<Void> fetch(long minimumIntervalSeconds) {
        if (fetchedValues != null && System.currentTimeMillis() - lastFetchMillis < minimumIntervalSeconds * 1000) {
            return Tasks.forResult(null);
        }
        String server = System.getProperty("remoteconfig.server");
        if (server == null) return Tasks.forException(new IOException("no Remote Config server"));
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(server)), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            fetchedValues = values;
            lastFetchMillis = System.currentTimeMillis();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** The fetched values become the active ones; false when there is nothing new. */
    public synchronized Task<Boolean> activate() {
        if (fetchedValues == null || fetchedValues == activeValues) return Tasks.forResult(false);
        activeValues = fetchedValues;
        return Tasks.forResult(true);
    }

    public synchronized String getString(String key) {
        if (activeValues.containsKey(key)) return activeValues.get(key);
        return defaults.containsKey(key) ? String.valueOf(defaults.get(key)) : "";
    }

    /**
     * Only "true" and "1" count as true here, whereas Firebase Remote Config also accepts values
     * such as "yes", "on" and "t", ignoring case.
     */
    public boolean getBoolean(String key) {
        String value = getString(key);
        return value.equals("true") || value.equals("1");
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
