/*
 * Creates and flushes a MediaCodec on the thread behind the given Looper. The codecName and
 * callback fields are set first. A create message then builds the codec, attaches the callback and
 * sets codecReady under this handler's monitor, which wakes any thread waiting on it. A flush
 * message runs flush on that same thread and swallows any exception it throws.
 */
package app.codec;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class CodecHandler extends Handler {
    // Handler Message IDs
    private static final int MSG_CREATE_CODEC = 0;
    private static final int MSG_FLUSH_CODEC = 1;

    public MediaCodec codec;
    public String codecName;
    public MediaCodec.Callback callback;
    /**
     * This flag is only set while holding this object's monitor, followed by notifyAll, so a
     * waiter should test it in a loop while holding the same lock.
     */
    public boolean codecReady;

    public CodecHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.e("MediaCodecCBHandler", "Message: " + msg);
        switch (msg.what) {
            // codecName and callback must be set before this message is sent.
            case MSG_CREATE_CODEC: {
                try {
                    Log.e("MediaCodecCBHandler", "ABOUT TO CREATE CODEC BY NAME: " + codecName);
                    codec = MediaCodec.createByCodecName(codecName);
                } catch (IOException e) {
                    Log.e("MediaCodecCBHandler", "FAILED TO CREATE MediaCodec INSTANCE!");
                }
                // A codec that could not be made stays null, and the waiters still wake to find it.
                if (codec != null) codec.setCallback(callback);
                synchronized (this) {
                    codecReady = true;
                    this.notifyAll();
                }
                break;
            }
            case MSG_FLUSH_CODEC: {
                Log.d("MediaCodecCBHandler", "BEFORE FLUSH BEING CALLED!");
                try {
                    codec.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("MediaCodecCBHandler", "AFTER FLUSH BEING CALLED!");
                break;
            }
        }
    }
}
