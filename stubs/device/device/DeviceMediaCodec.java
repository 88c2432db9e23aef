package device;

import android.media.MediaCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Stands in for the device's codecs' end of stream (the test host's shadow, named in
 * src/test/resources/robolectric.properties): once a codec has taken an input with
 * BUFFER_FLAG_END_OF_STREAM it offers no input buffer again until it is flushed or started, as a
 * device's codec does. Robolectric's ShadowMediaCodec offers one each time an output is released.
 */
@Implements(MediaCodec.class)
public class DeviceMediaCodec extends ShadowMediaCodec {
    /**
     * Set by an end-of-stream input and cleared only by start or flush; while it holds, releasing
     * an output gives no new input buffer back, unlike the shadow it extends.
     */
    private volatile boolean inputEnded;

    @Implementation
    @Override
    protected void native_start() {
        inputEnded = false;
        super.native_start();
    }

    @Implementation
    @Override
    protected void native_flush() {
        inputEnded = false;
        super.native_flush();
    }

    @Implementation
    @Override
    protected void native_queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) inputEnded = true;
        super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    /** Releasing an output hands its buffer back as input, unless the input has ended. */
    @Implementation
    @Override
    protected void releaseOutputBuffer(int index, boolean render) {
        if (!inputEnded) super.releaseOutputBuffer(index, render);
    }

    @Implementation
    @Override
    protected void releaseOutputBuffer(int index, long renderTimestampNs) {
        if (!inputEnded) super.releaseOutputBuffer(index, renderTimestampNs);
    }
}
