/*
 * Static helpers for media files, storage permissions, intents, sizes and RxJava error handling;
 * the class keeps no state of its own. Audio checks go from name-suffix tests to a MediaExtractor
 * probe that uses findTrackIndex to pick the first audio track and reads its format.
 * createMusicFile returns a MediaStore content URI string above API 29 and a plain file path
 * otherwise. getStoragePermissions and needsStoragePermission split on that same version. Several
 * helpers read the static application instance held by RingtoneMakerApplication.
 */
package app.ads.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.cyvitix.mp3.cutter.ringtone.maker.RingtoneMakerApplication;

import app.media.info.AudioTrackInfo;

import billing.util.SkuLookup;

import io.reactivex.Scheduler;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

public class MediaUtils {

    /**
     * RxJava's global error path: with no handler set, a null throwable becomes a
     * NullPointerException, types other than RxJava's bug types are wrapped in an
     * UndeliverableException, and the result is printed, then handed to the current thread's
     * uncaught-exception handler.
     */
    public static void reportUncaught(Throwable throwable) {
        RxJavaPlugins.onError(throwable);
    }
    /**
     * Only codes 3, 5, 9, 14, 15 and 16 map to a mode. Any other code yields defaultValue.
     */
    public static @Nullable
    PorterDuff.Mode toPorterDuffMode(int mode,@Nullable PorterDuff.Mode defaultValue) {
        switch (mode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultValue;
        }
    }
    /**
     * Looks up the MediaStore audio row whose _data column equals the file's absolute path. If
     * there is none, it inserts one with that path and the file name as title. It then makes the
     * resulting content URI the system default for the given RingtoneManager type, such as
     * TYPE_RINGTONE. Every outcome is reported by toast, and any exception, for example when the
     * app may not write system settings, shows Failed instead of propagating.
     */
    public static void setAsRingtone(File selectedFile,Context context,int setting){



        if (selectedFile.exists()){

            try {

                ContentValues k = new ContentValues();
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = new String[]{MediaStore.Audio.Media._ID};
                String selection ="_data = ? " ;
                String[] selectionArgs = new String[]{selectedFile.getAbsolutePath()};
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);

                Uri saveUri = null;
                if (cursor!=null &&cursor.getCount()>=1){

                    // Only the first matching row is used; column 0 is _ID because it is the sole
                    // projected column.
                    cursor.moveToNext();
                    int index = 0;
                    long mediaId = cursor.getLong(index);
                    saveUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);

                    Toast.makeText(context,"Done",Toast.LENGTH_LONG).show();
                }
                else{

                    k.put(MediaStore.MediaColumns.DATA, selectedFile.getAbsolutePath());
                    k.put(MediaStore.MediaColumns.TITLE, selectedFile.getName());

                    saveUri = context.getContentResolver().insert(uri, k);

                }
                // Closed here, before the early return below, so the failure path does not leave
                // it open.
                if (cursor != null) cursor.close();
                // No row from insert: the tone is left as it was.
                if (saveUri == null) {
                    Toast.makeText(context,"Failed",Toast.LENGTH_LONG).show();
                    return;
                }

                RingtoneManager.setActualDefaultRingtoneUri(context, setting, saveUri);



            }
            catch (Exception e){

                Toast.makeText(context,"Failed",Toast.LENGTH_LONG).show();

            }


        }
        else {
            Toast.makeText(context, "Audio Is Not Saved Yet",  Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size and encodes it as JPEG at
     * quality 100 in memory. It then copies those bytes into the file at the given path, replacing
     * any existing content. Returns that file's path, or null when the view has zero or invalid
     * size or the write fails.
     */
    public static String saveViewAsJpeg(View view, @NotNull String exportPathWithFileNameAndExtension){

        Random rand = new Random();
        int randNum = rand.nextInt(1000);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap ThumbImage = null;
        try {
            ThumbImage = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        }
        catch (IllegalArgumentException e){
            // the view has no valid size; handled by the null check below
        }

        if (ThumbImage == null) return null;

        Canvas c = new Canvas(ThumbImage);
        // Lays the view out at its layout-param width and height before drawing it onto the
        // canvas.
        view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
        view.draw(c);

        view.setDrawingCacheEnabled(false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ThumbImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] bitmapdata = bytes.toByteArray();
        ByteArrayInputStream fis = new ByteArrayInputStream(bitmapdata);

        long time= System.currentTimeMillis();

        String path = exportPathWithFileNameAndExtension;
        try {

            File file = new File(path);


            FileOutputStream fos=new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks; read returns -1 once the in-memory stream is exhausted,
            // which ends the loop.
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fis.close();
            fos.close();

            return file.getPath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Rethrows only virtual-machine errors such as OutOfMemoryError, thread death and linkage
     * errors. Any other throwable returns normally so the caller can go on to handle it.
     */
    public static void rethrowFatal(Throwable throwable) {
        if (throwable instanceof VirtualMachineError) {
            throw (VirtualMachineError) throwable;
        }
        if (throwable instanceof ThreadDeath) {
            throw (ThreadDeath) throwable;
        }
        if (throwable instanceof LinkageError) {
            throw (LinkageError) throwable;
        }
    }

    /**
     * Float wrapper of Math.log10: 100 gives 2, 0 gives negative infinity and a negative input
     * gives NaN.
     */
    public static float log10(float in)
    {
        return (float) (Math.log10(in));
    }

    /**
     * Base-10 log multiplied by scale, e.g. in 1000 with scale 20 gives 3 * 20 = 60. Zero and
     * negative inputs behave as in log10.
     */
    public static float log10Scaled(float in, float scale)
    {
        return  (float)(Math.log10(in)) * scale;
    }


    /**
     * Calls the callable once and returns its Scheduler. A null result fails the non-null check
     * with a NullPointerException, which the catch handles the same way as an exception thrown by
     * the callable.
     */
    public static Scheduler callNonNull(Callable<Scheduler> callable) {
        try {
            Scheduler called = callable.call();
            ObjectHelper.requireNonNull(called, "Scheduler Callable result can't be null");
            return called;
        } catch (Throwable th) {
            // Any Throwable from the callable or from the check is passed to
            // ExceptionHelper.wrapOrThrow, and its result is thrown.
            throw ExceptionHelper.wrapOrThrow(th);
        }
    }

    /**
     * True only when the string is non-empty and its first character is not the space character. A
     * leading tab still counts as non-space: "a b" gives true, while " a" and "" give false. A
     * null string throws.
     */
    public static boolean hasLeadingNonSpace(String str){
        if (str.length()==0){
            return false;
        }
        else if (str.length()>0 && str.charAt(0) != ' '){

            return true;
        }
        else{

            return false;
        }
    }
    /**
     * True only if the path is longer than three characters, does not end in ogg in any letter
     * case, and names an existing file. MediaExtractor must also find an audio track whose format
     * gives a positive duration, a MIME type and at most two channels. An IOException while
     * opening the file yields false.
     */
    public static boolean isValidAudioFile(@NonNull String exportPath,Context context){

        boolean ret = false;

        AudioTrackInfo info = new AudioTrackInfo();
        MediaExtractor extractor = null;
        int neededTrack = -1;

        int dl = exportPath.length();

        // The suffix check below reads three characters back, so paths of three or fewer
        // characters are rejected first.
        if(dl <= 3){
            return false;
        }

        // Case-insensitive test on the last three characters only, with no dot required, so
        // "song.OGG" and "song.ogg" are both rejected.
        if((exportPath.charAt(dl-1) == 'g' || exportPath.charAt(dl-1) == 'G') && (exportPath.charAt(dl-2) == 'g' || exportPath.charAt(dl-2) == 'G') && (exportPath.charAt(dl-3) == 'O' || exportPath.charAt(dl-3) == 'o')){
            return false;
        }


        String p = exportPath;
        File f = new File(p);
        if(!f.exists()){
            return false;
        }


        // Open a data stream
        extractor = new MediaExtractor();
        Log.d("Checker3",""+info.durationUs +"0");
        try {
            extractor.setDataSource(context, Uri.fromFile(f), null);

            // findTrackIndex gives the first track whose MIME starts with "audio/", or -1 when
            // there is none, in which case ret stays false.
            neededTrack = findTrackIndex(extractor, "audio/");
            Log.d("Checker2",""+ info.durationUs+ neededTrack);
            if (neededTrack != -1) {
                MediaFormat fmt = extractor.getTrackFormat(neededTrack);
                Log.d("Checker4",""+ info.durationUs+neededTrack);
                // Format keys that are absent leave the matching AudioTrackInfo fields at their
                // initial values, and those still feed the final test.
                info.trackIndex = neededTrack;
                info.format = fmt;
                if (fmt != null) {
                    if (fmt.containsKey(MediaFormat.KEY_MIME)) {
                        info.mime = fmt.getString(MediaFormat.KEY_MIME);
                    }
                    if (fmt.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        info.channelCount = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                    if (fmt.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        info.sampleRate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }
                    if (fmt.containsKey(MediaFormat.KEY_DURATION)) {
                        info.durationUs = fmt.getLong(MediaFormat.KEY_DURATION);
                        Log.d("Checker2",""+ info.durationUs);
                    }
                    if(fmt.containsKey(MediaFormat.KEY_BIT_RATE))
                    {
                        Log.d("BIIIITRTAE",""+fmt.getInteger(MediaFormat.KEY_BIT_RATE));
                    }
                }
                extractor.release();
                // Example: a stereo track with a duration of 3,000,000 us and a MIME type passes;
                // a six-channel track fails on channelCount even with a valid duration.
                ret = info.durationUs > 0 && info.mime != null && info.channelCount <= 2;
            } else {
                extractor.release();
            }
        } catch (IOException e) {
            // an unreadable file counts as invalid
            extractor.release();
        }

        return ret;

    }

    /**
     * Returns the same reference it was given, so it can be used inline; null throws a
     * NullPointerException carrying the message.
     */
    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        } else {
            return object;
        }
    }
    /**
     * Two non-null strings match when compareTo returns 0, the same result as equals. If either is
     * null the answer is false, so two nulls also count as not the same.
     */
    public static boolean isSameString(@Nullable String str1, @Nullable String str2){


        if(str1 ==null)
        {
            return false;
        }

        if(str2 ==null)
        {
            return false;
        }

        int result = str1.compareTo(str2);
        if(result == 0)
        {
            return true;
        }
        else
        {
            return false;
        }

    }
    /**
     * Builds an ACTION_SEND mail intent with a fixed recipient and subject. With permission true
     * it attaches the file at exportPath through FileProvider, using the package name as
     * authority, so a provider with that authority must cover the file's directory or
     * getUriForFile throws. Otherwise it adds only a short text. It then targets the specific mail
     * app checked in the loop if that app resolves the intent, or shows a chooser.
     */
    public static void sendFeedbackEmail(FragmentActivity context, String exportPath, boolean permission){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback for "+"Mp3Cut");
        i.setType("message/rfc822");

        if (permission) {
            String providerName = context.getApplicationContext().getPackageName();
            i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context.getApplicationContext(), providerName, new File(exportPath)));

        }
        else {
            i.putExtra(Intent.EXTRA_TEXT,   "Permission Denied");
        }

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(i, 0);
        String className = null;
        // Scans the activities able to handle the intent and stops at the first one in that
        // package with a non-empty activity name.
        for (ResolveInfo info : resolveInfos) {
            if (info.activityInfo.packageName.equals("com.google.android.gm")) {
                className = info.activityInfo.name;

                if(className != null && !className.isEmpty()){
                    break;
                }
            }
        }


        // A found class sends the intent straight to that activity. With no match, the chooser
        // lets the user pick any app that resolved it.
        if(className != null) {
            i.setClassName("com.google.android.gm", className);
            context.startActivity(i);
        }else{

            context.startActivity(Intent.createChooser(i, "Send email..."));
        }
    }

    /**
     * Converts dp to pixels from the system display density, where 160 dpi means one pixel per dp:
     * 16 dp at 480 dpi is 16 * 3 = 48 px, rounded to the nearest int.
     */
    public static int dpToPx(float adjustableDP){
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int displayMetricsDPI = metrics.densityDpi;
        float px = adjustableDP * (displayMetricsDPI / 160f);
        return Math.round(px);

    }
    /**
     * Builds a new list of the purchases whose getSku value is in the collection
     * SkuLookup.skusFor(sku) returns. The lookup runs again for each purchase, input order is
     * kept, and an empty input gives an empty list.
     */
    @NotNull
    public static final List<Purchase> filterPurchasesBySku(@NotNull List<? extends Purchase> purchases, @NotNull String sku) {

        List<Purchase> filtered = new ArrayList<>();
        Iterator<? extends Purchase> iterator = purchases.iterator();

        while(iterator.hasNext()) {
            Purchase purchase = iterator.next();
            if (SkuLookup.skusFor(sku).contains(purchase.getSku())) {
                filtered.add(purchase);
            }
        }

        return filtered;
    }
    /**
     * Divides by 1024 once or twice with integer division, dropping remainders, then groups digits
     * in threes with commas. Values under 1024 get no suffix, 1024 to 1048575 end in KB, and
     * larger ones end in MB: 500 gives 500, 1,536 bytes gives 1KB, and 2,097,152,000 bytes gives
     * 2,000MB.
     */
    @NotNull
    public static String formatFileSize( long size) {
        String suffix = null;
        if (size >= 1024) {


            size /= 1024;
            if (size >= 1024) {

                size /= 1024;
                suffix = "MB";

            } else {

                suffix = "KB";
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserting from the right keeps the remaining offsets valid: for "2000" the comma goes at
        // offset 1, and the next offset, -2, ends the loop.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {

            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Free space on the primary external storage, as available blocks times block size; e.g. 1,000
     * blocks of 4,096 bytes give 4,096,000. Returns 0 when that storage is not mounted.
     */
    public static long getAvailableStorageBytes(){
        long availableBytes = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            availableBytes = availableBlocks * blockSize;

        }

        return availableBytes;

    }

    /**
     * Height in pixels of the activity's default display, read from its metrics.
     */
    public static int getScreenHeight(Activity activity){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        return displaymetrics.heightPixels;
    }
    /**
     * Builds the path of a fixed deviceinfo.jpg inside a temp folder in the application's private
     * files directory. It creates the folder but not the file.
     */
    public static String getDeviceInfoImagePath(){
        File folder = new File(RingtoneMakerApplication.instance.getFilesDir(), "temp");
        folder.mkdirs();
        File file = new File(folder, "deviceinfo.jpg");
        return file.getAbsolutePath();
    }
    /**
     * Width counterpart of getScreenHeight, taking a FragmentActivity.
     */
    public static int getScreenWidth(FragmentActivity activity){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        return displaymetrics.widthPixels;
    }
    /**
     * Walks every codec the device lists, keeping encoders or decoders as isEncoder asks. Returns
     * the first whose supported types include mimeType, ignoring case, and which passes the filter
     * below; null when none does.
     */
    public static MediaCodecInfo findCodec(String mimeType, boolean isEncoder, boolean ishardware) {
        MediaCodecInfo codec = null;
        MediaCodecList mcl = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] allCodecInfos = mcl.getCodecInfos();

        for (MediaCodecInfo info : allCodecInfos) {
            if (info.isEncoder() == isEncoder) {
                String[] types = info.getSupportedTypes();

                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        Log.e("MediaCoreUtils", "Codec name: " + info.getName() + ", mime: " + mimeType);
                        // For video types, ishardware true requires names without the prefix in
                        // the check, and false requires that prefix. Names ending in .secure are
                        // dropped, and with ishardware true so are names containing .sw. For audio
                        // types only names with that prefix pass; other types pass
                        // unconditionally.
                        boolean matchesFilter = (!mimeType.startsWith("video/") ? !mimeType.startsWith("audio/")||info.getName().startsWith("OMX.google") : !info.getName().startsWith("OMX.google") == ishardware && !info.getName().endsWith(".secure") && (!info.getName().contains(".sw.") || !ishardware));
                        if (matchesFilter && types[j].equalsIgnoreCase(mimeType)) {
                            codec = info;
                            break;
                        }
                    }
                }
                // The inner break leaves only the type loop, so this return ends the outer scan at
                // the first match.
                if (codec != null) {
                    return codec;
                }
            }
        }

        return codec;
    }

    /**
     * Above API 29 only read access is requested; on 29 and below both write and read are.
     */
    public static String[] getStoragePermissions(){
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        String[] readExternal = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){

            return readExternal;

        }
        else {

            return permissions;
        }
    }



    /**
     * Queries the DATA column for the given content URI and returns the first row's value. A null
     * cursor throws, and a missing column makes getColumnIndexOrThrow throw. The finally block
     * closes any cursor it got, after the return value has been read.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            Log.d("mylastpathprint2",  "getRealPathFromUri: " );
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            Log.d("mylastpathprint2",  "return: " );
            Log.d("save_debug", "real path done" );
            return cursor.getString(idx);
        } finally {
            Log.d("save_debug", "real path failed " );
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Reads the saveCounter int from the application's default shared preferences, 0 when never
     * written; this class only reads it.
     */
    public static int getSaveCounter()
    {
        return PreferenceManager
                .getDefaultSharedPreferences(RingtoneMakerApplication.instance)
                .getInt("saveCounter", 0);

    }
    /**
     * Scans tracks from index 0 and returns the first whose mime value starts with prefix, or -1
     * when none does or there are no tracks. Example: tracks video/avc then audio/mp4a-latm with
     * prefix "audio/" end the loop with i at 2, so 2 - 1 = 1 is returned.
     */
    public static int findTrackIndex(MediaExtractor extractor, String prefix) {
        int trackCount = extractor.getTrackCount();
        int i = 0;

        String mime;
        do {
            if (i >= trackCount) {
                return -1;
            }

            MediaFormat format = extractor.getTrackFormat(i);

            mime = format.getString("mime");

            // i is advanced before the loop test, hence the i - 1 on return.
            ++i;
        } while(!mime.startsWith(prefix));

        return i - 1;
    }

    /**
     * Above API 29 it inserts a pending MediaStore audio row named fileName under Music/Mp3Cut and
     * returns that row's content URI as a string. On API 29 and below it only makes sure the
     * public Music/Mp3Cut folder exists and returns the absolute path of fileName in it, without
     * creating the file. Callers get a URI string from one branch and a file path from the other.
     */
    public static String createMusicFile(String fileName, Context context, String fileExtention) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

            Calendar now = Calendar.getInstance();
            // DATE_ADDED and DATE_MODIFIED hold seconds since the epoch.
            String timeStamp = String.valueOf(now.getTimeInMillis() / 1000);
            Uri contentUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

            ContentValues values = new ContentValues();
            String extension=fileExtention;

            // The extension is looked up without a dot, e.g. "mp3"; an unknown extension gives a
            // null type.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, type);

            values.put(MediaStore.Audio.Media.DATE_ADDED, timeStamp);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, timeStamp);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC+"/"+"Mp3Cut");
            // IS_PENDING 1 hides the new row from other apps until whoever writes the audio clears
            // the flag.
            values.put(MediaStore.Audio.Media.IS_PENDING, 1);

            Uri uri = context.getContentResolver().insert(contentUri, values);


            return uri.toString();
        } else {

            File musicDirectory;
            musicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

            Log.d("isWritable", Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)+"");

            // mkdirs reports failure by returning false, not by throwing, so the catch only sees
            // exceptions such as security errors.
            if (!musicDirectory.exists()) {
                try {
                    musicDirectory.mkdirs();
                }catch (Exception e)
                {
                    Log.d("exceptionmessage", e.getMessage()+"");
                }
            }



            File folder = new File(musicDirectory, "Mp3Cut");

            if (!folder.exists()) {
                try {
                    folder.mkdirs();
                }
                catch (Exception e)
                {
                    Log.d("exceptionmessage2", e.getMessage()+"");


                }
            }
            File file = new File(folder, fileName);

            return file.getAbsolutePath();
        }
    }

    /**
     * Opens the terms page in a viewer. If no activity handles it, it tries a second page, and if
     * that also has no handler the failure is only printed.
     */
    public static void openTermsPage(FragmentActivity c){

        Uri uri = Uri.parse("https://policy.example/terms-conditions");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                c.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://profile.example/studio/")));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * True when any permission this version needs is denied: above API 29 only read is checked,
     * while on 29 and below a missing read or write is enough. This matches getStoragePermissions.
     */
    public static boolean needsStoragePermission(Context context){
        int readpermission=ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE);


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return readpermission == PackageManager.PERMISSION_DENIED;

        }
        else {
            int writePermission=ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);

            return readpermission == PackageManager.PERMISSION_DENIED||writePermission == PackageManager.PERMISSION_DENIED;
        }
    }

    /**
     * Rejects names of three characters or fewer and names ending in ogg or wma in any case,
     * judging only the last three characters. "tune.WMA" and "x.ogg" give false, "tune.mp3" gives
     * true, and so does a name without an extension such as "track".
     */
    public static boolean isSupportedAudioFormat(String string){
        int dl = string.length();
        if(dl <= 3)
        {
            return false;
        }
        if((string.charAt(dl-1) == 'g' || string.charAt(dl-1) == 'G') && (string.charAt(dl-2) == 'g' || string.charAt(dl-2) == 'G') && (string.charAt(dl-3) == 'O' || string.charAt(dl-3) == 'o')){
            return false;
        }
        if((string.charAt(dl-1) == 'a' || string.charAt(dl-1) == 'A') && (string.charAt(dl-2) == 'm' || string.charAt(dl-2) == 'M') && (string.charAt(dl-3) == 'w' || string.charAt(dl-3) == 'W')){
            return false;
        }

        return true;

    }
    /**
     * Shaped like a dialog click handler, so it can serve as a button callback; id is ignored. It
     * opens this app's system details settings page, where the user can grant permissions, then
     * dismisses the dialog.
     */
    public static void openAppSettings(Context c, DialogInterface dialog, int id){
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", c.getPackageName(), null));
        // NEW_TASK lets the start succeed when c is not an Activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
        dialog.dismiss();
    }
    /**
     * Same handler shape as openAppSettings; it only dismisses the dialog and ignores id.
     */
    public static void dismissDialog(DialogInterface dialog, int id)
    {
        dialog.dismiss();
    }
}
