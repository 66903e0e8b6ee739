/*
 * Shows a firmware download and upgrade as a progress bar in a dialog. attach builds the views and
 * keeps the confirm button disabled. The caller then drives the dialog: startDownload,
 * updateProgress, and one of setDownloadDone, markSuccess or onDownloadFailed. The finished flag
 * they set decides which message onFinished shows when the bar completes. prepareUpgrade and
 * refreshResult reset the dialog or show its result.
 */
package app.devset.alarmtype;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseActivity2;

import com.lib.FunSDK;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.DownloadProgressBar;

public class FirmwareUpdateDialog extends BaseFrameDialog {

    /**
     * Set true by setDownloadDone and markSuccess, and false by onDownloadFailed and
     * prepareUpgrade. onFinished reads it to choose between the success and failure text.
     */
    public boolean finished = false;

    public DownloadProgressBar progressBar;
    public TextView progressText;

    public FirmwareUpdateDialog(Activity context) {
        super(context);
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * progressBar is assigned in attach, so every method that uses it needs attach to have run.
     */
    public void startDownload(){
        progressBar.start();
    }

    public void setDownloadDone(){
        progressBar.setProgress(100);
        finished = true;
    }

    /**
     * Fills the bar in its error state and shows the caller's text.
     */
    public void onDownloadFailed(String str){
        progressBar.setProgress(100);
        progressBar.setErrorResultState();
        progressText.setText(str);
        finished = false;
    }

    /**
     * Values of 100 or more are ignored, so completion comes only from the result methods. A
     * progress of 45 shows "Complete" followed by 45%.
     */
    public void updateProgress(String message, int progress){
        if(progress < 100) {
            frame.titleBar.setTitleText(message);
            progressBar.setProgress(progress);
            progressText.setText(FunSDK.TS("Complete") + progress + "%");
        }
    }

    public void setConfirmEnabled(boolean enabled){
        frame.rightButton.setEnabled(enabled);
    }

    public void setConfirmText(String str){
        frame.rightButton.setText(str);
    }

    public void markSuccess(){
        progressBar.setProgress(100);
        progressBar.setSuccessResultState();
        finished = true;
    }

    /**
     * Readies the dialog for a new run and shows it.
     */
    public void prepareUpgrade() {
        // Clears the previous result and empties the bar before showing, so a new run starts at 0.
        finished = false;
        progressBar.setProgress(0);
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Shows the run's result with the confirm button enabled.
     */
    public void refreshResult() {
        setConfirmEnabled(true);
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Switches the bar to its upgrading look and resets the percentage text to 0%.
     */
    public void startUpgrade(){
        progressBar.showUpgrading();
        frame.titleBar.setTitleText(FunSDK.TS("is_upgrading"));
        progressText.setText("0%");
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void attach(Activity context) {
        super.attach(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_firmware_updater, null);
        BaseActivity2.translateViews(wrapContent(rootView));

        frame.header.setVisibility(View.GONE);
        frame.contentLayout.setVisibility(View.VISIBLE);
        this.setContentView(rootView);

        progressBar = (DownloadProgressBar) rootView.findViewById(R.id.progress_view);
        progressText = (TextView) rootView.findViewById(R.id.progress_tv);

        frame.leftButton.setText(FunSDK.TS("cancel"));
        frame.leftButton.setVisibility(View.VISIBLE);
        frame.rightButton.setText(FunSDK.TS("ok"));
        frame.rightButton.setVisibility(View.VISIBLE);
        // Confirm starts disabled. onFinished and refreshResult enable it.
        frame.rightButton.setEnabled(false);

        frame.buttonDivider.setVisibility(View.VISIBLE);

        frame.titleBar.setLeftVisible(View.GONE);
        frame.titleBar.setTitleText(FunSDK.TS("Device_Update"));
        // Taps on the bar go to this dialog's click listener.
        progressBar.setOnClickListener(this);
        progressBar.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {
            @Override
            public void onStart() {
                // The bar and confirm stay disabled while a run is in progress.
                progressBar.setEnabled(false);
                setConfirmEnabled(false);
            }

            @Override
            public void onProgress(float currentProgress) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinished() {
                // On success only the message changes. On failure the bar is enabled again so it
                // can be tapped.
                if(finished) {
                    progressText.setText(FunSDK.TS("download_success_click"));
                } else {
                    progressBar.setEnabled(true);
                    progressText.setText(FunSDK.TS("download_failure_click"));
                }

                setConfirmEnabled(true);
            }

            @Override
            public void onFailed() {
                progressText.setText(FunSDK.TS("download_failure"));
            }
        });
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void setButtonListener(View.OnClickListener listener) {
        super.setButtonListener(listener);
    }
}
