/*
 * Lets the user tick contacts and set the audio file from the "Path" extra as their custom
 * ringtone. onCreate wires the views, clears the shared AudioSession lists, reads the default
 * ringtone's name and builds the ContactAdapter. onResume empties the adapter's lists and starts
 * LoadContactsTask, which reads each contact's name, photo, ringtone title and first number off
 * the main thread and posts each as a ClipInfo back to it. The loaded flag, false from
 * onPreExecute until onLoadComplete, gates back navigation and both buttons. The OK button finds
 * each checked contact by phone number and writes a MediaStore URI for path into its
 * CUSTOM_RINGTONE, while typing in the search view refills adapter.contacts from
 * adapter.allContacts.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.callData;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playlist.ui.ContactAdapter;
import app.clip.AddClipTask;
import app.clip.ClipInfo;
import app.audio.AudioSession;
import app.audio.NameStartsWithPredicate;
import app.audio.ArrayListEmitter;
import app.audio.ListInsertSubscriber;
import app.audio.SelectionHelper;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SearchListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    public SearchView searchView;
    public ContactAdapter adapter;
    public RecyclerView listView;
    public String path;
    public ProgressBar progressBar;
    public Button okButton;
    /**
     * Handed to the adapter; it keeps "No Ringtone" when the default ringtone's name cannot be
     * read.
     */
    public String defaultRingtoneName = "No Ringtone";
    /**
     * False while LoadContactsTask runs; the back key, the back button and the OK button all do
     * nothing until it turns true.
     */
    public boolean loaded = false;
    /**
     * The same container is handed to the adapter, so whatever is added to it is disposed when the
     * activity finishes.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * checkSelfPermission returns 0 for a granted permission; both reading and writing contacts
     * must be granted.
     */
    public boolean hasContactPermissions() {
        return (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS) == 0) && (ContextCompat
                .checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == 0);
    }

    public void finish() {
        super.finish();
        if (this.disposables != null) {
            this.disposables.dispose();
        }

    }

    /**
     * Returns the MediaStore audio URI whose DATA column equals outPath. If there is no such row
     * and outPath is non-empty, it inserts a row with only DATA set and returns the insert result.
     * An empty path with no match returns null. The cursor is closed on both branches.
     */
    public Uri getRingtoneUri(Context c, String outPath) {

        // The DATA=? selection compares the whole path string exactly, so the same file reached
        // through a different path string does not match.
        Cursor cu = c.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Media._ID },
                MediaStore.Audio.Media.DATA + "=? ",
                new String[] { outPath }, null);

        if (cu != null && cu.moveToFirst()) {
            int id = cu.getInt(cu.getColumnIndex(MediaStore.Audio.Media._ID));
            cu.close();
            Uri ringUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
            return ringUri;
        }
        // File not found in database. create/insert it
        else {
            if (cu != null) {
                cu.close();
            }
            if (!outPath.isEmpty()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, outPath);

                Uri catUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                return catUri;
            }
        }

        return null;
    }

    /**
     * Called from onPostExecute on the main thread once every contact row has been read.
     */
    public void onLoadComplete() {
        loaded = true;
        progressBar.setVisibility(ProgressBar.INVISIBLE);
    }

    /**
     * While contacts are loading the back key is swallowed, so the user cannot leave mid-load.
     */
    public void onBackPressed() {
        if (!loaded) {
            return;
        }
        super.onBackPressed();

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);
        // A recreated activity is closed instead of being restored.
        if (savedInstanceState != null) {
            this.finish();
        }


        if (!this.hasContactPermissions()) {
            this.finish();
        }


        progressBar = (ProgressBar) findViewById(R.id.progressSearch);

        okButton = (Button) this.findViewById(R.id.ok);

        // The button starts dimmed at half opacity; the adapter is given the same button.
        okButton.setAlpha(0.5f);
        // path is the audio file that the OK button writes as the ringtone of every checked
        // contact.
        path = getIntent().getStringExtra("Path");

        ((TextView) findViewById(R.id.backbutton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!loaded) {
                    return;
                }
                // Clearing the selection here keeps ticked contacts from carrying over to the next
                // visit.
                AudioSession.INSTANCE.checkedContacts.clear();

                finish();
            }
        });

        progressBar.setVisibility(ProgressBar.INVISIBLE);

        this.okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!loaded) {
                    return;
                }


                // With nothing ticked the click does nothing, not even a toast.
                if (AudioSession.INSTANCE.checkedContacts.size() == 0)
                    return;


                // Each checked contact is handled in turn with its own phone lookup and its own
                // update.
                for (int k = 0; k < AudioSession.INSTANCE.checkedContacts.size(); k++) {

                    if (ContextCompat.checkSelfPermission(SearchListActivity.this,
                            Manifest.permission.WRITE_CONTACTS) == -1) {
                        Toast.makeText(SearchListActivity.this, "Sorry, Need Permission", Toast.LENGTH_LONG).show();


                        SearchListActivity.this.onDestroy();
                    }

                    String phoneNumber = AudioSession.INSTANCE.checkedContacts.get(k).phoneNumber;

                    // Find the contact that owns this phone number
                    // The number is encoded as one path segment, so a number such as 030/555-0104
                    // is looked up whole.
                    Uri lookupFilterUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                    Cursor lookupCursor = getContentResolver().query(lookupFilterUri,
                            new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY},
                            null, null, null);
                    boolean matched = lookupCursor.moveToFirst();
                    try {
                        // A lookup URI pairs _ID with LOOKUP_KEY, so the update still finds the
                        // contact if the provider has changed its row id. A number that matches no
                        // contact (one deleted since the list loaded) is skipped.
                        Uri contact_uri_row = matched ? ContactsContract.Contacts.getLookupUri(lookupCursor.getLong(0),
                                lookupCursor.getString(1)) : null;
                        if (contact_uri_row != null) {
                            Log.d("drum", Environment.getExternalStorageDirectory().getPath()+path);
                            //the file path
                            File file = new File(path);
                            ContentResolver resolver = getContentResolver();
                            //get the best ringtone uri for the file
                            // An empty path or a failed insert gives no uri: nothing is set
                            Uri uri1 =getRingtoneUri(SearchListActivity.this,path);
                            // The return leaves the whole handler, so the remaining contacts are
                            // skipped and "Ringtone Set" is not shown; the finally block below
                            // still closes the cursor.
                            if (uri1 == null) {
                                Toast.makeText(SearchListActivity.this, "Failed", Toast.LENGTH_LONG).show();
                                return;
                            }
                            //create a new/empty content values
                            ContentValues values =
                                    new ContentValues();
                            //put the uri string in a content value
                            String ringPath = uri1.toString();
                            Log.d("Japan"," "+ringPath);
                            // LoadContactsTask reads this string back from CUSTOM_RINGTONE and,
                            // for a content URI, shows its TITLE.
                            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,
                                    ringPath);
                            // Make sure we do update, not insert
                            //update the contact with this ringtone
                            getContentResolver()
                                    .update(contact_uri_row,values,null,null);
                        }
                    } finally {
                        lookupCursor.close();
                    }

                }

                // Shown after the loop even when some numbers matched no contact and were skipped.
                Toast.makeText(SearchListActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
            }


        });
        this.listView = (RecyclerView) findViewById(R.id.listview);

        Log.d("Trump4", "" + AudioSession.INSTANCE.contacts.size());

        Log.d("KHELA", "" + (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS) != 0));

        this.searchView = (SearchView)

                findViewById(R.id.search);

        // Finds the platform id of SearchView's internal text field by name so its text can be
        // made white.
        int id = this.searchView
                .getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);

        TextView textView = (TextView) this.searchView.findViewById(id);

        textView.setTextColor(Color.WHITE);
        this.searchView.setOnQueryTextListener(this);

        Log.d("DIDINNN", "" + defaultRingtoneName);

        // Both shared lists are emptied before the adapter is built on them, so it starts empty
        // until onResume loads the contacts.
        AudioSession.INSTANCE.contacts.clear();
        AudioSession.INSTANCE.checkedContacts.clear();

        // Read the display name of the current default ringtone
        try {
            // Uses the ringtone actually set on the device, falling back to the system's
            // default-ringtone URI when none is set.
            Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
            if (defaultUri == null) {
                defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
            Cursor ringtoneCursor = getContentResolver().query(defaultUri, null, null, null, null);
            // With no cursor or no rows, the name keeps its earlier value.
            if (ringtoneCursor != null && ringtoneCursor.getCount() > 0) {
                try {
                    ringtoneCursor.moveToFirst();
                    defaultRingtoneName = ringtoneCursor.getString(
                            ringtoneCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                } catch (Exception e1) {
                    defaultRingtoneName = "No Ringtone";
                }
                try {
                    ringtoneCursor.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e1) {
            defaultRingtoneName = "No Ringtone";
        }

        // The adapter is built on the shared AudioSession contact list that LoadContactsTask
        // fills.
        adapter = new ContactAdapter(AudioSession.INSTANCE.contacts, this, defaultRingtoneName, okButton,
                disposables);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
    }

    /**
     * The query is lowercased with the default locale. An empty query restores the whole list from
     * adapter.allContacts. Any other query refills adapter.contacts through the filter chain
     * below. Returning false leaves SearchView's default handling in place.
     */
    public boolean onQueryTextChange(String newText) {
        String query = newText.toLowerCase(Locale.getDefault());
        // Filtered items reach the list later on the main thread through the observer, so the
        // notify below first shows the emptied list.
        adapter.contacts.clear();
        if (query.length() == 0) {
            adapter.contacts.addAll(adapter.allContacts);
        } else {
            SelectionHelper helper = adapter.selectionHelper;
            ArrayList<ClipInfo> allContacts = adapter.allContacts;
            // Filter the contacts through an Rx chain whose subscription is tracked by the helper
            ArrayListEmitter source = new ArrayListEmitter(helper, allContacts);
            helper.adapter = adapter;
            ListInsertSubscriber observer = new ListInsertSubscriber(helper);
            CompositeDisposable helperDisposables = helper.disposables;
            NameStartsWithPredicate predicate = new NameStartsWithPredicate(helper, query);
            // The source emits on an io thread, while the filter and the observer both sit after
            // observeOn and so run on the main thread.
            Observable.create(source)
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(predicate)
                    .subscribe(observer);
            // Tracking the observer in the helper's container lets it be disposed along with the
            // helper's other subscriptions.
            helperDisposables.add(observer);
        }
        adapter.notifyDataSetChanged();
        // Returning false leaves SearchView's own handling of the change in place.
        return false;
    }

    public boolean onQueryTextSubmit(String query) {
        return false;
    }


    /**
     * Every resume rebuilds the list from scratch, so ringtone changes made elsewhere show up on
     * return.
     */
    public void onResume() {
        super.onResume();
        Log.d("MAXAIMGO", "yes");
        if (!this.hasContactPermissions()) {
            this.finish();
        }
        adapter.allContacts.clear();
        adapter.contacts.clear();
        adapter.notifyDataSetChanged();
        // A new task is started on each resume; AsyncTask.execute runs tasks one after another on
        // its shared serial executor.
        new LoadContactsTask().execute();
    }

    public class LoadContactsTask extends AsyncTask<Void, String, Integer> {
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            onLoadComplete();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            loaded = false;
            // Shows the spinner and clears loaded on the main thread before the background work
            // starts.
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }

        protected Integer doInBackground(Void... voids) {
            Log.d("asadsjadhjs", "" + AudioSession.INSTANCE.checkedContacts.size() + " "
                    + AudioSession.INSTANCE.checkedContacts.size());

            // Emptied here on the background thread; new items are added later on the main thread
            // through AddClipTask.
            AudioSession.INSTANCE.contacts.clear();
            // Declared outside the loop but used only right after it is read from a phone row, so
            // an earlier contact's number is never reused.
            String phoneNumber = "";

            ContentResolver contentResolver = getContentResolver();

            // Rows come sorted by display name, and posts to one Looper run in order, so items are
            // added in that order.
            Cursor c = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

            int count = c != null ? c.getCount() : 0;

            if (count > 0) {
                while (c != null && c.moveToNext()) {

                    String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                    String username = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String ring_string = c.getString(c.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
                    Log.d("Trump", " " + username);
                    // _ID is numeric; it is parsed to build the contact's photo sub-URI.
                    long x = Long.parseLong(id);
                    Uri contact_uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, x);
                    Uri photo_uri = Uri.withAppendedPath(contact_uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

                    // The photo blob is read only to learn whether the contact has a photo;
                    // photo_stream serves just as that flag.
                    Cursor cursor = getContentResolver().query(
                            photo_uri,
                            new String[]{ContactsContract.Contacts.Photo.PHOTO},
                            null,
                            null,
                            null);

                    ByteArrayInputStream photo_stream = null;

                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                byte[] data = cursor.getBlob(0);
                                if (data != null) {
                                    photo_stream = new ByteArrayInputStream(data);
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }

                    String t = "Default";
                    String user_string = null;
                    if (ring_string != null) {
                        Log.d("Korea", ring_string + "");
                        Uri ring_uri = Uri.parse(ring_string);
                        try {
                            // A URI with no scheme gives null here, and the exception that follows
                            // is caught below, leaving the label "Default".
                            String scheme = ring_uri.getScheme();
                            if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                                user_string = ring_uri.getLastPathSegment();
                            } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                                String[] projection = new String[]{
                                        MediaStore.Audio.AudioColumns.TITLE
                                };
                                Cursor cursor2 = getContentResolver().query(ring_uri, projection,
                                        null, null, null
                                );
                                if (cursor2 == null || cursor2.getCount() == 0) {
                                    if (cursor2 != null) {
                                        cursor2.close();
                                    }
                                } else {
                                    int column_index = cursor2.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE);
                                    cursor2.moveToFirst();
                                    user_string = cursor2.getString(column_index);
                                    cursor2.close();
                                }
                            }
                        } catch (Exception ignored) {

                        }

                        Log.d("RRRRRR", user_string + " " + username + "     ring:" + ring_string);

                        if (user_string == null) {
                            user_string = "Default";
                        }

                        t = user_string;
                    }
                    Uri uriContact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
                    Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));

                    // Points at the contact's photo directory, and is set to null below when no
                    // photo blob was found.
                    Uri photoURI = Uri.withAppendedPath(contactPhotoUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                    if (photo_stream == null) {
                        photoURI = null;
                    }
                    Log.d("MAMA", username + " " + uriContact + "    " + contactPhotoUri);

                    // Only the first phone number of the contact is used
                    if (c.getInt(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        // Only the first phone row of the contact is used; any further numbers are
                        // ignored.
                        if (phoneCursor.moveToNext()) {
                            phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String u = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Contacts._ID));
                            if (username.compareTo("Avery") == 0) {
                                Log.d("Russia", id + " " + u + " " );

                            }
                            if(photo_stream == null)
                                photoURI = null;
                            if(username.compareTo("Quinn") == 0){
                                Log.d("NNNNAASS",""+t);
                            }
                            // Carries name, id, photo URI, contact URI, ringtone label and the
                            // number that the OK button later looks up.
                            final ClipInfo contact = new ClipInfo(username, id, photoURI, uriContact, t, phoneNumber);



                            // The new item is handed to AddClipTask on the main looper rather than
                            // added here on the background thread.
                            new Handler(Looper.getMainLooper()).post(new AddClipTask(SearchListActivity.this, contact));
                        }
                        phoneCursor.close();
                    }
                }


            }
            if (c != null)
                c.close();
            // The result is passed to onPostExecute, which ignores it and only calls
            // onLoadComplete.
            return 0;
        }

    }

}
