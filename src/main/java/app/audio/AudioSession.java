package app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import app.media.info.AudioConstants;
import app.media.info.MediaClip;
import app.media.info.SongInfo;

import media.audio.sync.AsyncAudioDecoder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide state, shared through INSTANCE.
 */
public class AudioSession {

    public static final AudioSession INSTANCE = new AudioSession();
    /**
     * Set when the merge picker opens the merge screen; cleared when the main screen opens a picker.
     */
    public boolean active;

    /**
     * Clips ticked in the merge pickers and not yet moved into clipList by the merge screen.
     */
    public ArrayList<MediaClip> clips = new ArrayList<MediaClip>();
    public ArrayList<MediaClip> selectedClips = new ArrayList<MediaClip>();
    public ArrayList<String> albumNames = new ArrayList<String>();
 public ArrayList<ArrayList<SongInfo>> albumSongs = new ArrayList<>();
public ArrayList<MediaClip> selectedClipsOrdered = new ArrayList<MediaClip>();
/**
 * -1 means no current clip. releasePlayer always returns to this value.
 */
public int currentIndex = -1;

 public MediaPlayer mediaPlayer = null;
 public String currentPath = "";
 /**
  * The previewed song; the pickers clear it when playback stops.
  */
 public String currentName;
public int mode = 1;
/**
 * The contact picker's lists: every contact loaded (contacts) and the checked ones (checkedContacts).
 */
public ArrayList<app.clip.ClipInfo> contacts = new ArrayList<app.clip.ClipInfo>();
    public ArrayList<app.clip.ClipInfo> checkedContacts = new ArrayList<app.clip.ClipInfo>();

public HashMap<String,Integer> albumIndex = new HashMap<>();
public int position = 0;
public int offset = 0;



    public static AudioSession getInstance() {
        return INSTANCE;
    }

    public AudioSession() {
mode = 1;
    }

    /**
     * The clips to cut (buildComposition) or to merge in this order (buildSingleComposition).
     */
    public ArrayList<MediaClip> clipList = new ArrayList<MediaClip>();
    /**
     * Numbers imported recordings: recorded_0, recorded_1, ...
     */
    public int recordingCount = 0;


    /**
     * A value of -1 in startTime, endTime or duration keeps the decoder's own value.
     * totalDurationUs is recomputed after each change, so start 2,000,000 and end 5,000,000 give
     * 3,000,000.
     */
    public final void addClipToComposition(Context context, AudioComposition composition, MediaClip clip, int sampleRate) {


        AsyncAudioDecoder audioReader;
        audioReader = new AsyncAudioDecoder(context, clip.uri, sampleRate);

        if (clip.startTime != -1) {
            audioReader.sampleStartUs = clip.startTime;
            audioReader.totalDurationUs = audioReader.endUs - audioReader.sampleStartUs;
        }
        if (clip.endTime != -1) {
            audioReader.endUs = clip.endTime;
            audioReader.totalDurationUs = audioReader.endUs - audioReader.sampleStartUs;
        }
        if (clip.duration != -1) {
            // The clip's duration is stored as the decoder's time offset, not as its length.
            audioReader.timeOffsetUs = clip.duration;
        }
        audioReader.volume = clip.volume;
        audioReader.fadeIn = clip.fadeIn;
        audioReader.fadeOut = clip.fadeOut;


        composition.addResource(audioReader);
    }


    /**
     * Release errors are swallowed. currentIndex is reset even when release fails, and currentPath
     * becomes null, not empty.
     */
    public void releasePlayer()
    {
        try {
            if (mediaPlayer!=null) {
                mediaPlayer.release();
                mediaPlayer = null;
                currentPath = null;
            }
        }
        catch(Exception e)
        {

        }
        currentIndex = -1;
    }


    public int getAlbumCount()
    {
        return albumNames.size();
    }


    public MediaClip getClip(int index){
        if (index >= 0 && index < clipList.size()) {
            return clipList.get(index);
        } else {
            return null;
        }
    }

    public int getClipCount(){
        return clipList.size();
    }

   public  AudioComposition currentComposition = null;

    /**
     * The merge list's lock: 1 while a row is dragged, when its buttons and back are ignored.
     */
    public int lockState = 0;
    /**
     * Reset to 0 by the save screens when an export starts.
     */
    public int exportState = 0;
    /**
     * Clips the null-uri decoder of buildSingleComposition has played to the end.
     */
    public int finishedCount = 0;
    /**
     * The file that the contact picker gives as ringtone.
     */
    public String contactPath;
    /**
     * Cleared by the cutter screen when it leaves.
     */
    public Object callback;
    /**
     * Cleared by the merge screen when it leaves or is discarded.
     */
    public Object mergeTask;

    /**
     * Clears the shared session: the preview player, the clip list and the clips picked but not
     * yet added to it.
     */
    public void reset() {
        releasePlayer();
        removeAllClips();
        clips.clear();
    }

    /**
     * With set 0, a base rate of 22050 becomes 16000 and any other rate becomes 32000. Any other
     * set keeps AudioConstants.sampleRate. Each clip becomes one decoder, so more than 6 clips
     * make addResource throw.
     */
    public AudioComposition buildComposition(Context context, int set) {

        AudioComposition composition = new AudioComposition();
        int sampleRate;
        sampleRate = AudioConstants.sampleRate;

        if(set==0)
        {
            if(sampleRate == 22050)
            {
                sampleRate = 16000;
            }
            else
            {
                sampleRate = 32000;
            }
        }


        composition.sampleRate = sampleRate;

        Log.d("SAMA",""+this.clipList.size());
        for (int i = 0; i < this.clipList.size(); i++) {
            MediaClip clip = this.clipList.get(i);

            addClipToComposition(context, composition, clip, sampleRate);
        }


        return composition;
    }

    public void removeAllClips()
    {
        Log.d("mycuraudioprop","removeallaudio");

        // Always removes index 0 until the list is empty.
        while(clipList.size()>0)
        {
            removeClip(0);
        }
    }

    public void removeClip(int pos)
    {
        if(pos < clipList.size() && pos >=0)
        {
            clipList.remove(pos);
        }
    }



    /**
     * Builds a single decoder with a null uri, which plays the clips of clipList in turn.
     */
    public AudioComposition buildSingleComposition(Context context, int set) {

        AudioComposition composition = new AudioComposition();

        int sampleRate;
        sampleRate = AudioConstants.sampleRate;

        if(set==0)
        {
            if(sampleRate == 22050)
            {
                sampleRate = 16000;
            }
            else
            {
                sampleRate = 32000;
            }
        }
        composition.sampleRate = sampleRate;

        Log.d("SAMA",""+this.clipList.size());


            AsyncAudioDecoder audioReader;
            audioReader = new AsyncAudioDecoder(context, null, sampleRate);


            composition.addResource(audioReader);

        return composition;
    }

    /**
     * Fresh collections replace the old ones, so anything still holding the old ones keeps their
     * contents.
     */
    public void resetCompositions(){
        albumSongs = new ArrayList<>();
        albumNames = new ArrayList<>();
        albumIndex = new HashMap<String,Integer>();
    }

    public void removeAllSelected()
    {
        while(selectedClipsOrdered.size()>0)
        {
            removeSelected(0);
        }
    }

    /**
     * Out-of-range positions are ignored.
     */
    public void removeSelected(int pos)
    {
        if(pos < selectedClipsOrdered.size() && pos >=0)
        {
            selectedClipsOrdered.remove(pos);
        }
    }
   
    
}
