/*
 * Edits one clip of the shared AudioSession, chosen by the index in the intent: the user drags a
 * range, sets volume, toggles fade-in and fade-out, previews, then passes to SaveMp3Fragment. Two
 * players open the same file: a PlaybackController, muted when it already has a player, and a
 * MediaPlayer. progressUpdater sets the MediaPlayer's volume every 10 ms from its position
 * relative to startPosition and endPosition. Positions here are in milliseconds; the clip's times
 * are divided by 1000 on load and multiplied back in saveTrimState. Discard, a home result,
 * finishToHome and onDestroy all clear every session clip and release both players.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ads.util.InterstitialAdManager;
import app.ads.util.InterstitialAdMessage;
import app.ads.util.MediaUtils;
import app.media.info.FadingProperty;
import app.media.info.MediaClip;
import app.player.PlaybackController;
import app.save.fragment.SaveMp3Fragment;
import app.cutter.listeners.CutterRangeSeekListener;
import app.cutter.listeners.CutterSeekBarListener;
import app.audio.AudioSession;

import com.bumptech.glide.Glide;
import com.jaygoo.widget.RangeSeekBar;
import com.cyvitix.billing.controllers.AppPurchaseController;
import com.cyvitix.mp3.cutter.ringtone.maker.R;

import io.apptik.widget.MultiSlider;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class AuidoCutterActivity2 extends AppCompatActivity
        implements View.OnClickListener, PlaybackController.PlayerHost {

    /**
     * Passed to FadingProperty when either fade is on; updateVolumeFade uses its own 1000 ms
     * literal for the fade window.
     */
    static final long FADE_DURATION_MS = 1000;

    public ImageView waveformView, playButton;
    public TextView volumePercentText, trackNameText, totalTimeText, currentTimeText;
    public String tag = AuidoCutterActivity2.class.getName();
    public SeekBar volumeSeekBar;
    /**
     * Clip times divided by 1000, read once in onCreate; later edits go to startPosition and
     * endPosition.
     */
    public long startTime, endTime;
    public String audioPath, filePath;
    /**
     * Shared click clock for the close, done and play buttons, compared against clickIntervalMs.
     */
    public long lastClickTime = 0;
    public Handler progressHandler = new Handler();
    public MultiSlider progressSlider;
    public AudioManager audioManager;
    public PlaybackController audioEngine;
    public RelativeLayout closeButton;
    public View doneButton;
    public MediaPlayer mediaPlayer;
    public AudioSession trimStore;
    public MediaClip audioProperty;
    public LinearLayout btnLoop, btnFadeIn, btnFadeOut;
    /**
     * Maximum of the volume seek bar. Progress over this scale gives the clip volume, e.g. 50 /
     * 100 = 0.5.
     */
    public int volumeScale = 100;
    /**
     * The default is replaced in onCreate by the larger of the metadata duration and endTime.
     */
    public long maxDuration = 100000;
    /**
     * Peak volume used by updateVolumeFade; nothing in this class changes it from 1.
     */
    public float fadeScale = 1;

    /**
     * Selection bounds in milliseconds, compared directly with MediaPlayer.getCurrentPosition().
     */
    public int startPosition = 0;
    public int endPosition = 0;
    public boolean playing = false;
    /**
     * Converted into the clip volume by saveTrimState.
     */
    public int volumeProgress = 0;
    public boolean loopEnabled = false;
    public boolean fadeInEnabled = false;
    public boolean fadeOutEnabled = false;
    public long clickIntervalMs = 2000;

    @BindView(R.id.range_seekbar)
    public RangeSeekBar rangeSeekBar;
    @BindView(R.id.dummyview)
    public View dummyview;
    /**
     * Index of the edited clip in AudioSession; -1 means the intent carried none, and onCreate
     * then throws.
     */
    public int trimIndex = 0;
    /**
     * Passed as the third argument of rangeSeekBar.setRange, capped at maxDuration; for a 3000 ms
     * track it becomes 3000.
     */
    public float maxSelectionMs = 5000;
    public InterstitialAdManager adController;

    public AuidoCutterActivity2() {
        adController = InterstitialAdManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole setup sits in one try so that sneakyThrow can rethrow any throwable unchanged.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_audio_cutter);

            // A restored instance or missing storage permission ends the screen through
            // finishToHome, which also empties the session, so the editor is never rebuilt from
            // saved state.
            if (savedInstanceState != null || MediaUtils.needsStoragePermission(this)) {

                finishToHome();
                return;
            }
            ButterKnife.bind(this);
            // Stays 0 when the platform dimension is not found. A status bar taller than 24 dp
            // makes the dummyview spacer visible.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            if (statusBarHeight > MediaUtils.dpToPx(24.0F)) {
                dummyview.setVisibility(View.VISIBLE);
            }
            audioPath = getIntent().getStringExtra("path");

            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            trimStore = AudioSession.INSTANCE;
            Handler mHandler = new Handler();
            trimIndex = getIntent().getIntExtra("audio_trim_index_to_edit", -1);
            filePath = getIntent().getStringExtra("path");
            if (trimIndex == -1) {
                throw new RuntimeException("No audio index found in the trim activity!");
            }

            // An empty session finishes without the teardown of finishToHome; the check comes
            // before getClip so that getClip is never called on an empty session.
            if (trimStore.getClipCount() <= 0) {
                finish();
                return;
            }
            audioProperty = trimStore.getClip(trimIndex);
            if (audioProperty == null) {
                throw new RuntimeException(
                        "No audio property found for index: " + trimIndex);
            }

            getIntent().getLongExtra("audio_trim_player_time", -1L);
            // For example, a clip startTime of 5000000 becomes 5000 here.
            startTime = audioProperty.startTime / 1000;
            endTime = audioProperty.endTime / 1000;
            closeButton = findViewById(R.id.imageView_cross);
            doneButton = findViewById(R.id.imageView_done);
            closeButton.setOnClickListener(this);
            doneButton.setOnClickListener(this);
            trackNameText = findViewById(R.id.textView_track);
            volumeSeekBar = findViewById(R.id.seekbar_volume);
            volumePercentText = findViewById(R.id.percentageVol);
            currentTimeText = findViewById(R.id.textView_currentTime);
            totalTimeText = findViewById(R.id.textView_totalTime);
            waveformView = findViewById(R.id.imageView_waveOfTrack);
            progressSlider = findViewById(R.id.audio_progress_slider);
            playButton = findViewById(R.id.imageView_play_track);
            playButton.setOnClickListener(this);
            btnLoop = findViewById(R.id.btn_loop);
            btnFadeIn = findViewById(R.id.btn_fadein);
            btnFadeOut = findViewById(R.id.btn_fadeout);

            TextView cancelbtn = findViewById(R.id.cancelButton);
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestDiscard(AuidoCutterActivity2.this);
                }
            });

            btnLoop.setOnClickListener(this);
            btnFadeIn.setOnClickListener(this);
            btnFadeOut.setOnClickListener(this);
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            // The fallback text stays only when setDataSource or extractMetadata throws; a
            // successful call that finds no album replaces it with its result.
            String artistName = "Unknown album";
            try {
                mediaMetadataRetriever.setDataSource(audioPath);
                artistName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            } catch (Exception e) {
            }

            TextView textViewArtistName = findViewById(R.id.textView_artist);
            textViewArtistName.setText(artistName);

            // host = this lets the controller call back through PlayerHost; usePercent false keeps
            // positions as plain values rather than percentages.
            audioEngine = new PlaybackController();
            audioEngine.source = new File(audioProperty.path).toString();
            audioEngine.usePercent = false;
            audioEngine.host = this;
            if (audioEngine.player != null) audioEngine.player.setVolume(0f, 0f);

            try {
                // MediaPlayer.create returns null when the file cannot be opened, and a
                // NullPointerException is treated the same way; either case shows a toast and goes
                // through finishToHome.
                mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(audioProperty.path)));
            } catch (NullPointerException exception) {
                Log.d(tag, "initAudioPlayer: nullpointer exception");
                mediaPlayer = null;
            }
            if (mediaPlayer == null) {
                Toast.makeText(this, "Audio File Error", Toast.LENGTH_LONG).show();
                finishToHome();
                return;
            }

            // Start followed by pause leaves the player in the paused state, from which the later
            // start calls in updateVolumeFade resume it.
            mediaPlayer.start();
            mediaPlayer.pause();
            // The updater begins at once and reposts itself, independent of whether playback is
            // running.
            progressHandler.postDelayed(progressUpdater, 0);

            Uri uri = Uri.fromFile(new File(audioProperty.uri.getPath()));
            String duration = null;
            // the duration lookup is retried up to five times
            for (int i = 0; i < 5; i++) {
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                try {
                    metadataRetriever.setDataSource(this, uri);
                    duration =
                            metadataRetriever.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (duration != null) {
                        break;
                    }
                } catch (Exception e) {
                } finally {
                    metadataRetriever.release();
                }
            }

            // A duration that is missing or unparsable counts as 0, so the next steps fall back to
            // endTime.
            long totalduration = 0L;
            try {
                totalduration = Long.parseLong(duration != null ? duration : "0");
            } catch (NumberFormatException e) {
                totalduration = 0;
            }
            // For example, metadata 180000 with endTime 30000 gives maxDuration 180000; with no
            // metadata it becomes 30000.
            maxDuration = (int) totalduration;
            maxDuration = Math.max(maxDuration, endTime);
            endPosition = (int) ((audioProperty.endTime) / 1000);
            volumeSeekBar.setOnSeekBarChangeListener(new CutterSeekBarListener(this));
            Glide.with(this).load(R.drawable.wave_updated).into(waveformView);
            startPosition = (int) startTime;
            endPosition = (int) endTime;

            // The range bar gets custom handles. The progress slider gets three hidden thumbs:
            // thumb 1 has the only white range drawable, thumb 2 sits at maxDuration, and thumbs 0
            // and 1 start at startTime.
            rangeSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.trim_handle_left);
            rangeSeekBar.getRightSeekBar().setThumbDrawableId(R.drawable.trim_handle_right);
            progressSlider.setMax((int) maxDuration);
            progressSlider.getThumb(0).setRange(
                    new ColorDrawable(Color.TRANSPARENT));
            progressSlider.getThumb(1).setRange(
                    new ColorDrawable(Color.WHITE));
            progressSlider.getThumb(2).setRange(
                    new ColorDrawable(Color.TRANSPARENT));
            progressSlider.getThumb(0).setInvisibleThumb(true);
            progressSlider.getThumb(1).setInvisibleThumb(true);
            progressSlider.getThumb(2).setInvisibleThumb(true);
            progressSlider.getThumb(2).setValue((int) maxDuration);
            // Both bars share the 0..maxDuration scale, so a range bar value and a slider value in
            // milliseconds match.
            rangeSeekBar.setRange((float) (0), (float) (maxDuration), (float) Math.min(maxDuration, maxSelectionMs));
            rangeSeekBar.setValue((float) (startTime), (float) (endTime));

            progressSlider.getThumb(1).setValue((int) (startTime));
            progressSlider.getThumb(0).setValue((int) (startTime));
            // The range and volume listeners receive this activity, presumably to update its
            // fields as the user drags.
            rangeSeekBar.setOnRangeChangedListener(new CutterRangeSeekListener(this));
            // The total label shows the end of the selection, not the track length.
            String total = formatTime(endPosition);
            totalTimeText.setText(total);
            currentTimeText.setText(formatTime(startPosition));

            if (audioEngine != null) {
                audioEngine.seek((int) startTime);
            }
            if (mediaPlayer != null) {
                mediaPlayer.seekTo((int) startTime);
            }
            trackNameText.setText(audioProperty.title);
            volumeSeekBar.setMax(volumeScale);
            // For example, a stored volume of 0.75 becomes progress 75.
            volumeSeekBar.setProgress(Math.round(audioProperty.volume * volumeScale));

            this.fadeInEnabled = audioProperty.fadeIn;
            this.fadeOutEnabled = audioProperty.fadeOut;
            // Loop is always off; the loop button also only sets it to false.
            this.loopEnabled = false;
            updateFadeButtons();

            // The interstitial shows only for users who have not purchased and only when an ad is
            // already loaded.
            if (adController != null && !AppPurchaseController.isPurchased(this)) {
                if (adController.interstitialAd != null) {
                    adController.showAd();
                }
            }

        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Keeps the fade volume in step with playback. It reposts itself every 10 ms until onDestroy
     * removes it.
     */
    public Runnable progressUpdater =
            new Runnable() {
                @Override
                public void run() {
                    updateVolumeFade();
                    progressHandler.postDelayed(this, 10);
                }
            };

    /**
     * Sets the MediaPlayer volume from the current position. Within 1000 ms of endPosition,
     * fade-out scales by the remaining time: end 30000, position 29500 gives 0.5. Past the end the
     * value is clamped to 0. Otherwise, within 1000 ms after startPosition, fade-in scales by the
     * elapsed time: start 10000, position 10250 gives 0.25. With the matching fade off inside a
     * window, the volume stays at its last value. Elsewhere it is fadeScale. Finally it restarts
     * the MediaPlayer whenever the controller reports playing, so the MediaPlayer follows that
     * flag.
     */
    public void updateVolumeFade() {
        if (mediaPlayer == null) {
            return;
        }

        long timeMillis = System.currentTimeMillis();

        final int currentPosition = mediaPlayer.getCurrentPosition();
        int startPosition = this.startPosition;
        float fadeDuration = 1000.0f;

        final int delta = endPosition - currentPosition;
        if (delta <= fadeDuration) {
            // within the last second of the selection
            if (this.fadeOutEnabled) {
                float volume = 0f;
                volume = (float) (delta * 1.0 * this.fadeScale / fadeDuration);
                if (volume < 0.00f) {
                    volume = 0.00f;
                }
                mediaPlayer.setVolume(volume, volume);
            }
        } else {
            // more than one second before the end of the selection
            if (currentPosition - startPosition <= fadeDuration) {
                if (this.fadeInEnabled) {
                    float volume = 0;
                    volume = (float) ((currentPosition - startPosition) * 1.0 * this.fadeScale / fadeDuration);
                    if (volume < 0.00f) {
                        volume = 0.00f;
                    }
                    mediaPlayer.setVolume(volume, volume);
                }
            } else {
                // outside both fade windows: play at full volume
                mediaPlayer.setVolume(this.fadeScale, this.fadeScale);
            }
        }
        if (audioEngine.playing) {
            if (!mediaPlayer.isPlaying()) mediaPlayer.start();
        }
    }


    /**
     * Writes the edits into the clip and pauses both players before showing the save fragment in
     * R.id.frame. The transaction goes on the back stack so back returns to the editor.
     */
    public void goToSaveScreen() {
        saveTrimState();
        audioProperty.fadeIn = this.fadeInEnabled;
        audioProperty.fadeOut = this.fadeOutEnabled;
        if (audioEngine != null) {
            audioEngine.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        playing = false;
        showPlayIcon();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SaveMp3Fragment saveMp3Fragment = new SaveMp3Fragment();
        Bundle args = new Bundle();
        saveMp3Fragment.setArguments(args);
        transaction.replace(R.id.frame, saveMp3Fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageView_cross) {
            // All three buttons share one 2000 ms click window. The close button records its click
            // time and asks to discard, as back does.
            if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            showDiscardDialog();

        } else if (view.getId() == R.id.imageView_done) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // Saves the edit first, then compares free storage with the size of the source file.
            saveTrimState();
            getApplicationContext();
            String filepath = filePath;
            File file = new File(filepath);
            long currentSavingFileLength = 0;
            try {
                // A length above Integer.MAX_VALUE fails parseInt and leaves the size at 0.
                currentSavingFileLength = Integer.parseInt(String.valueOf(file.length()));
            } catch (NumberFormatException nfe) {
                Log.e("exception", nfe.toString());
            }
            // The four space figures below feed only the log lines; the decision uses
            // MediaUtils.getAvailableStorageBytes().
            File sdcard = Environment.getDataDirectory();
            StatFs stat = new StatFs(sdcard.getPath());
            long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            String toast = MediaUtils.formatFileSize(bytesAvailable);
            String toast2 = MediaUtils.formatFileSize(currentSavingFileLength);
            String toast3 = MediaUtils.formatFileSize(MediaUtils.getAvailableStorageBytes());

            File sdcardSpace = Environment.getDataDirectory();
            StatFs stat2 = new StatFs(sdcardSpace.getPath());
            long bytesAvailable2 = stat2.getAvailableBlocksLong() * stat2.getBlockSizeLong();

            String toast4 = MediaUtils.formatFileSize(bytesAvailable2);

            Log.d("Space: ", (toast + " " + toast2 + "    " + toast3 + "  " + toast4));
            Log.d("Space: ", "hasEnoughSpaceForSaving: " + bytesAvailable + " " + currentSavingFileLength);

            // Strictly greater, so free space equal to the file size counts as not enough.
            boolean hasEnoughSpace = MediaUtils.getAvailableStorageBytes() > currentSavingFileLength;

            if (hasEnoughSpace) {
                goToSaveScreen();
            } else {
                Toast.makeText(getApplicationContext(), "Insufficient storage to save Video", Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.imageView_play_track) {

            // Play checks the shared click window but does not update lastClickTime, so repeated
            // play taps do not block each other.
            if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                return;
            }

            if (playing) {
                playing = false;
                showPlayIcon();
                if (audioEngine != null) {
                    audioEngine.pause();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }

            } else {
                playing = true;

                Glide.with(this).load(R.drawable.tracks_pause3).into(playButton);
                // The fade length is 1000 ms if either fade is on, else 0; the selection bounds go
                // with it.
                long fadeDuration = 0;
                if (fadeInEnabled || fadeOutEnabled) {
                    fadeDuration = FADE_DURATION_MS;
                }
                FadingProperty fadingProperty = new FadingProperty(fadeDuration, false, startPosition, false, endPosition, 0);
                if (audioEngine != null) {
                    try {
                        audioEngine.play(fadingProperty);
                    } catch (Exception e) {
                    }
                }
                // Applying the fade volume at once means the first moments of playback already use
                // the fade level, without waiting for the next 10 ms tick; errors here are
                // ignored.
                if (mediaPlayer != null) {
                    try {
                        updateVolumeFade();
                    } catch (Exception e) {

                    }
                }

            }
        } else if (view.getId() == R.id.btn_loop) {


            loopEnabled = false;
            updateFadeButtons();

        } else if (view.getId() == R.id.btn_fadein) {

            // Fades can be toggled only on a selection longer than 2000 ms; otherwise the fade is
            // forced off with a toast. In both cases the new volume is applied immediately.
            if (isSelectionValid()) {
                fadeInEnabled = !fadeInEnabled;
                updateFadeButtons();
            } else {
                Toast.makeText(this, getResources().getString(R.string.fadeIn_fadeout_alert), Toast.LENGTH_SHORT).show();
                fadeInEnabled = false;
                updateFadeButtons();
            }
            updateVolumeFade();

        } else if (view.getId() == R.id.btn_fadeout) {

            if (isSelectionValid()) {
                fadeOutEnabled = !fadeOutEnabled;
                updateFadeButtons();
            } else {
                Toast.makeText(this, getResources().getString(R.string.fadeIn_fadeout_alert), Toast.LENGTH_SHORT).show();
                fadeOutEnabled = false;
                updateFadeButtons();
            }
            updateVolumeFade();
        }
    }

    /**
     * Static entry point used by the cancel button's anonymous listener.
     */
    public static void requestDiscard(AuidoCutterActivity2 auidoCutterActivity) {
        auidoCutterActivity.showDiscardDialog();
    }

    /**
     * For example, 10000..12000 spans exactly 2000 ms and is rejected; the span must be at least
     * 2001 ms.
     */
    public final boolean isSelectionValid() {
        int selectionDuration = endPosition - startPosition;
        return selectionDuration > 2000;
    }

    /**
     * Repaints the three toggle backgrounds from the current flags; call it after any flag change.
     */
    public final void updateFadeButtons() {
        if (loopEnabled) {
            btnLoop.setBackground(getDrawable(R.drawable.fadein_fadeout_bgselected));
        } else {
            btnLoop.setBackground(getDrawable(R.drawable.fadein_fadeout_unselected));
        }
        if (fadeInEnabled) {
            btnFadeIn.setBackground(getDrawable(R.drawable.fadein_fadeout_bgselected));
        } else {
            btnFadeIn.setBackground(getDrawable(R.drawable.fadein_fadeout_unselected));
        }
        if (fadeOutEnabled) {
            btnFadeOut.setBackground(getDrawable(R.drawable.fadein_fadeout_bgselected));

        } else {
            btnFadeOut.setBackground(getDrawable(R.drawable.fadein_fadeout_unselected));

        }
    }

    /**
     * Pauses both players before asking, so nothing plays behind the dialog. Only the positive
     * button tears the editor down; Cancel just closes the dialog, and playback stays paused.
     */
    public final void showDiscardDialog() {
        if (audioEngine != null) {
            audioEngine.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        playing = false;
        showPlayIcon();
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AlertDialogTheme));
        builder.setMessage("Do you want to discard this project ?");
        builder.setPositiveButton("Discard", this::onDiscardConfirmed);
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same teardown as finishToHome, but it posts an interstitial message on the EventBus and sets
     * no activity result.
     */
    public void onDiscardConfirmed(DialogInterface dialog, int which) {
        AudioSession.INSTANCE.callback = null;
        Log.d("mycuraudioprop", "discard allert remove");

        AudioSession.INSTANCE.removeAllClips();
        releasePlayers();
        EventBus.getDefault()
                .post(new InterstitialAdMessage("From " + AuidoCutterActivity2.class.getName()));
        finish();
    }

    public void showPlayIcon() {

        Glide.with(this).load(R.drawable.tracks_play3).into(playButton);

    }

    public void showPauseIcon() {
        Glide.with(this).load(R.drawable.tracks_pause3).into(playButton);
    }

    public void seekToStart() {
        if (audioEngine != null) {
            audioEngine.seek(startPosition);
        }
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(startPosition);
        }
    }

    /**
     * Stops and releases the controller's player, interrupts its progress thread and drops both
     * players. keepPlayer is set after the release. Any exception is swallowed so callers still
     * finish. A second call finds both fields null and does nothing.
     */
    public final void releasePlayers() {
        if (audioEngine != null) {
            try {
                if (audioEngine.player != null) {
                    try {
                        audioEngine.player.pause();
                        audioEngine.player.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    audioEngine.player.release();
                    audioEngine.keepPlayer = true;
                }
                if (audioEngine.progressThread != null) {
                    audioEngine.progressThread.interrupt();
                }
                audioEngine = null;
            } catch (Exception e) {

            }
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Every pause copies the current edit into the session clip, stops both players and resets the
     * play icon.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveTrimState();
        Log.d("HEHHEHEEdss", "yes");
        if (audioEngine != null) {
            audioEngine.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        playing = false;
        showPlayIcon();
        Log.d("mycuraudioprop", " onpause " + AudioSession.INSTANCE.getClipCount());

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Losing storage permission or the audio file while away ends the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MediaUtils.needsStoragePermission(this)) {
            finishToHome();
            return;
        }
        if (!MediaUtils.isValidAudioFile(audioPath, this)) {
            finishToHome();
            return;
        }

        // Reads the edited clip from the session again.
        audioProperty = AudioSession.INSTANCE.getClip(trimIndex);
        Log.d("mycuraudioprop", "" + audioProperty + " " + AudioSession.INSTANCE.getClipCount());
    }


    /**
     * Copies the editor state into the clip, scaling positions back by 1000. For example, start
     * 10000 and end 30000 store 10000000 and 30000000, and volumeProgress 50 stores 0.5. duration
     * is only ever raised, to 1000000 minus the stored selection length. For a 0..500 selection
     * that is 1000000 - 500000 = 500000.
     */
    public void saveTrimState() {
        if (audioProperty == null) {
            return;
        }
        audioProperty.fadeIn = this.fadeInEnabled;
        audioProperty.fadeOut = this.fadeOutEnabled;
        audioProperty.volume = (float) (volumeProgress * 1.0 / volumeScale);
        audioProperty.startTime = startPosition * 1000;
        audioProperty.endTime = endPosition * 1000;
        long totalTime = 1000000L - (audioProperty.endTime - audioProperty.startTime);
        if (audioProperty.duration < totalTime) {
            audioProperty.duration = totalTime;
        }
    }

    /**
     * Empties the session and releases the players, then returns RESULT_OK with
     * is_home_button_pressed set. A caller that handles this the way onActivityResult does will
     * close as well.
     */
    public void finishToHome() {
        AudioSession.INSTANCE.callback = null;
        Log.d("mycuraudioprop", "finishEvery remove");

        AudioSession.INSTANCE.removeAllClips();
        releasePlayers();
        Intent intent = new Intent();
        intent.putExtra("is_home_button_pressed", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Rounds partial seconds up: 61500 ms gives 62 s, shown as "01:02", and 0 gives "00:00".
     * Minutes are not capped, so 3600000 ms gives "60:00".
     */
    public String formatTime(int millis) {
        int d = (millis / 1000) + (millis % 1000 > 0 ? 1 : 0);
        String timeAsString = formatTwoDigits(d / 60) + ":";
        timeAsString += formatTwoDigits(d % 60);

        return timeAsString;
    }

    public String formatTwoDigits(int seconds) {
        String time = "" + seconds;
        return seconds > 9 ? time : "0" + seconds;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 15 with RESULT_OK and the home flag set leads to the same teardown as
        // a confirmed discard.
        if (requestCode == 15 && resultCode == RESULT_OK) {
            boolean isHomeButtonPressed = data.getBooleanExtra("is_home_button_pressed", false);
            Intent i = new Intent();

            if (isHomeButtonPressed) {
                AudioSession.INSTANCE.callback = null;
                Log.d("mycuraudioprop", "onactivityResult remove");
                AudioSession.INSTANCE.removeAllClips();
                releasePlayers();
                i.putExtra("is_home_button_pressed", true);
                EventBus.getDefault()
                        .post(new InterstitialAdMessage("From " + AuidoCutterActivity2.class.getName()));
                finish();
            }
        }
    }

    /**
     * Tearing down here as well means that every way out of the screen leaves AudioSession empty.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("mamasitaadds", "jjajsa");
        AudioSession.INSTANCE.callback = null;
        Log.d("mycuraudioprop", "ondestroy remove");

        AudioSession.INSTANCE.removeAllClips();
        releasePlayers();
        // Until this removal runs, the updater's null check on mediaPlayer makes any pending ticks
        // return early.
        progressHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("mycuraudioprop", " onstop " + AudioSession.INSTANCE.getClipCount());
    }

    /**
     * Back always asks for confirmation instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        showDiscardDialog();
    }

    // rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // declared return type only lets callers write throw sneakyThrow(...).
        throw (T) throwable;
    }

}
