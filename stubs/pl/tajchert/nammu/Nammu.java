package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;

/**
 * Stand-in for tajchert's Nammu runtime-permission helper (not served by any registry here), with
 * the members the app calls: it asks through ActivityCompat.requestPermissions and calls the
 * request's permissionGranted when every permission is granted; a refusal calls nothing.
 */
public class Nammu {
    public static Context context;
    public static SharedPreferences sharedPreferences;
    public static HashMap<Integer, PermissionCallback> requests = new HashMap<>();
    public static int nextRequestCode = 1;

    public static void init(Context c) {
        context = c;
        sharedPreferences = c.getSharedPreferences("pl.tajchert.runtimepermissionhelper", Context.MODE_PRIVATE);
    }

    public static void askForPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        int requestCode = nextRequestCode++;
        requests.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = requests.remove(requestCode);
        // An empty result or any refusal returns without a call, where Nammu's own helper calls
        // the callback's permissionRefused in those cases.
        if (callback == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        callback.permissionGranted();
    }
}
