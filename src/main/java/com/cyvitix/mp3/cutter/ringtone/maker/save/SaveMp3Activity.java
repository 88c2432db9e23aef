/*
 * Exports the shared audio session to an mp3 file as soon as the screen opens and shows the
 * export's progress. Afterwards the user can set the file as ringtone, alarm or notification
 * sound, assign it to contacts, or share it. startExport builds a composition from the
 * AudioSession singleton and runs the exporter's task on its own thread. The exporter calls back
 * through onProgress, onSuccess and onFailure, each of which posts its UI work to the main thread.
 * The back button stays disabled from export start until either end callback re-enables it.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.save;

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

import app.export.CompositionExporter;
import app.export.ExportListener;
import app.save.dialog.DialogDismissClickListener;
import app.save.dialog.RatingDialogListener;
import app.cutter.listeners.SaveMediaScanListener;
import app.save.dialog.WriteSettingsDismissListener;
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
import java.util.Random;

import kgs.com.promobannerlibrary.BannerFragment;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class SaveMp3Activity extends AppCompatActivity implements ExportListener {
    public static final String TAG = SaveMp3Activity.class.getName();


    @BindView(R.id.btn_back)
    public ImageView btn_back;
    @BindView(R.id.btn_home)
    public ImageView btn_home;
    @BindView(R.id.saved)
    public ImageView saved_icon;
    @BindView(R.id.finish_button)
    public Button btn_finish;
    @BindView(R.id.textView_progress)
    public TextView textView_progress;
    @BindView(R.id.progress_showing_layout)
    public View progress_showing_layout;
    @BindView(R.id.progress_root_layout)
    public ConstraintLayout progress_root_layout;
    @BindView(R.id.saved_to_gallery)
    public TextView saved_to_gallery;
    @BindView(R.id.circularProgress)
    public CircularProgressView circularProgress;

    /**
     * Percentage shown in the circular view and label; reset to 0 by each startExport.
     */
    public float progress = 0;

    public CompositionExporter compositionExporter;
    public ReviewInfo reviewInfo;
    public ReviewManager reviewManager;
    /**
     * Parsed from the "fromWhome" extra; the value 1 makes startExport build a single composition
     * instead of the full one.
     */
    public int fromWhere;
    public AudioSession appState;
    /**
     * Records which button started the current export; onCreate sets NONE and the share button
     * sets MORE before re-exporting.
     */
    public SaveSuccessAction successAction;
    public String format;
    public String bitrate;
    public String title;
    /**
     * Set by startExport to the new file's path, and replaced in onSuccess by the resolved real
     * path when outputUri is set. The ringtone, alarm, notification, contacts and share actions
     * all read it.
     */
    public String savedFilePath;
    public String exportFilePath;

    /**
     * True only between a successful export and the next startExport; share uses it to choose
     * between sharing and exporting again.
     */
    public boolean saved;
    /**
     * Set only on API levels above Q, where savedFilePath is parsed as a content URI whose pending
     * flag onSuccess clears.
     */
    public Uri outputUri = null;


    /**
     * Finish and home both return true in "is_home_button_pressed"; back returns false.
     */
    @OnClick(R.id.finish_button)
    public void onFinishButtonClicked(View view) {
        finishWithResult(true);
    }


    @OnClick(R.id.btn_back)
    public void onBackButtonPressed(View view) {
        finishWithResult(false);
    }


    @OnClick(R.id.btn_home)
    public void onHomeButtonClicked(View view) {
        finishWithResult(true);

    }

    /**
     * When write-settings access is missing, the dialog is shown and this call returns without
     * changing anything. The user has to tap again after granting access.
     */
    @OnClick(R.id.btn_alarm)
    public void onAlarmButtonClicked(View view) {
        showWriteSettingsDialog("alarm");
        if (!canWriteSettings()) {
            return;
        }
        MediaUtils.setAsRingtone(new File(savedFilePath), this, RingtoneManager.TYPE_ALARM);
    }

    @OnClick(R.id.btn_contacts)
    public void onContactsButtonClicked(View view) {
        // The session path is set before the checked contacts are cleared and before
        // SearchListActivity starts.
        AudioSession.INSTANCE.contactPath = savedFilePath;
        // Runtime permission checks apply only from API 23; below that, contacts access is granted
        // at install and the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allowed = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED;
            boolean allowed2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED;
            if (!allowed2 || !allowed) {
                // Both rationale checks are false on a first request (and after a permanent
                // denial), so the system request with code 125 is made. Otherwise only an
                // explanatory dialog is shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
                    String[] deniedPermissions = new String[]{
                            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
                    ActivityCompat.requestPermissions(this, deniedPermissions, 125);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Read Contacts permission");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("Please enable access to contacts.");
                    builder.setOnDismissListener(new WriteSettingsDismissListener(this));
                    builder.show();
                }
            } else {

                // Clears earlier selections so the picker starts empty for this file.
                AudioSession.INSTANCE.checkedContacts.clear();
                Intent intent = new Intent(SaveMp3Activity.this, SearchListActivity.class);
                intent.putExtra("Path", savedFilePath);
                startActivity(intent);
            }
        } else {
            AudioSession.INSTANCE.checkedContacts.clear();
            Intent intent = new Intent(SaveMp3Activity.this, SearchListActivity.class);
            intent.putExtra("Path", savedFilePath);
            startActivity(intent);
        }

    }


    /**
     * Reuses the MediaStore audio row whose DATA column equals the file path, or inserts a new row
     * with that path and the file name as title. The resulting URI then becomes the default
     * ringtone. Any exception, including a failed insert, is reported as a "Failed" toast.
     */
    @OnClick(R.id.btn_ringtone)
    public void onRingtoneButtonClicked(View view) {
        showWriteSettingsDialog("ringtone");
        if (!canWriteSettings()) {
            return;
        }
        File k = new File(savedFilePath);

        // Guards the case where the export has not produced the file yet.
        if (!k.exists()) {
            Toast.makeText(this, "Audio Is Not Saved Yet", Toast.LENGTH_LONG).show();
            return;
        }


        Uri newUri;

        try {


            String path = k.getAbsolutePath();
            String[] projection = new String[]{MediaStore.Audio.Media._ID};

            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + " = ? ", new String[]{path}, null);
            // Only the first matching row is used: an _ID of 42 gives the URI EXTERNAL_CONTENT_URI
            // with "/42" appended.
            if (cursor != null && cursor.getCount() >= 1) {
                cursor.moveToNext();
                long id = cursor.getLong(0);
                newUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                Toast.makeText(this, "Done", Toast.LENGTH_LONG).show();


            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, k.getAbsolutePath());
                values.put(MediaStore.Audio.Media.TITLE, k.getName());
                newUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
        } catch (Exception e) {
            Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
        }


    }

    @OnClick(R.id.btn_share)
    public void onShareButtonClicked(View view) {
        // Before the first successful save, the tap starts a fresh export with back disabled
        // instead of sharing.
        if (saved) {
            Uri uri;

            // The FileProvider authority equals the package name, so the manifest's provider must
            // be declared with that authority for this call to resolve.
            uri = FileProvider.getUriForFile(this, "com.cyvitix.mp3.cutter.ringtone.maker",
                    new File(savedFilePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("audio/*");
            startActivity(Intent.createChooser(shareIntent, "Share To"));

        } else {
            successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_MORE;
            btn_back.setEnabled(false);
            startExport();
        }


    }


    @OnClick(R.id.btn_notification)
    public void onNotificationButtonClicked(View view) {
        showWriteSettingsDialog("notification");
        if (!canWriteSettings()) {
            return;
        }
        MediaUtils.setAsRingtone(new File(savedFilePath), this, RingtoneManager.TYPE_NOTIFICATION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is fullscreen before the content is laid out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);

        // A recreated instance (non-null state) or missing storage permission finishes at once,
        // before binding and before any export starts.
        if (savedInstanceState != null || MediaUtils.needsStoragePermission(this)) {
            finish();
            return;
        }
        ButterKnife.bind(this);
        saved_to_gallery.setText("Saved to music");
        // The status bar height is only computed for the log line below.
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // The intent must carry "fromWhome" as a numeric string; a missing or non-numeric value
        // makes parseInt throw and crash the screen.
        fromWhere = Integer.parseInt(getIntent().getStringExtra("fromWhome"));
        format = getIntent().getStringExtra("format");
        bitrate = getIntent().getStringExtra("bitrate");
        title = getIntent().getStringExtra("title");
        Log.d("MAXIMMMM", fromWhere + "");
        if (statusBarHeight > MediaUtils.dpToPx(24.0F)) {
            Log.d("statusBarHeight", "->" + statusBarHeight);
        }

        int screenHeight = MediaUtils.getScreenHeight(this);
        int screenWidth = MediaUtils.getScreenWidth(this);


        // Places a promo banner fragment into the shop_showcase container.
        BannerFragment bannerFragment = BannerFragment.newInstance(false, "", true, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.shop_showcase, bannerFragment).commit();

        appState = AudioSession.INSTANCE;
        successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE;


        Context context = getApplicationContext();
        if (context == null) {
            context = this;
        }
        // Requests the in-app review info early so it is ready after the save. The result is
        // stored on the main thread, and a failure is only logged.
        reviewManager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        OnCompleteListener<ReviewInfo> listener = task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                SaveMp3Activity.this.reviewInfo = reviewInfo;
                Log.d("review_debug", "success: ");
            } else {
                // There was some problem, continue regardless of the result.
                Log.d("review_debug", "failed: ");
            }
        };
        request.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);

        // The export starts automatically on open, with back disabled until a success or failure
        // callback.
        AudioSession.INSTANCE.exportState = 0;
        btn_back.setEnabled(false);
        startExport();


    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Called from the export thread. Each call other than 100 adds only 0.006 to progress,
     * whatever prog says, so the label first reaches "1%" after 167 such calls. A call with 100
     * jumps straight to 100, but only while progress is still below 95.
     */
    @Override
    public void onProgress(final int prog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.d("Asboami jotone", " aschi");
                // Once 95 or more is shown, further calls change nothing, including a final 100.
                if (progress >= 95) {
                    return;
                } else if (prog != 100) {
                    new Random();

                    progress = progress + 0.6f / 100;
                    if (progress >= 100)
                        progress = 95;

                } else {
                    progress = prog;

                }
                circularProgress.setProgress(progress);
                textView_progress.setText(((int) progress) + "%");
            }
        });

        Log.d(TAG, " progress " + progress);
    }


    @Override
    public void onResume() {
        if (MediaUtils.needsStoragePermission(this)) {
            finish();
            return;
        }

        super.onResume();
    }

    /**
     * Always reports RESULT_OK; only the flag tells the caller whether home or finish was pressed.
     */
    public final void finishWithResult(boolean isHomeButtonPressed) {
        Intent result = new Intent();
        result.putExtra("is_home_button_pressed", isHomeButtonPressed);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {

        // Back does nothing while an export is running, because startExport's callers disable
        // btn_back first.
        if (!btn_back.isEnabled())
            return;

        finishWithResult(false);

    }

    @OnClick(R.id.btn_cancel_saving)
    public void onCancelButtonClicked(View view) {

        // Sets the cancelled flag before interrupting the thread, so the task can observe it when
        // it wakes.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d("Button pressed", "yes");
        Log.e("CompositionExporter", "Inside cancel video export method!");
        // compositionExporter must already exist; onCreate always starts an export before this button
        // can be used.
        compositionExporter.cancelled = true;
        compositionExporter.exportThread.interrupt();
        Log.e("CompositionExporter", "Called interrupt() for video conversion thread!");
        // Touch input is blocked for 500 ms after cancelling so repeated taps are swallowed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }, 500);

    }


    /**
     * Resets the progress UI and saved flag, creates a new music file path from the title, builds
     * the composition and starts the exporter's task on a new thread. Keeps the screen on until
     * onSuccess, onFailure or cancel clears the flag.
     */
    public final void startExport() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        saved = false;
        progress = 0;
        progress_root_layout.setVisibility(View.VISIBLE);
        circularProgress.setProgress(0);
        textView_progress.setText(0+"%");
        progress_showing_layout.setVisibility(View.VISIBLE);
        // The file is named from the title extra plus ".mp3"; export and saved paths start out
        // identical.
        savedFilePath = MediaUtils.createMusicFile(title + ".mp3", SaveMp3Activity.this, "mp3");
        exportFilePath =savedFilePath;

        // Above Q, i.e. API 30 and later, the created path is treated as a MediaStore URI string.
        if ( Build.VERSION.SDK_INT>Build.VERSION_CODES.Q ) {
            outputUri = Uri.parse(savedFilePath);
        }
        Log.d("merikopathbata",""+savedFilePath);

        Log.d(TAG, "file_path: " + savedFilePath);
        Log.d("Kobori",savedFilePath);


        AudioSession.INSTANCE.exportState = 0;
        // Both branches pass index 0; only the composition builder differs.
        if (fromWhere==1){
            compositionExporter = new CompositionExporter(SaveMp3Activity.this, appState.buildSingleComposition(SaveMp3Activity.this, 0), exportFilePath, null, true, SaveMp3Activity.this,bitrate,savedFilePath);
        }else{
            compositionExporter = new CompositionExporter(SaveMp3Activity.this, appState.buildComposition(SaveMp3Activity.this, 0), exportFilePath, null, true, SaveMp3Activity.this,bitrate,savedFilePath);
        }

        Log.d("Kobori", "start");
        // Only one export thread may run at a time
        if (compositionExporter.exportThread != null) {
            Log.e("CompositionExporter", "Another video export process already running!");
        } else {
            compositionExporter.cancelled = false;
            compositionExporter.exportThread = new Thread(compositionExporter.exportTask, "VideoExportThread");
            compositionExporter.exportThread.start();
            Log.d("Kobori", "start2");
        }
    }


    @Override
    public void onSuccess() {
        Log.d(TAG, " export success ");
        // Runs on the main thread because views are touched. The steps are: re-enable back, drop
        // AAC entries, update the UI, scan the file, clear the pending flag, then possibly show
        // the rating dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_back.setEnabled(true);
                // For the "AAC" format, the MediaStore Files row for exportFilePath is deleted,
                // and deleted again if the file still exists on disk.
                if (format.compareTo("AAC")==0 ) {
                    Context context = SaveMp3Activity.this;
                    File file = new File(exportFilePath);
                    String absolutePath = file.getAbsolutePath();
                    String[] strArr = {absolutePath};
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri filesUri = MediaStore.Files.getContentUri("external");
                    contentResolver.delete(filesUri, "_data=?", strArr);
                    if (file.exists()) {
                        contentResolver.delete(filesUri, "_data=?", strArr);
                    }
                    file.exists();
                }

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                progress_root_layout.setVisibility(View.GONE);

                saved = true;

                progress_showing_layout.setVisibility(View.INVISIBLE);

                saved_icon.setVisibility(View.VISIBLE);
                saved_to_gallery.setText("Saved to music");

                // Scanning registers the new file with the media library, so the ringtone lookup
                // can find its row.
                MediaScannerConnection.scanFile(SaveMp3Activity.this,
                        new String[]{savedFilePath}, null,
                        new SaveMediaScanListener(SaveMp3Activity.this));
                // Clearing IS_PENDING makes the entry visible to other apps. The path is then
                // resolved back from the URI, so the File-based actions receive a filesystem path.
                if (outputUri != null) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    SaveMp3Activity.this.getContentResolver().update(outputUri,values,null,null);
                    savedFilePath = MediaUtils.getRealPathFromUri(SaveMp3Activity.this,outputUri);
                }
                switch (successAction) {
                    case SAVE_SUCCESS_ACTION_FACEBOOK:
                        break;
                    case SAVE_SUCCESS_ACTION_MESSANGER:


                        break;
                    case SAVE_SUCCESS_ACTION__INSTAGRAM:

                        break;
                    case SAVE_SUCCESS_ACTION_MORE:
                        break;
                    case SAVE_SUCCESS_ACTION_NONE:
                        break;
                }

                rate_us();
            }
        });
    }

    /**
     * The whole check runs only while "fileSaved" is false, and it sets that flag first. So the
     * dialog can appear only on the first save ever recorded, and only if the save counter is at
     * least 3 and "appRated" is false.
     */
    private void rate_us() {
        if (!PreferenceManager.getDefaultSharedPreferences(RingtoneMakerApplication.instance)
                .getBoolean("fileSaved", false)) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RingtoneMakerApplication.instance)
                    .edit();
            editor.putBoolean("fileSaved", true);
            editor.apply();
            if ( MediaUtils.getSaveCounter() >= 3 && !PreferenceManager.getDefaultSharedPreferences(RingtoneMakerApplication.instance)
                    .getBoolean("appRated", false)) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View reviewViewloaded = inflater.inflate(R.layout.rating_dialog, null);
                android.app.AlertDialog rateUsDialog = new android.app.AlertDialog.Builder(this).create();
                rateUsDialog.setView(reviewViewloaded);
                MaterialRatingBar materialRatingBar = reviewViewloaded.findViewById(R.id.rating_bar);

                materialRatingBar.setOnRatingChangeListener(new RatingDialogListener(this, rateUsDialog));
                View btn = reviewViewloaded.findViewById(R.id.maybe_later);
                btn.setOnClickListener(new DialogDismissClickListener(this, rateUsDialog));
                rateUsDialog.show();
            }
        }
    }

    /**
     * Restores the UI to a failed state on the main thread. saved stays false, so share will
     * export again.
     */
    @Override
    public void onFailure() {
        Log.d("SAveDesv", " export failed");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_back.setEnabled(true);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                progress_root_layout.setVisibility(View.GONE);
                saved_icon.setVisibility(View.GONE);

                saved_to_gallery.setText(("Save Failed!"));
                progress_showing_layout.setVisibility(View.INVISIBLE);

            }
        });

    }

    /**
     * Returns silently when access is already granted, so callers can call it unconditionally
     * before their own canWriteSettings check.
     */
    public final void showWriteSettingsDialog(String what) {
        if (canWriteSettings()) {
            return;
        }

        String permissionRationale = "This app needs write settings permission to set a " + what;

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogTheme));
        alertDialogBuilder.setMessage(permissionRationale);

        alertDialogBuilder.setPositiveButton(
                "OK",
                (dialog, id) -> requestWriteSettings(SaveMp3Activity.this)
        );

        alertDialogBuilder.setNegativeButton(
                "Cancel",
                (dialog, id) -> dialog.dismiss()
        );

        alertDialogBuilder.create().show();
    }

    /**
     * From API 23, opens the system write-settings screen for this package with request code 101;
     * below that, it uses a normal permission request with the same code.
     */
    public static void requestWriteSettings(Activity activity) {
        boolean hasPermission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Settings.System.canWrite(activity) : ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 101);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, 101);
            }
        }
    }

    /**
     * Uses the same test as requestWriteSettings: Settings.System.canWrite from API 23, a manifest
     * permission check below.
     */
    public boolean canWriteSettings() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Settings.System.canWrite(this) : ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Names the destinations a save can be made for; onSuccess switches on the chosen value.
     */
    public enum SaveSuccessAction {
        SAVE_SUCCESS_ACTION_NONE,
        SAVE_SUCCESS_ACTION_FACEBOOK,
        SAVE_SUCCESS_ACTION__INSTAGRAM,
        SAVE_SUCCESS_ACTION_MESSANGER,
        SAVE_SUCCESS_ACTION_MORE,
    }

}
