/*
 * Serves audio rows of the media store from an SQLite table that SQLiteDatabase.create(null) keeps
 * in memory, so the store starts empty in each process and is rebuilt from the Music folder,
 * unlike a device's media store, which is kept on disk between runs.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the device's media store (android.provider.MediaStore, authority "media") on the
 * Robolectric host. It lists the audio files of the device's Music folder (Robolectric's external
 * storage), read at creation with all their subfolders; when the system property device.media.dir
 * names a folder, its audio files (and subfolders) are first copied there, so that nothing the app
 * does (deletes, deleteOnExit) touches the originals. Rows live in an SQLite table, so selections,
 * sort orders and projections are SQL's. A file that enters the store (found, inserted by its
 * _data, or published by clearing IS_PENDING) is read as a device's scanner reads it: title and
 * album from its tags, else its name and its folder's name; duration, size; and it is registered
 * with the media shadows (MediaFiles) under its path and content uris. An insert without _data
 * makes the file in external storage from RELATIVE_PATH and DISPLAY_NAME (a taken name gets
 * " (n)"); pending rows are left out of listings but not of item uris; openFile opens a row's
 * file; a delete removes the rows and their files.
 * Uris: content://media/VOLUME/audio/media[/ID] and content://media/VOLUME/file[/ID], any volume.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String MEDIA_DIR = "device.media.dir";
    static final List<String> AUDIO = Arrays.asList("wav", "mp3", "ogg", "wma", "m4a", "aac", "flac", "amr");

    SQLiteDatabase db;

    /** The device's Music folder, whose audio files the store lists. */
    public static File folder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, album TEXT, artist TEXT, duration INTEGER, _size INTEGER, mime_type TEXT,"
                + " relative_path TEXT, date_added INTEGER, date_modified INTEGER, is_pending INTEGER DEFAULT 0,"
                + " is_music INTEGER DEFAULT 1)");
        String dir = System.getProperty(MEDIA_DIR);
        if (dir != null) copy(new File(dir), folder());
        scan(folder());
        return true;
    }

    /** Copies the audio files of a folder and its subfolders onto the device: the app works on the copies only. */
    static void copy(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) return;
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) copy(f, target);
            else if (AUDIO.contains(extension(f.getName()))) {
                try {
                    to.mkdirs();
                    Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new IllegalStateException("Failed to copy " + f, e);
                }
            }
        }
    }

    void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) scan(f);
            else if (AUDIO.contains(extension(f.getName()))) add(f);
        }
    }

    /** Adds a file to the store, as a device's scanner does; returns its content uri. */
    public Uri add(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    /** The row id of an item uri, or null for a table uri; throws for uris the store has not. */
    static String id(Uri uri) {
        List<String> s = uri.getPathSegments();
        int table = s.size() > 2 && s.get(1).equals("audio") && s.get(2).equals("media") ? 3
                : s.size() > 1 && s.get(1).equals("file") ? 2 : -1;
        // Only the audio/media and file tables are known; a uri of any other table that a device's
        // media store serves, such as images or video, throws here.
        if (table < 0 || s.size() > table + 1) throw new IllegalArgumentException("Unknown URI: " + uri);
        return s.size() == table + 1 ? Long.toString(Long.parseLong(s.get(table))) : null;
    }

    /** The selection on uri: its row for an item uri, else the published rows, and the caller's. */
    static String where(Uri uri, String selection) {
        String own = id(uri) != null ? "_id = ?" : "is_pending = 0";
        return selection == null || selection.trim().isEmpty() ? own : own + " AND (" + selection + ")";
    }

    static String[] args(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (id(uri) != null) args.add(id(uri));
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No caller's permission or ownership of a row is checked here or in insert, update,
        // delete or openFile, whereas a device's media store checks the storage permissions and
        // who owns each item.
        return db.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (id(uri) != null) throw new IllegalArgumentException("Insert into an item: " + uri);
        ContentValues row = new ContentValues(values);
        if (row.getAsString(MediaStore.MediaColumns.DATA) == null) {
            String relative = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            File dir = Environment.getExternalStoragePublicDirectory(relative != null ? relative : Environment.DIRECTORY_MUSIC);
            String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            File file = new File(dir, name);
            // a name already taken gets " (n)" before its extension, as on a device
            for (int n = 1; file.exists(); n++) {
                int dot = name.lastIndexOf('.');
                file = new File(dir, dot < 0 ? name + " (" + n + ")" : name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
            }
            try {
                dir.mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException("Failed to create " + file, e);
            }
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        MediaFiles.Audio audio = describe(row);
        // date_added and date_modified stay null unless the caller gives them, where a device's
        // store fills them; and no change is notified to content observers after an insert, update
        // or delete, unlike a device's store.
        long id = db.insert("files", null, row);
        Integer pending = row.getAsInteger(MediaStore.MediaColumns.IS_PENDING);
        if (pending == null || pending == 0) publish(id, row.getAsString(MediaStore.MediaColumns.DATA), audio);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Fills the columns that a device's scanner fills and the row lacks, from its file; returns its audio. */
    static MediaFiles.Audio describe(ContentValues row) {
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        MediaFiles.Audio audio = MediaFiles.read(file);
        String name = file.getName();
        String[][] columns = {
                {MediaStore.MediaColumns.DISPLAY_NAME, name},
                {MediaStore.MediaColumns.TITLE, audio != null && audio.title != null ? audio.title : name.replaceFirst("\\.[^.]*$", "")},
                {MediaStore.Audio.AudioColumns.ALBUM, audio != null && audio.album != null ? audio.album : file.getParentFile().getName()},
                {MediaStore.Audio.AudioColumns.ARTIST, audio != null && audio.artist != null ? audio.artist : "<unknown>"},
                {MediaStore.MediaColumns.MIME_TYPE, audio != null ? audio.mime : null},
                {MediaStore.MediaColumns.DURATION, audio != null ? Long.toString(audio.durationUs() / 1000) : null},
                {MediaStore.MediaColumns.SIZE, Long.toString(file.length())}};
        for (String[] c : columns) {
            if (row.get(c[0]) == null || c[0].equals(MediaStore.MediaColumns.SIZE)) row.put(c[0], c[1]);
        }
        return audio;
    }

    /** Registers a published row's file with the media shadows under its path and content uris. */
    static void publish(long id, String path, MediaFiles.Audio audio) {
        if (audio == null) return;
        List<String> keys = new ArrayList<>(Arrays.asList(path, Uri.fromFile(new File(path)).toString()));
        for (String volume : new String[]{MediaStore.VOLUME_EXTERNAL, MediaStore.VOLUME_EXTERNAL_PRIMARY}) {
            keys.add(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(volume), id).toString());
        }
        MediaFiles.register(audio, keys.toArray(new String[0]));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<Long> ids = ids(uri, selection, selectionArgs);
        Integer pending = values.getAsInteger(MediaStore.MediaColumns.IS_PENDING);
        for (long id : ids) {
            String[] row = {Long.toString(id)};
            db.update("files", values, "_id = ?", row);
            if (pending == null || pending != 0) continue;
            // a file published by clearing IS_PENDING is complete now: it is scanned and registered
            ContentValues scanned = new ContentValues();
            try (Cursor c = db.query("files", null, "_id = ?", row, null, null, null)) {
                c.moveToFirst();
                DatabaseUtils.cursorRowToContentValues(c, scanned);
            }
            MediaFiles.Audio audio = describe(scanned);
            db.update("files", scanned, "_id = ?", row);
            publish(id, scanned.getAsString(MediaStore.MediaColumns.DATA), audio);
        }
        return ids.size();
    }

    /** The ids an update or delete on uri matches, pending rows included. */
    List<Long> ids(Uri uri, String selection, String[] selectionArgs) {
        List<Long> ids = new ArrayList<>();
        String where = id(uri) != null ? "_id = ?" + (selection == null ? "" : " AND (" + selection + ")") : selection;
        try (Cursor c = db.query("files", new String[]{"_id"}, where, args(uri, selectionArgs), null, null, null)) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (long id : ids(uri, selection, selectionArgs)) {
            File file = file(id);
            count += db.delete("files", "_id = ?", new String[]{Long.toString(id)});
            if (file != null) file.delete();
        }
        return count;
    }

    File file(long id) {
        try (Cursor c = db.query("files", new String[]{"_data"}, "_id = ?", new String[]{Long.toString(id)}, null, null, null)) {
            return c.moveToFirst() ? new File(c.getString(0)) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = id(uri) != null ? file(Long.parseLong(id(uri))) : null;
        if (file == null) throw new FileNotFoundException("No item at " + uri);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        if (id(uri) == null) return "vnd.android.cursor.dir/audio";
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
