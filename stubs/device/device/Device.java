package device;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the device under the app on the Robolectric host: installs the stand-ins for its
 * codecs, media store, contacts and networks, grants what a user grants at the app's prompts, and
 * seeds audio and contacts. A test or the start calls install() first (Robolectric resets all of
 * it after each test).
 */
public final class Device {
    public static MediaStoreProvider media;
    public static ContactsProvider contacts;

    /**
     * Installs the codecs, the media store (listing MediaStoreProvider.folder()), the contacts, and
     * the networks, named as a device names them: Wi-Fi connected, mobile data not.
     */
    public static void install() {
        MediaFiles.installCodecs();
        MediaFiles.LAZY.clear();
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ShadowConnectivityManager networks = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // Mobile data is registered but disconnected and Wi-Fi is made active, so the app sees
        // Wi-Fi here whatever the host's own network does.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        networks.setActiveNetworkInfo(wifi);
        // shared storage as a device has it, its public folders (Music, ...) in its root
        ShadowEnvironment.setExternalStorageDirectory(MediaStoreProvider.folder().getParentFile().toPath());
        // a fresh process: the FileProvider reads its roots again, from this storage, and ButterKnife
        // takes clicks (a test that ended inside a click left them off)
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Grants what a user grants at the app's prompts: storage and contacts. */
    public static void grantPermissions() {
        // All four permissions are granted at once with no dialog, while a device asks for each at
        // its prompt and the user may refuse.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /** Writes a WAV tone (16-bit PCM) under the media folder and adds it to the media store. */
    public static File tone(String path, String title, String album, int seconds, int sampleRate, int channels, int hz) {
        File file = new File(MediaStoreProvider.folder(), path);
        try {
            MediaFiles.writeTone(file, title, album, seconds, sampleRate, channels, hz);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        media.add(file);
        return file;
    }

    /** A contact with a phone number, and with a photo (a plain square of that colour) unless photoColor is 0. */
    public static long contact(String name, String number, int photoColor) {
        byte[] photo = null;
        if (photoColor != 0) {
            Bitmap square = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            square.eraseColor(photoColor);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            square.compress(Bitmap.CompressFormat.PNG, 100, png);
            photo = png.toByteArray();
        }
        return contacts.add(name, number, photo);
    }

    /**
     * The start's seed: when the media folder holds no audio, four short tones in three albums
     * (one mono at 22050 Hz); and three contacts, one with a photo.
     */
    public static void seed() {
        int audio;
        try (Cursor c = media.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            audio = c.getCount();
        }
        if (audio == 0) {
            tone("Bells/morning_bell.wav", "Morning Bell", "Bells", 6, 44100, 2, 660);
            tone("Bells/evening_bell.wav", "Evening Bell", "Bells", 8, 44100, 2, 440);
            tone("Drones/low_hum.wav", "Low Hum", "Drones", 10, 44100, 2, 110);
            tone("Beeps/soft_beep.wav", "Soft Beep", "Beeps", 5, 22050, 1, 880);
        }
        contact("Alex Doe", "555-0101", Color.rgb(0x1E, 0x88, 0xE5));
        contact("Blake Roe", "555-0102", 0);
        contact("Casey Poe", "555-0103", 0);
    }
}
