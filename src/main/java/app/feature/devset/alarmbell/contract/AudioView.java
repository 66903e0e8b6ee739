package app.feature.devset.alarmbell.contract;

import android.content.Context;

/**
 * Screen of the custom alarm bell: told about recording, converted or picked audio and upload.
 */
public interface AudioView {

    Context getContext();

    void onAudioReady();

    void onRecordStateChange(int state);

    void onRecordStart(int recordTime);

    void onRecordProgress(int recordTime);

    void onFileChecked(boolean isOk, int result);

    void onUploadResult(boolean isSuccess);
}
