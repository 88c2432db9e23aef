/*
 * Shows contacts in a RecyclerView with a photo, name, ringtone line and checkbox, and keeps each
 * checkbox in step with the shared AudioSession.INSTANCE.checkedContacts list. onBindViewHolder
 * fills a row from the contacts list and sets the checkbox from indexOfSelected, which looks the
 * contact up by URI string in that shared list. Each bind attaches a fresh ContactCheckListener,
 * which adds or removes the contact in that list and changes the opacity of defaultButton. The
 * adapter, the listener and any other reader of checkedContacts therefore share one selection.
 */
package app.playlist.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clip.ClipInfo;
import app.audio.AudioSession;
import app.audio.SelectionHelper;
import app.reorder.Selectable;
import io.reactivex.disposables.CompositeDisposable;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Adapter for the contact picker. The checked state comes from AudioSession.checkedContacts, not
 * from this adapter's allContacts field.
 */
public class ContactAdapter extends  RecyclerView.Adapter implements Selectable {

    public Context context;
    /**
     * Rows are bound from this list and getItemCount counts it, so this list decides what is
     * shown.
     */
    public ArrayList<ClipInfo> contacts = new ArrayList<ClipInfo>();
    public ArrayList<ClipInfo> allContacts = new ArrayList<ClipInfo>();

    /**
     * The adapter itself never changes it; ContactCheckListener dims it to half opacity when the
     * selection empties and restores it when one contact is selected.
     */
    public Button defaultButton;
    public SelectionHelper selectionHelper;

    /**
     * Put into every row's defaultRingtoneView, which is visible only in rows whose ringtone is
     * "Default".
     */
    public String defaultLabel;

    /**
     * contacts is a separate list filled from mData. allContacts holds the passed list
     * itself.
     */
    public ContactAdapter(ArrayList<ClipInfo> mData,Context context,String defLabel,Button button,CompositeDisposable mCallback){
        this.context = context;
        defaultButton = button;
        selectionHelper = new SelectionHelper(mCallback);
        allContacts = mData;
        defaultLabel =defLabel;
        contacts.addAll(mData);
    }

    /**
     * Returns the index in checkedContacts of the first entry whose URI string equals uri's, or
     * -1. A null uri makes uri.toString() throw, and the first catch turns that into -1. An entry
     * whose URI can't be read is skipped by the inner catch. Example: with checked entries A and B
     * and uri equal to B's, the loop returns 1.
     */
    public  int indexOfSelected(Uri uri){
        int size = 0;
        int pos = 0;
        String strUri = "";
        try {
            size = AudioSession.INSTANCE.checkedContacts.size();
            strUri = uri.toString();
        }catch (Exception e){
            return -1;
        }

        while(pos < size){
            try {
                String orig = AudioSession.INSTANCE.checkedContacts.get(pos).uri.toString();
                int comp = strUri.compareTo(orig);
                if (comp == 0) {
                    return pos;
                }
            }catch (Exception e){}
            pos++;
        }

        return -1;

    }

    public static class ContactViewHolder extends  RecyclerView.ViewHolder{

        public ImageView imageView;
        public TextView albumNameView;
        public TextView trackNameView;
        public CheckBox checkBox;

        public TextView defaultRingtoneView;
        public RelativeLayout defaultHolder;

        public ContactViewHolder(View itemView){
            super(itemView);

            defaultHolder = (RelativeLayout) itemView.findViewById(R.id.default_holder);
            defaultRingtoneView = (TextView) itemView.findViewById(R.id.def_ringtone);
            albumNameView = (TextView) itemView.findViewById(R.id.album_name_tv);
            trackNameView = (TextView) itemView.findViewById(R.id.track_name_tv);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // Inflated without attaching to parent, because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_info,parent,false);
        ContactViewHolder holder = new ContactViewHolder(view);
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        ContactViewHolder viewHolder = (ContactViewHolder)holder;
        ClipInfo value = contacts.get(position);


        // Contacts without a photo get the built-in contact icon; otherwise the photo is decoded
        // from its content URI on this thread.
        if(value.photoUri == null){
            viewHolder.imageView.setImageResource(R.drawable.icon_contact);

        }else{
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), value.photoUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // When decoding failed, bitmap is still null and the image is cleared, so a recycled
            // row doesn't keep another contact's photo.
            viewHolder.imageView.setImageBitmap(bitmap);
        }


        viewHolder.trackNameView.setText(value.ringtoneName);
        viewHolder.defaultRingtoneView.setText(defaultLabel);
        // Only the row whose ringtoneName equals "Default" shows defaultLabel instead of the track line.
        // Both branches set both views, so recycled rows don't keep the other layout.
        if(value.ringtoneName.compareTo("Default") == 0){
            viewHolder.trackNameView.setVisibility(View.INVISIBLE);
            viewHolder.defaultHolder.setVisibility(View.VISIBLE);
        }else{
            viewHolder.defaultHolder.setVisibility(View.INVISIBLE);
            viewHolder.trackNameView.setVisibility(View.VISIBLE);
        }

        if(value.title.compareTo("momi")==0){
            Log.d("Hassokor",""+value.ringtoneName);

        }




        viewHolder.albumNameView.setText(value.title);

        int size = AudioSession.INSTANCE.checkedContacts.size();

        // The checkbox is set on every bind because rows are recycled; without this, a reused row
        // would keep the previous contact's tick.
        if(indexOfSelected(value.uri)>-1){
            viewHolder.checkBox.setChecked(true);
        }else{

            viewHolder.checkBox.setChecked(false);
        }

        // A new listener per bind ties the click to this row's contact rather than to the one the
        // view showed before.
        viewHolder.checkBox.setOnClickListener(new ContactCheckListener(this,viewHolder,value));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

}
