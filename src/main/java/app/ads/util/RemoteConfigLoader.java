package app.ads.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import androidx.annotation.NonNull;

import c.e.b.b.m.e0;
import c.e.b.b.m.h_2;
import c.e.b.b.m.j_2;
import c.e.b.b.m.u;
import c.e.c.s.l_2;
import c.e.c.s.n_2;
import c.e.c.s.p.k_2;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Executor;

import n.a.a_2;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds one shared config object; the static block below runs once, on first use of this class, so
 * fetchRemoteConfig and isPromoBannerEnabled always see the settings and defaults applied.
 */
public class RemoteConfigLoader {

    public static c.e.c.s.g remoteConfig;


    static {

        c.e.c.c_2 firebaseApp = c.e.c.c_2.b();
        firebaseApp.a();
        remoteConfig = firebaseApp.d.a(n_2.class).c();
        l_2.b_2 configSettings = new l_2.b_2();
        // minimum fetch interval in seconds
        configSettings.b = 3600L;
        l_2 settings = new l_2(configSettings, null);
        c.e.c.s.g config = remoteConfig;
        c.e.b.b.e.o.m.b_2.G(config.c_4, new c.e.c.s.e_2(config, settings));

        // Load the in-app defaults from res/xml/remote_config_defaults
        c.e.c.s.g defaultsConfig = remoteConfig;
        Context context = defaultsConfig.a;
        HashMap<String, String> defaults = new HashMap<>();
        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                // Reads a flat list of entry elements, each with a key and a value child, into a
                // map of strings; a repeated key keeps the later value.
                XmlResourceParser xml = resources.getXml(R.xml.remote_config_defaults);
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
            // Entries parsed before the error stay in the map and are still applied below.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        c.e.c.s.p.f_2 defaultsContainer;
        try {
            c.e.c.s.p.f_2.b_2 builder = c.e.c.s.p.f_2.b();
            builder.a = new JSONObject(defaults);
            defaultsContainer = new c.e.c.s.p.f_2(builder.a, builder.b, builder.c_4);
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            c.e.b.b.e.o.m.b_2.V(null);
            defaultsContainer = null;
        }
        // When the map could not be converted, no defaults are applied at all.
        if (defaultsContainer != null) {
            defaultsConfig.f.e(defaultsContainer).k(c.e.c.s.f_2.a);
        }

    }


    public interface FetchCallback {

        void onComplete(boolean status);
    }

    /**
     * Fetches using the stored minimum interval, then reports once through the callback: true on
     * success, false otherwise. The callback must not be null.
     */
    public static void fetchRemoteConfig(final FetchCallback callback) {

        c.e.c.s.g config = remoteConfig;
        k_2 fetchHandler = config.g;
        // Fetch using the stored minimum fetch interval
        long minimumFetchInterval = fetchHandler.h.a.getLong("minimum_fetch_interval_in_seconds", k_2.j);
        h_2 task = fetchHandler.f.b()
                .f(fetchHandler.c_4, previousTask -> k_2.b(fetchHandler, minimumFetchInterval, previousTask))
                .k(c.e.c.s.d_2.a)
                .l(config.c_4, new c.e.c.s.b_2(config));
        c.e.b.b.m.c_2 listener = new c.e.b.b.m.c_2<Boolean>() {
            public void a(@NonNull h_2<Boolean> result) {

                if (result.j()) {
                    a_2.a("Remote config value fetching successful");
                    // The callback runs before the flag values are logged.
                    callback.onComplete(true);
                    Log.d("c.g.b.a.a.a.f.g", "robin---> audiopicker: " + remoteConfig.a("android_addmusic_nativead_audio_picker_show")
                            + " promobanner: " + isPromoBannerEnabled() + " purchase  " + remoteConfig.a("an_addmusic_sub_screen_applaunch"));
                } else {
                    Object[] args = new Object[0];
                    a_2.b_2[] trees = a_2.b;
                    for (a_2.b_2 tree : trees) {
                        tree.b("Remote config value fetching failed", args);
                    }
                    callback.onComplete(false);
                }

            }
        };
        e0 taskImpl = (e0) task;
        Executor executor = j_2.a;
        taskImpl.b.b(new u<>(executor, listener));
        taskImpl.p();
    }


    /**
     * Reading this flag also triggers the static setup above if the class is not loaded yet.
     */
    public static boolean isPromoBannerEnabled() {
        return remoteConfig.a("android_mp3cut_nativead_promobanner_show");
    }

}
