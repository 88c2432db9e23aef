package pl.tajchert.nammu;

/**
 * Stand-in for tajchert's Nammu runtime-permission helper (not served by any registry here):
 * told when a permission request asked through Nammu.askForPermission is granted.
 */
public interface PermissionCallback {
    /**
     * Only granting is reported; Nammu's own callback also declares permissionRefused, which this
     * interface lacks.
     */
    void permissionGranted();
}
