/*
 * Callback contract for reporting export progress, then success or failure.
 */
package app.export;

public interface ExportListener {

    // Value between 0-100%
    void onProgress(int progress);

    void onSuccess();

    void onFailure();

}
