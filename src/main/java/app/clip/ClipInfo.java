/*
 * A plain data holder whose constructor copies its arguments into public, mutable fields, storing
 * name as title and contactUri as uri.
 */
package app.clip;

import android.net.Uri;

/**
 * Holds one contact's URIs and labels.
 */
public class ClipInfo {
    public Uri uri;
    public Uri photoUri;
    public String title;
    public String phoneNumber;
    public String ringtoneName;


    public ClipInfo(String name, String contactId, Uri photoUri, Uri contactUri,String ringtoneName,String phoneNumber) {
        title = name;
        uri = contactUri;
        this.photoUri = photoUri;
        this.ringtoneName = ringtoneName;
        this.phoneNumber = phoneNumber;
    }
}
