package app.devset.alarmtype;

import android.app.Activity;

import app.main.alarm.AlarmIntervalDialog;

/**
 * Alarm push interval picker of the alarm push screen; reports the saved interval as text.
 */
public class RingPicker extends AlarmIntervalDialog {

    public interface OnSelectedListener {
        void onSelected(String result);
    }

    private OnSelectedListener onSelectedListener;

    public RingPicker(Activity activity) {
        super(activity);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    @Override
    public void onIntervalSaved(String text) {
        super.onIntervalSaved(text);
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(text);
        }
    }
}
