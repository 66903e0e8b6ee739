/*
 * Edits a device name in a plain dialog whose text field starts with the current name. On OK the
 * entered name, or the hint when the field is empty, is passed to NameConfirmListener and the
 * dialog closes. The constructors store their arguments before initView, which reads them.
 */
package app.devset.alarmtype;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.BaseActivity2;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xmtech.anysee.pro.R;

public class ModifyDeviceNameDialog extends BaseAlarmDialog {

    public Context context;
    public String deviceName;
    public String inputName;
    public String defaultTitle;

    public TextView titleView;
    public EditText nameEdit;
    public TextView okButton;

    public View contentView;

    public NameConfirmListener mCb;

    /**
     * The title falls back to the translated "modify_dev_name" text, because defaultTitle stays
     * null here.
     */
    public ModifyDeviceNameDialog(Context context, String deviceName) {
        this.context = context;
        this.deviceName = deviceName;
        initView();
    }

    public ModifyDeviceNameDialog(Context context, String deviceName, String defaultTitle) {
        this.context = context;
        this.deviceName = deviceName;
        this.defaultTitle = defaultTitle;
        initView();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public final void initView() {
        dialog = new Dialog(context, R.style.SimpleDialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_modify_devname, null);
        BaseActivity2.translateViews(findRootGroup(contentView));
        dialog.setContentView(contentView);
        initDialogWindow((ViewGroup) contentView);
        titleView = contentView.findViewById(R.id.modify_title);
        titleView.setText(defaultTitle == null ? FunSDK.TS("modify_dev_name") : defaultTitle);
        nameEdit = contentView.findViewById(R.id.dev_name);
        nameEdit.setText(deviceName);

        okButton = contentView.findViewById(R.id.modify_ok);
        okButton.setOnClickListener(this);
    }

    public void setCallback(NameConfirmListener callback) {
        mCb = callback;
    }

    /**
     * The hint is also the value returned when OK is tapped with an empty field.
     */
    public void setHint(String hint) {
        if(null != nameEdit) {
            nameEdit.setHint(hint);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.modify_ok) {
            String orName;

            // Empty input returns the hint unchanged. Typed input loses every double quote and
            // backslash, so a"b\c becomes abc.
            if (nameEdit.getText().toString().isEmpty()) {
                orName = nameEdit.getHint().toString();
            } else {
                orName = nameEdit.getText().toString();
                orName = orName.replace("\"", "");
                orName = orName.replace("\\", "");
            }
            inputName = orName;

            // setCallback must be called before OK is tapped, because mCb is used without a null
            // check.
            mCb.onConfirm(orName);
            dialog.dismiss();
        }

    }

    public void show() {
        dialog.show();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public interface NameConfirmListener {
        void onConfirm(String name);
    }

}
