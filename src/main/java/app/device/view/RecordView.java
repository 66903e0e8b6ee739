/*
 * Receives RecordPresenter's storage-fetch and record-save results with their codes.
 */
package app.device.view;

public interface RecordView {
    public void onStorageResult(boolean result, int code);
    public void onRecordResult(boolean result, int code);
}
