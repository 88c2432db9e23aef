/*
 * Shows an overlay form for saving audio: a format spinner, a bitrate spinner and a title field
 * prefilled with Music plus the current epoch milliseconds. Convert checks the title, picks
 * SaveForAAC for AAC and SaveMp3Activity otherwise, and passes the choices as extras. The hosting
 * activity starts it with request code 15, then the fragment removes itself. Cancel and a tap on
 * the background remove it without launching.
 */
package app.save.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ads.util.MediaUtils;

import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.cyvitix.mp3.cutter.ringtone.maker.save.SaveMp3Activity;
import com.cyvitix.mp3.cutter.ringtone.maker.ui.SaveForAAC;

public class SaveMp3Fragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Array order fixes spinner positions; a Spinner starts on position 0, so the form opens on
     * MP3.
     */
    public String[] formats={"MP3","AAC"};
    /**
     * The chosen label is sent verbatim, so the receiver gets text such as 320kb/s CBR, not a
     * number.
     */
    public String[] bitrates={"64kb/s CBR","128kb/s CBR","192kb/s CBR","256kb/s CBR","320kb/s CBR"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.activity_spin, container, false);
        Spinner spinnerformat=inflate.findViewById(R.id.spinnerFormat);
        Spinner spinnerbitrate=inflate.findViewById(R.id.spinnerBitrate);
        spinnerbitrate.setOnItemSelectedListener(this);
        spinnerformat.setOnItemSelectedListener(this);
        LinearLayout mainBackground = inflate.findViewById( R.id.mainBackground );
        LinearLayout box= inflate.findViewById( R.id.box );
        EditText title=inflate.findViewById(R.id.title);
        title.setText("Music"+System.currentTimeMillis());
        TextView cnvt=inflate.findViewById(R.id.conver_button);
        TextView ch=inflate.findViewById(R.id.cancel);
        ch.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel, a background tap and a launched save all remove the overlay this way.
                // commitAllowingStateLoss lets the removal run even after the activity saved its state.
                getFragmentManager().beginTransaction().remove(SaveMp3Fragment.this).commitAllowingStateLoss();
            }
        } );
        cnvt.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String formatValue=spinnerformat.getSelectedItem().toString();
                String bitrateValue=spinnerbitrate.getSelectedItem().toString();
                String titleValue=title.getText().toString();
                Intent intent=new Intent( requireContext(),SaveMp3Activity.class );
                // compareTo is an exact, case-sensitive match, so only the AAC entry selects
                // SaveForAAC and MP3 falls to SaveMp3Activity.
                intent=((formatValue.compareTo("AAC")==0)? new Intent( requireContext(),SaveForAAC.class ):
                        new Intent( requireContext(),SaveMp3Activity.class ));
                // Extras are set and the save launched only when hasLeadingNonSpace accepts the
                // title. Otherwise the form stays open and a long toast explains the rejection.
                boolean entry=MediaUtils.hasLeadingNonSpace(titleValue);
                if (entry){
                // This extra is the only difference from what SaveAudioFragment sends, which is 1.
                intent.putExtra("fromWhome","0");
                intent.putExtra("format",formatValue);
                intent.putExtra("bitrate",bitrateValue);
                intent.putExtra("title",titleValue);
                // The request goes through the activity, so code 15 arrives in the activity's
                // onActivityResult, not this fragment's. The overlay is removed only after the
                // launch.
                getActivity().startActivityForResult(intent,15);
                getFragmentManager().beginTransaction().remove(SaveMp3Fragment.this).commitAllowingStateLoss();}
                else
                    Toast.makeText(requireContext(),"A file name cannot be empty or have space at the beginning to save this audio file",Toast.LENGTH_LONG).show();
            }
        } );
        // An empty handler still makes box clickable, so taps on the form are consumed by box. If
        // box sits inside mainBackground, they never reach the background's dismiss handler.
        box.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        } );

        ArrayAdapter<String> b = new ArrayAdapter<String>(requireContext(),R.layout.spinner_design, formats);
        mainBackground.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().remove(SaveMp3Fragment.this).commitAllowingStateLoss();
            }
        } );

        b.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> a = new ArrayAdapter<String>(requireContext(),R.layout.spinner_design, bitrates);

        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerformat.setAdapter(b);
        spinnerbitrate.setAdapter(a);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Selections are not tracked here; convert reads getSelectedItem from each spinner when it is
     * clicked.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
