/*
 * Drives the contact picker that sets a ringtone, reached from the main screen through the cutter
 * picker's row menu. It runs against the contacts and media stores that Device provides, which
 * hold three contacts. Each test opens the picker with open, reads rows through row and stored
 * ringtones through ringtone, and checks loading, reloading on resume, prefix search, checking,
 * setting ringtones on OK, and back. Checked contacts live in AudioSession, shared with the
 * activity, and every reload is awaited on loaded and the row count.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.callData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;

import app.audio.AudioSession;
import app.playlist.ui.ContactAdapter;

import com.cyvitix.mp3.cutter.ringtone.maker.MainActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.cyvitix.mp3.cutter.ringtone.maker.ui.PickerCutterActivity2;

import device.Device;
import device.Flow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    @After
    public void closeScreens() {
        Flow.close();
    }

    /** main -> cut audio -> the first row's menu -> contact: the contact picker, loaded. */
    static ActivityController<SearchListActivity> open() {
        MainActivity main = Flow.start();
        Flow.tap(main, R.id.cut_audio);
        PickerCutterActivity2 picker = (PickerCutterActivity2) Flow.next(main);
        Flow.await("the picker's songs", () -> picker.ready && picker.findViewById(R.id.handle) != null);
        // Tapping the handle opens the row's popup menu, which is read back through
        // ShadowPopupMenu.
        Flow.tap(picker, R.id.handle);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Choosing contact starts the contact picker, which Flow.open returns as a controller so
        // tests can pause and resume it.
        menu.getMenu().performIdentifierAction(R.id.contact, 0);
        Flow.idle(0);
        @SuppressWarnings("unchecked")
        ActivityController<SearchListActivity> search = (ActivityController<SearchListActivity>) Flow.open(picker);
        // Three rows: the contacts the store holds at start.
        Flow.await("the contacts", () -> search.get().loaded && search.get().listView.getChildCount() == 3);
        return search;
    }

    static ContactAdapter.ContactViewHolder row(SearchListActivity search, int position) {
        // Null for a position that is not laid out.
        return (ContactAdapter.ContactViewHolder) search.listView.findViewHolderForAdapterPosition(position);
    }

    static String ringtone(String name) {
        // Null when the contact has no custom ringtone. The name must match an existing contact,
        // or moveToFirst fails and getString throws; with several matches, the first is read.
        try (Cursor c = Device.contacts.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, "display_name = ?", new String[]{name}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void listsContactsWithPhotoNameAndRingtoneAfterLoading() {
        ActivityController<SearchListActivity> controller = open();
        SearchListActivity search = controller.get();
        // a ringtone set elsewhere (media row 3: the seed's Low Hum) shows on the next resume, which reloads
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3).toString());
        Device.contacts.update(ContactsContract.Contacts.CONTENT_URI, values, "display_name = ?", new String[]{"Casey Poe"});
        // Pausing and resuming makes the activity reload, which is how a change made outside it
        // appears.
        controller.pause().resume();
        // back is ignored while loading
        search.findViewById(R.id.backbutton).performClick();
        // Still open right after resume, because the reload is under way.
        assertFalse(search.isFinishing());
        Flow.await("the reload", () -> search.loaded && search.listView.getChildCount() == 3);

        assertEquals("Alex Doe", row(search, 0).albumNameView.getText().toString());
        // Row 0's contact has a photo, so its image is not the default icon; row 1 has none.
        assertNotEquals(R.drawable.icon_contact, shadowOf(row(search, 0).imageView.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_contact, shadowOf(row(search, 1).imageView.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row(search, 1).defaultHolder.getVisibility());
        // Row 1 has no custom ringtone, so it shows the default ringtone's name.
        assertEquals(search.defaultRingtoneName, row(search, 1).defaultRingtoneView.getText().toString());
        assertEquals(View.VISIBLE, row(search, 2).trackNameView.getVisibility());
        // Row 2 shows the title of the media row its ringtone now points to.
        assertEquals("Low Hum", row(search, 2).trackNameView.getText().toString());
    }

    @Test
    public void searchKeepsContactsWhoseNameStartsWithTheText() {
        SearchListActivity search = open().get();
        // Names are matched by prefix, so exactly one contact remains.
        search.searchView.setQuery("Bl", false);
        Flow.await("the filter", () -> search.listView.getChildCount() == 1);
        assertEquals("Blake Roe", row(search, 0).albumNameView.getText().toString());
        // An empty query brings back all three rows.
        search.searchView.setQuery("", false);
        Flow.await("the whole list", () -> search.listView.getChildCount() == 3);
    }

    @Test
    public void checkingLightsOkUp() {
        SearchListActivity search = open().get();
        // Alpha is 0.5 while nothing is checked and full once a row is checked; unchecking the
        // last one goes back to 0.5.
        assertEquals(0.5f, search.okButton.getAlpha(), 0);
        row(search, 1).checkBox.performClick();
        assertEquals(1f, search.okButton.getAlpha(), 0);
        // Checking adds the contact to the shared AudioSession list, and unchecking removes it.
        assertEquals("Blake Roe", AudioSession.INSTANCE.checkedContacts.get(0).title);
        row(search, 1).checkBox.performClick();
        assertEquals(0.5f, search.okButton.getAlpha(), 0);
        assertTrue(AudioSession.INSTANCE.checkedContacts.isEmpty());
    }

    @Test
    public void okSetsTheFileAsRingtoneOfEachCheckedContact() {
        SearchListActivity search = open().get();
        // Rows 0 and 2 are checked and row 1 is not, to show that OK touches only checked
        // contacts.
        row(search, 0).checkBox.performClick();
        row(search, 2).checkBox.performClick();
        Flow.tap(search, R.id.ok);
        assertEquals("Ringtone Set", ShadowToast.getTextOfLatestToast());
        long id;
        // The file the activity was opened for is looked up in the media store by path to get its
        // id. The expected ringtone is that id appended to the audio content URI.
        try (Cursor c = Device.media.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?", new String[]{search.path}, null)) {
            c.moveToFirst();
            id = c.getLong(0);
        }
        String uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + id;
        assertEquals(uri, ringtone("Alex Doe"));
        // Left unchecked, so it has no ringtone.
        assertNull(ringtone("Blake Roe"));
        assertEquals(uri, ringtone("Casey Poe"));
    }

    /** A checked contact deleted in the contacts app meanwhile is skipped; a number with a '/' is found. */
    @Test
    public void okSkipsACheckedContactDeletedMeanwhileAndFindsANumberWithASlash() {
        ActivityController<SearchListActivity> controller = open();
        SearchListActivity search = controller.get();
        // A fourth contact whose number holds a '/', which the reload shows as row 3.
        Device.contact("Dana Loe", "030/555-0104", 0);
        controller.pause().resume();
        Flow.await("the reload", () -> search.loaded && search.listView.getChildCount() == 4);
        // Row 1 is the contact deleted below, and row 3 is the new one.
        row(search, 1).checkBox.performClick();
        row(search, 3).checkBox.performClick();
        // Deleted while paused, as if in the contacts app, so the resume reloads the list without
        // it.
        controller.pause();
        Device.contacts.delete(ContactsContract.Contacts.CONTENT_URI, "display_name = ?", new String[]{"Blake Roe"});
        controller.resume();
        Flow.await("the reload", () -> search.loaded && search.listView.getChildCount() == 3);
        Flow.tap(search, R.id.ok);
        assertEquals("Ringtone Set", ShadowToast.getTextOfLatestToast());
        // The new contact gets the ringtone despite the '/' in its number.
        assertTrue(ringtone("Dana Loe").startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/"));
        // Row 0 was never checked, so it stays without a ringtone.
        assertNull(ringtone("Alex Doe"));
    }

    @Test
    public void backClearsTheCheckedContactsAndFinishes() {
        SearchListActivity search = open().get();
        // A row is checked first, so the empty list afterwards shows that back cleared it.
        row(search, 0).checkBox.performClick();
        Flow.tap(search, R.id.backbutton);
        assertTrue(AudioSession.INSTANCE.checkedContacts.isEmpty());
        assertTrue(search.isFinishing());
    }
}
