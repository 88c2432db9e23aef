package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for Firebase Remote Config (a remote service, not rebuilt here). Defaults come from an
 * XML resource of entry elements, each with a key and a value. A fetch reads the server's values
 * from a local Java properties file (key=value lines) whose path the system property
 * "remoteconfig.file" names, and activates them; with no such setting or file the fetch fails and
 * the defaults stay. A value read by getBoolean is true when it reads "true", in any case.
 */
public class FirebaseRemoteConfig {

    /** The system property that names the file of fetched values. */
    public static final String VALUES_FILE_PROPERTY = "remoteconfig.file";

    private static FirebaseRemoteConfig instance;
    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored in this stub, while Firebase keeps the minimum fetch interval
        // and serves cached values until it has passed.
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                // Reads a flat list of entry elements, each with a key and a value child, into a
                // map of strings; a repeated key keeps the later value.
                XmlResourceParser xml = resources.getXml(resourceId);
                int eventType = xml.getEventType();
                String currentTag = null;
                String key = null;
                String value = null;
                // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG, 4 = TEXT
                for (; eventType != 1; eventType = xml.next()) {
                    // Text is taken by whichever tag opened last, so a value only lands in key or
                    // value while that element is open.
                    if (eventType == 2) {
                        currentTag = xml.getName();
                    } else if (eventType == 3) {
                        if (xml.getName().equals("entry")) {
                            // An entry missing its key or value is logged and dropped, not stored
                            // with a null; both are reset so a partial entry never carries into
                            // the next one.
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        // Cleared on every end tag so whitespace text between elements is not read
                        // as a key or value.
                        currentTag = null;
                    } else if (eventType == 4 && currentTag != null) {
                        // Text inside any other tag is logged and ignored, leaving the current
                        // entry as it was.
                        switch (currentTag) {
                            case "key":
                                key = xml.getText();
                                break;
                            case "value":
                                value = xml.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig",
                                        "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Entries parsed before the error stay in the map.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        return Tasks.forResult(null);
    }

    /**
     * Reads the values file and activates its values; the task's result tells whether the active
     * values changed. It fails when the setting or the file is missing.
     */
    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty(VALUES_FILE_PROPERTY);
        if (path == null) {
            return Tasks.forException(new IOException("No remote config file: " + VALUES_FILE_PROPERTY + " is not set"));
        }
        Properties fetched = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            fetched.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        Map<String, String> values = new HashMap<>();
        for (String key : fetched.stringPropertyNames()) {
            values.put(key, fetched.getProperty(key).trim());
        }
        boolean changed = !values.equals(activated);
        activated = values;
        return Tasks.forResult(changed);
    }

    public boolean getBoolean(String key) {
        String value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
        // Only "true", in any letter case, reads as true here, while Firebase also reads 1, t,
        // yes, y and on as true, in any letter case.
        return Boolean.parseBoolean(value);
    }
}
