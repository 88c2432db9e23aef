/*
 * Reacts to a click on one contact row's checkbox by updating the shared selection and setting the
 * adapter's defaultButton opacity to match.
 */
package app.playlist.ui;

import android.view.View;

import app.clip.ClipInfo;
import app.audio.AudioSession;

/**
 * Keeps AudioSession.checkedContacts in step with one contact row's checkbox.
 */
public class ContactCheckListener implements View.OnClickListener{
    public final ContactAdapter adapter;
    public final ContactAdapter.ContactViewHolder holder;
    public final ClipInfo contact;

    public ContactCheckListener(ContactAdapter mAdapter, ContactAdapter.ContactViewHolder holder, ClipInfo contact){
        this.adapter = mAdapter;
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        int pos = 0;
        // CheckBox flips its state before the click listener runs, so isChecked is the new state:
        // checked appends the contact, unchecked removes the entry indexOfSelected finds.
        if (holder.checkBox.isChecked() == true) {

            AudioSession.INSTANCE.checkedContacts.add(contact);
        } else {
            pos = adapter.indexOfSelected(contact.uri);
            AudioSession.INSTANCE.checkedContacts.remove(pos);
        }

        // Opacity changes only at sizes 0 and 1; going from 2 to 3 selected contacts leaves it as
        // it was.
        if(AudioSession.INSTANCE.checkedContacts.size() == 0){
            adapter.defaultButton.setAlpha(0.5f);
        }else if(AudioSession.INSTANCE.checkedContacts.size()==1){
            adapter.defaultButton.setAlpha(1);
        }
    }
}
