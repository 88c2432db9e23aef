/*
 * Forwards the scanner's completion to the exporter's listener as a success, without looking at
 * the scanned path or the URI it returns.
 */
package app.export;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Reports a successful export once the media scanner has indexed the output file. finalizeExport
 * starts the scan only after a success whose outputUrl differs from outputPath.
 */
public class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    public final CompositionExporter exporter;

    public MediaScanCallback(CompositionExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        exporter.listener.onSuccess();
    }
}
