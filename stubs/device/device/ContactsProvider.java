/*
 * Phone lookup here needs the number exactly as stored, and a lookup URI with an id ignores its
 * key. The device's provider compares numbers loosely and falls back to the key.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the device's contacts provider (android.provider.ContactsContract, authority
 * "com.android.contacts") on the Robolectric host, with what the app reads and writes: contacts
 * (display_name, lookup, custom_ringtone, has_phone_number), their phone numbers (data/phones),
 * their photos (contacts/ID/photo: the data15 blob, and openFile for the image), phone lookup by
 * number (phone_lookup/NUMBER, the number as stored), updates of a contact by its id or lookup uri
 * and deletes of contacts, as the user's contacts app makes them. Rows live in SQLite; add() seeds a
 * contact.
 */
public class ContactsProvider extends ContentProvider {
    static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    static final String PHOTO = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
    static final int CONTACTS = 1, CONTACT = 2, CONTACT_PHOTO = 3, LOOKUP = 4, LOOKUP_ID = 5, PHONES = 6, PHONE_LOOKUP = 7;
    static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        URIS.addURI(a, "contacts", CONTACTS);
        URIS.addURI(a, "contacts/#", CONTACT);
        URIS.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
        URIS.addURI(a, "contacts/lookup/*", LOOKUP);
        URIS.addURI(a, "contacts/lookup/*/#", LOOKUP_ID);
        URIS.addURI(a, "data/phones", PHONES);
        URIS.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
    }

    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, lookup TEXT,"
                + " custom_ringtone TEXT, has_phone_number INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data15 BLOB)");
        db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, contact_id, data1, display_name, lookup"
                + " FROM data JOIN contacts ON contacts._id = contact_id WHERE mimetype = '" + PHONE + "'");
        db.execSQL("CREATE VIEW phone_lookup AS SELECT contacts._id AS _id, lookup, display_name, custom_ringtone,"
                + " data1 AS number FROM data JOIN contacts ON contacts._id = contact_id WHERE mimetype = '" + PHONE + "'");
        return true;
    }

    /** Seeds a contact with a phone number (or none, when null) and a photo (or none); returns its id. */
    public long add(String name, String number, byte[] photo) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("has_phone_number", number != null ? 1 : 0);
        long id = db.insert("contacts", null, contact);
        contact.put("lookup", "lookup-" + id);
        db.update("contacts", contact, "_id = ?", new String[]{Long.toString(id)});
        if (number != null) data(id, PHONE, "data1", number);
        if (photo != null) data(id, PHOTO, "data15", photo);
        return id;
    }

    void data(long contact, String mimetype, String column, Object value) {
        ContentValues row = new ContentValues();
        row.put("contact_id", contact);
        row.put("mimetype", mimetype);
        if (value instanceof byte[]) row.put(column, (byte[]) value);
        else row.put(column, (String) value);
        db.insert("data", null, row);
    }

    /** The table that uri names, its selection joined with the caller's, then the selection's arguments. */
    static String[] target(Uri uri, String selection, String[] selectionArgs) {
        String table, own = null, arg = null;
        switch (URIS.match(uri)) {
            case CONTACTS: table = "contacts"; break;
            // A lookup URI with an id is matched on that id alone, and its lookup key segment is
            // ignored, so a stale id finds nothing here, whereas the device's provider then falls
            // back to the lookup key.
            case CONTACT: case LOOKUP_ID: table = "contacts"; own = "_id = ?"; arg = uri.getLastPathSegment(); break;
            case LOOKUP: table = "contacts"; own = "lookup = ?"; arg = uri.getLastPathSegment(); break;
            case CONTACT_PHOTO: table = "data"; own = "contact_id = ? AND mimetype = '" + PHOTO + "'"; arg = uri.getPathSegments().get(1); break;
            case PHONES: table = "phones"; break;
            // The number must equal data1 character for character, so phone_lookup/5550101 misses
            // a contact stored as 555-0101, which the device's phone lookup finds because it
            // compares numbers loosely.
            case PHONE_LOOKUP: table = "phone_lookup"; own = "number = ?"; arg = uri.getLastPathSegment(); break;
            default: throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        List<String> t = new ArrayList<>(Arrays.asList(table, own == null ? selection
                : selection == null ? own : own + " AND (" + selection + ")"));
        if (arg != null) t.add(arg);
        if (selectionArgs != null) t.addAll(Arrays.asList(selectionArgs));
        return t.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] t = target(uri, selection, selectionArgs);
        return db.query(t[0], projection, t[1], Arrays.copyOfRange(t, 2, t.length), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] t = target(uri, selection, selectionArgs);
        return db.update(t[0], values, t[1], Arrays.copyOfRange(t, 2, t.length));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The contacts stand-in is seeded by add(): " + uri);
    }

    /** Deletes contacts (contacts, contacts/ID, a lookup uri) with their data rows. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] t = target(uri, selection, selectionArgs);
        if (!t[0].equals("contacts")) throw new UnsupportedOperationException("The contacts stand-in deletes contacts only: " + uri);
        String[] args = Arrays.copyOfRange(t, 2, t.length);
        db.delete("data", "contact_id IN (SELECT _id FROM contacts" + (t[1] == null ? ")" : " WHERE " + t[1] + ")"), args);
        return db.delete("contacts", t[1], args);
    }

    /** A contact's photo, as the image file that ContentResolver.openInputStream reads. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"data15"}, null, null, null)) {
            if (URIS.match(uri) != CONTACT_PHOTO || !c.moveToFirst() || c.getBlob(0) == null) {
                throw new FileNotFoundException("No photo at " + uri);
            }
            File file = new File(getContext().getCacheDir(), "contact-photo-" + uri.getPathSegments().get(1));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(c.getBlob(0));
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every URI but a contact's photo gets null here, unlike the device's provider, which also
        // names MIME types for contacts, single contacts, phones and phone lookups.
        return URIS.match(uri) == CONTACT_PHOTO ? "image/png" : null;
    }
}
