/*
 * Runs an audio export on a background thread as soon as the screen opens, shows its progress,
 * then lets the user set the result as ringtone, alarm or notification sound, give it to contacts,
 * or share it. onCreate reads the intent extras and calls startExport, which creates the output
 * file, builds an AacCompositionExporter from the shared AudioSession composition and starts its
 * thread. The activity passes itself to the exporter as the ExportListener, and onProgress,
 * onSuccess and onFailure post their UI work with runOnUiThread. filePath and isSaved are shared
 * between the export and the button handlers. Back stays disabled from the start of an export
 * until onSuccess or onFailure enables it again.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.export.AacCompositionExporter;
import app.export.ExportListener;
import app.cutter.listeners.PermissionDialogDismissListener;
import app.cutter.listeners.DialogDismissClickListener;
import app.cutter.listeners.RatingSubmitListener;
import app.cutter.listeners.SaveMediaScanListener;
import app.audio.AudioSession;
import app.ads.util.MediaUtils;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.cyvitix.mp3.cutter.ringtone.maker.RingtoneMakerApplication;
import com.cyvitix.mp3.cutter.ringtone.maker.callData.SearchListActivity;

import java.io.File;

import kgs.com.promobannerlibrary.BannerFragment;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class SaveForAAC extends AppCompatActivity implements ExportListener {


    /**
     * The follow-up action wanted for the current export; onShareButtonClicked sets MORE before
     * re-exporting and onSuccess switches on the stored value.
     */
    public enum SaveAction {
        SAVE_SUCCESS_ACTION_NONE, SAVE_SUCCESS_ACTION_FACEBOOK, SAVE_SUCCESS_ACTION__INSTAGRAM, SAVE_SUCCESS_ACTION_MESSANGER, SAVE_SUCCESS_ACTION_MORE
    }


    //Intent data extras
    public static final String EXTRA_FROM_WHOME = "fromWhome";

    /**
     * True only after onSuccess; startExport resets it to false, and onShareButtonClicked uses it
     * to choose between sharing the file and exporting again.
     */
    public boolean isSaved;

    public SaveAction saveAction;

    /**
     * The AudioSession singleton whose composition startExport hands to the exporter.
     */
    public AudioSession appState;
    @BindView(R.id.saved)
    public ImageView saved_icon;
    @BindView(R.id.progress_root_layout)
    public ConstraintLayout progress_root_layout;

    @BindView(R.id.progress_showing_layout)
    public View progress_showing_layout;
    @BindView(R.id.textView_progress)
    public TextView textView_progress;
    @BindView(R.id.circularProgress)
    public CircularProgressView circularProgress;
    /**
     * Replaced on every startExport; onCancelButtonClicked reads its cancelled flag and
     * exportThread directly.
     */
    public AacCompositionExporter compositionExporter;

    @BindView(R.id.saved_to_gallery)
    public TextView saved_to_gallery;

    @BindView(R.id.btn_back)
    public ImageView btn_back;
    @BindView(R.id.btn_home)
    public ImageView btn_home;
    @BindView(R.id.finish_button)
    public Button btn_finish;

    /**
     * Parsed from the EXTRA_FROM_WHOME extra; 1 exports the single composition, any other value
     * the full composition.
     */
    public int sourceType;

    public String bitrate;
    /**
     * Compared with "AAC" in startExport to pick the file extension, so it must be non-null by
     * then.
     */
    public String format;
    public String outputPath;
    public String title;
    /**
     * Path from MediaUtils.createMusicFile; when contentUri is set, onSuccess replaces it with the
     * real path resolved from that URI, and the ringtone, alarm, notification, contacts and share
     * actions all read it.
     */
    public String filePath;
    public ReviewManager reviewManager;
    /**
     * Set only when the review flow request succeeds; it stays null if the request fails or has
     * not completed.
     */
    public ReviewInfo reviewInfo;
    /**
     * Set only above API level Q, by parsing filePath as a URI; non-null tells onSuccess to clear
     * IS_PENDING on that entry.
     */
    public Uri contentUri = null;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume as well as in onCreate, so losing storage permission while in
        // the background closes the screen.
        if (MediaUtils.needsStoragePermission(this))
            finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Added before super.onCreate and setContentView so the first layout is already full
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);


        // A non-null savedInstanceState means the activity is being recreated; rather than start a
        // second export it finishes, as it also does when storage permission is missing.
        if (savedInstanceState != null || MediaUtils.needsStoragePermission(this)) {
            finish();
        } else {
            // Views must be bound before any field below is touched.
            ButterKnife.bind(this);

            saved_to_gallery.setText("Saved to music");

            // getIdentifier returns 0 when the platform has no such dimension, which leaves the
            // height at 0.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            int statusbarheight = 0;
            if (resourceId > 0) {
                statusbarheight = getResources().getDimensionPixelSize(resourceId);
            }

            // Integer.parseInt throws NumberFormatException if the extra is missing or not a
            // decimal number, so the caller must always supply it.
            sourceType = Integer.parseInt(getIntent().getStringExtra(EXTRA_FROM_WHOME));

            format = getIntent().getStringExtra("format");
            bitrate = getIntent().getStringExtra("bitrate");
            title = getIntent().getStringExtra("title");


            MediaUtils.dpToPx(24.0F);
            MediaUtils.getScreenHeight(this);
            MediaUtils.getScreenWidth(this);


            // Puts a banner fragment into the shop_showcase container.
            getSupportFragmentManager().beginTransaction().replace(R.id.shop_showcase, BannerFragment.newInstance(false, "", true,
                    true)).commit();

            appState = AudioSession.INSTANCE;

            saveAction = SaveAction.SAVE_SUCCESS_ACTION_NONE;


            Context context = this.getApplicationContext();
            // If unavailable, use this as a fallback
            if (context == null) {
                context = this;
            }
            // The review request starts now so its result can arrive while the export runs; the
            // listener below keeps only a successful result.
            reviewManager = ReviewManagerFactory.create(context);

            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            OnCompleteListener<ReviewInfo> listener = task -> {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                }
            };


            // Reset before export; startExport sets it to 0 again for each run.
            AudioSession.INSTANCE.exportState = 0;
            // Register the completion listener on the main-thread executor
            request.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);

            // Locks back until onSuccess or onFailure; onBackPressed checks the same flag.
            btn_back.setEnabled(false);

            startExport();
        }
    }

    /**
     * Finishes a successful export on the UI thread: hides the progress views, marks isSaved,
     * scans the file, publishes the pending MediaStore entry when there is one, and may show the
     * rating dialog.
     */
    @Override
    public void onSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Update UI here
                btn_back.setEnabled(true);
                // The screen may sleep again now that the export is done.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


                progress_root_layout.setVisibility(View.GONE);
                isSaved = true;
                progress_showing_layout.setVisibility(View.INVISIBLE);
                saved_icon.setVisibility(View.VISIBLE);
                saved_to_gallery.setText("Saved to music");
                // The scan uses filePath before the block below may replace it with the resolved
                // path.
                MediaScannerConnection.scanFile(SaveForAAC.this, new String[]{filePath}, null, new SaveMediaScanListener(SaveForAAC.this));
                // Setting IS_PENDING to 0 makes the entry visible to other apps; filePath is then
                // resolved to a real path so the File-based actions can find the file.
                if (contentUri != null) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    getContentResolver().update(contentUri, values, null, null);
                    filePath = MediaUtils.getRealPathFromUri(SaveForAAC.this, contentUri);

                }

                // fileSaved is set at once, so this block runs only on the first successful save;
                // the rating dialog therefore appears only then, and only if
                // MediaUtils.getSaveCounter() is already at least 3 and appRated is not true.
                if (PreferenceManager.getDefaultSharedPreferences(RingtoneMakerApplication.instance).getBoolean("fileSaved", false) == false) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RingtoneMakerApplication.instance);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("fileSaved", true);
                    editor.apply();


                    if (MediaUtils.getSaveCounter() >= 3) {
                        if (PreferenceManager.getDefaultSharedPreferences(RingtoneMakerApplication.instance).getBoolean("appRated", false) != true) {

                            // The rating bar is handled by RatingSubmitListener and maybe_later by
                            // DialogDismissClickListener, each given the dialog.
                            final View view = LayoutInflater.from(SaveForAAC.this).inflate(R.layout.rating_dialog, null);

                            final AlertDialog rateUsDialog = new AlertDialog.Builder(SaveForAAC.this).create();
                            rateUsDialog.setView(view);
                            MaterialRatingBar ratingBar = (MaterialRatingBar) view.findViewById(R.id.rating_bar);
                            ratingBar.setOnRatingChangeListener(new RatingSubmitListener(SaveForAAC.this, rateUsDialog));

                            View maybe_later = view.findViewById(R.id.maybe_later);
                            maybe_later.setOnClickListener(new DialogDismissClickListener(SaveForAAC.this, rateUsDialog));

                            rateUsDialog.show();
                        }
                    }

                }

                switch (saveAction) {
                    case SAVE_SUCCESS_ACTION_NONE:
                        break;
                    case SAVE_SUCCESS_ACTION_FACEBOOK:
                        break;
                    case SAVE_SUCCESS_ACTION__INSTAGRAM:
                        break;
                    case SAVE_SUCCESS_ACTION_MESSANGER:
                        break;
                    case SAVE_SUCCESS_ACTION_MORE:
                        break;
                }
            }
        });
    }

    @Override
    public void onProgress(final int progress) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Update UI here

                circularProgress.setProgress(progress);

                textView_progress.setText(progress + "%");
            }
        });
    }

    @Override
    public void onFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Update UI here
                Log.d("fuckedup", "yes");
                btn_back.setEnabled(true);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                progress_root_layout.setVisibility(View.GONE);
                saved_icon.setVisibility(View.GONE);
                saved_to_gallery.setText("Save Failed!");
                progress_showing_layout.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * From API 23, writing system settings is a special access checked with
     * Settings.System.canWrite; below that it is a normal permission checked with
     * checkSelfPermission.
     */
    public boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        } else {
            return (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_SETTINGS)
                    == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Does nothing when already granted; otherwise opens this package's write-settings system page
     * from API 23, or makes a runtime permission request below it, both with request code 101.
     */
    public static void requestWriteSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? !Settings.System.canWrite(activity)
                : ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 101);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{ Manifest.permission.WRITE_SETTINGS }, 101);
            }
        }
    }


    /**
     * Leaves with RESULT_OK and is_home_button_pressed false.
     */
    @OnClick(R.id.btn_back)
    public void onBackButtonPressed(View view) {

        finishWithResult(false);
    }

    /**
     * Ignored while btn_back is disabled, so system back cannot leave during an export.
     */
    @Override
    public void onBackPressed() {
        if (!btn_back.isEnabled())
            return;
        finishWithResult(false);
    }

    /**
     * Home and finish both leave with is_home_button_pressed true.
     */
    @OnClick(R.id.btn_home)
    public void onHomeButtonClicked(View view) {

        finishWithResult(true);
    }


    @OnClick(R.id.finish_button)
    public void onFinishButtonClicked(View view) {

        finishWithResult(true);
    }

    /**
     * Sets the exporter's cancelled flag and interrupts exportThread, which is read without a null
     * check. Touch input is then blocked for 500 ms with FLAG_NOT_TOUCHABLE and restored by a
     * Handler posting on the main looper.
     */
    @OnClick(R.id.btn_cancel_saving)
    public void onCancelButtonClicked(View view) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Log.e("CompositionExporter", "Inside cancel video export method!");
        compositionExporter.cancelled = true;
        compositionExporter.exportThread.interrupt();
        Log.e("CompositionExporter", "Called interrupt() for video conversion thread!");

        Log.d("Button pressed", "yes2");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }, 500);
    }

    /**
     * The permission dialog is not blocking, so a first tap without permission only shows it and
     * returns. With permission, it looks up the file in MediaStore audio by its DATA path and
     * reuses that row's id, or inserts a new row with path and file name, then sets that URI as
     * the default ringtone; any exception shows "Failed".
     */
    @OnClick(R.id.btn_ringtone)
    public void onRingtoneButtonClicked(View view) {

        requireWriteSettings("ringtone");
        if (canWriteSettings() != true)
            return;
        String filePath = SaveForAAC.this.filePath;
        File file = new File(filePath);

        // A missing file means no export has finished at this path.
        if (!file.exists()) {
            Toast.makeText(this, "Audio Is Not Saved Yet", Toast.LENGTH_LONG).show();
            return;
        } else {
            try {
                ContentValues content = new ContentValues();
                Uri uri;
                ContentResolver mResolver = SaveForAAC.this.getContentResolver();

                String selection = MediaStore.MediaColumns.DATA + " = ?";
                String path = file.getAbsolutePath();
                String[] selectionArgs = new String[]{path};
                String[] projection = new String[]{BaseColumns._ID};
                Cursor c = mResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection + " ", selectionArgs, null);
                // When several rows share the path, only the first is used.
                if (c != null && c.getCount() >= 1) {
                    c.moveToNext();
                    long id = c.getLong(0);
                    uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

                    Toast.makeText(this, "Done", Toast.LENGTH_LONG).show();

                } else {
                    content.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    content.put(MediaStore.MediaColumns.TITLE, file.getName());
                    uri = SaveForAAC.this.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
                }
                if (c != null) {
                    c.close();
                }
                RingtoneManager.setActualDefaultRingtoneUri(SaveForAAC.this, RingtoneManager.TYPE_RINGTONE, uri);
            } catch (Exception e) {
                Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
                return;
            }

        }
    }


    /**
     * Same permission gate as the ringtone button, then hands the file to MediaUtils.setAsRingtone
     * with TYPE_ALARM.
     */
    @OnClick(R.id.btn_alarm)
    public void onAlarmButtonClicked(View view) {

        requireWriteSettings("alarm");
        if (canWriteSettings() != true)
            return;
        MediaUtils.setAsRingtone(new File(filePath), this, RingtoneManager.TYPE_ALARM);
    }

    /**
     * Same permission gate, with TYPE_NOTIFICATION.
     */
    @OnClick(R.id.btn_notification)
    public void onNotificationButtonClicked(View view) {

        requireWriteSettings("notification");
        if (canWriteSettings() != true)
            return;
        MediaUtils.setAsRingtone(new File(filePath), this, RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Stores the path in AudioSession.contactPath first. Below API 23, or when both contact
     * permissions are granted, it clears the previous selection and opens SearchListActivity with
     * the path. Otherwise it requests both permissions with code 125, unless the system asks for a
     * rationale, in which case it shows an explanatory dialog.
     */
    @OnClick(R.id.btn_contacts)
    public void onContactsButtonClicked(View view) {


        AudioSession.INSTANCE.contactPath = filePath;


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AudioSession.INSTANCE.checkedContacts.clear();
            Intent intent = new Intent(this, SearchListActivity.class);
            intent.putExtra("Path", filePath);
            startActivity(intent);
        } else {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
            boolean writecontact_permissionCheck = permissionCheck == PackageManager.PERMISSION_GRANTED ? true : false;
            permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            boolean readcontact_permissionCheck = permissionCheck == PackageManager.PERMISSION_GRANTED ? true : false;
            if (readcontact_permissionCheck && writecontact_permissionCheck) {
                AudioSession.INSTANCE.checkedContacts.clear();
                Intent intent = new Intent(this, SearchListActivity.class);
                intent.putExtra("Path", filePath);
                startActivity(intent);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 125);
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Read Contacts permission");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setMessage("Please enable access to contacts.");
                builder.setOnDismissListener(new PermissionDialogDismissListener(this));
                builder.show();
            }
        }
    }


    /**
     * Before a successful save it records MORE and runs the export again; afterwards it shares the
     * file as a FileProvider content URI, so the receiving app gets a content URI instead of a
     * file path.
     */
    @OnClick(R.id.btn_share)
    public void onShareButtonClicked(View view) {
        if (!isSaved) {
            saveAction = SaveAction.SAVE_SUCCESS_ACTION_MORE;
            btn_back.setEnabled(false);
            startExport();
        } else {
            Uri uri = FileProvider.getUriForFile(SaveForAAC.this, "com.cyvitix.mp3.cutter.ringtone.maker", new File(filePath));
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sharingIntent.setType("audio/*");
            startActivity(Intent.createChooser(sharingIntent, "Share To"));
        }
    }


    /**
     * Resets the progress UI, picks the output file and starts a new exporter thread. Only a
     * format of exactly "AAC" gives a .aac name; anything else gives .mp3, though both pass "aac"
     * as the last argument. For example title "clip" with format "MP3" asks for "clip.mp3".
     */
    public final void startExport() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isSaved = false;

        progress_root_layout.setVisibility(View.VISIBLE);
        circularProgress.setProgress(0);
        textView_progress.setText("0%");

        progress_showing_layout.setVisibility(View.VISIBLE);

        if (this.format.compareTo("AAC") == 0) {
            filePath = MediaUtils.createMusicFile(title + ".aac", this, "aac");
        } else {
            filePath = MediaUtils.createMusicFile(title + ".mp3", this, "aac");
        }

        this.outputPath = filePath;
        // Above API level Q, the string from createMusicFile is treated as a content URI, which
        // onSuccess later publishes and resolves.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            this.contentUri = Uri.parse(filePath);
        }


        AudioSession.INSTANCE.exportState = 0;

        // sourceType 1 exports the single composition; other values export the full composition.
        if (this.sourceType == 1) {
            compositionExporter = new AacCompositionExporter(this, this.appState.buildSingleComposition(this, 1), filePath, null, true, this, bitrate);
        } else {
            compositionExporter = new AacCompositionExporter(this, this.appState.buildComposition(this, 1), filePath, null, true, this, bitrate);
        }

        // Start the export on its own thread unless one is already running
        Log.d("Dovrin", "start");
        // Starts the exporter's runnable on a named thread only if this exporter has no thread
        // yet, and clears cancelled first so a previous cancel does not stop the new run.
        if (compositionExporter.exportThread != null) {
            Log.e("CompositionExporter", "Another video export process already running!");
        } else {
            compositionExporter.cancelled = false;
            compositionExporter.exportThread = new Thread(compositionExporter.exportRunnable, "VideoExportThread");
            compositionExporter.exportThread.start();
            Log.d("Dovrin", "start2");
        }
    }

    /**
     * The back, home and finish buttons all leave through here with RESULT_OK; only
     * is_home_button_pressed tells them apart.
     */
    public final void finishWithResult(boolean isHomeButtonPressed) {
        Intent intent = new Intent();
        intent.putExtra("is_home_button_pressed", isHomeButtonPressed);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Shows a dialog only when permission is missing; OK calls requestWriteSettings and Cancel
     * dismisses. The name is added to the fixed prefix, so "alarm" gives "...to set a alarm".
     * Callers check canWriteSettings right after and return, so the user taps again once
     * permission is granted.
     */
    public final void requireWriteSettings(String name) {
        if (canWriteSettings() == true) {
            return;
        }
        String prefix = "This app needs write settings permission to set a ";
        String msg = prefix + name;

        androidx.appcompat.app.AlertDialog.Builder builder;
        builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogTheme));
        builder.setMessage(msg)
                .setPositiveButton("OK", (dialog, which) -> requestWriteSettings(SaveForAAC.this))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }


}
