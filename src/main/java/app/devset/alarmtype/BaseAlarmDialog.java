/*
 * Base for alarm dialogs: holds the Dialog, finds a root view group for translation, prepares the
 * dialog's status bar, toggles password masking in an EditText, and parses a Wi-Fi capability
 * string into static encryption and auth fields.
 */
package app.devset.alarmtype;

import android.app.Dialog;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.util.DialogUtils;

import com.lib.IFunSDKResult;
import com.xmtech.anysee.pro.R;

public abstract class BaseAlarmDialog implements View.OnClickListener, IFunSDKResult {

    public FragmentActivity hostActivity;

    public Dialog dialog;
    /**
     * Static, so every instance and caller shares the last result of parseSecurity.
     */
    public static String encryption = "";
    public static String authType = "";

    /**
     * WPA2 is tested before WPA because a "WPA2" string also contains "WPA"; CCMP maps to AES.
     */
    public static void parseSecurity(String capEncryTypeStr) {
        if ((capEncryTypeStr.contains("WPA2")) && (capEncryTypeStr.contains("CCMP"))) {
            encryption = "AES";
            authType = "WPA2";
        } else if (capEncryTypeStr.contains("WPA2") && capEncryTypeStr.contains("TKIP")) {
            encryption = "TKIP";
            authType = "WPA2";
        } else if (capEncryTypeStr.contains("WPA") && capEncryTypeStr.contains("TKIP")) {
            encryption = "TKIP";
            authType = "WPA";
        } else if (capEncryTypeStr.contains("WPA") && capEncryTypeStr.contains("CCMP")) {
            encryption = "AES";
            authType = "WPA";
        } else if (!capEncryTypeStr.contains("WEP")) {
            encryption = "NONE";
            authType = "OPEN";
        }
    }



    /**
     * Uses the layout's own root when present; otherwise climbs from the host activity's focused
     * view to its topmost ViewGroup parent. Can return null when neither is found.
     */
    public ViewGroup findRootGroup(View rootView) {
        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.layoutRoot);
        if (content != null) {
            return content;
        }
        if (hostActivity != null) {
            View view = hostActivity.getCurrentFocus();
            if (view != null) {
                ViewParent parent1 = view.getParent();
                if(null != parent1){
                    content = (ViewGroup) parent1;
                    // Stops at the first parent that is not a ViewGroup, keeping the last
                    // ViewGroup seen.
                    while ((parent1 = parent1.getParent()) instanceof ViewGroup) {
                        content = (ViewGroup) parent1;
                    }
                }else{
                    content = (ViewGroup) view;
                }

            }
        }
        return content;
    }

    /**
     * No transformation means the text is visible, so it gets masked; any transformation is
     * removed to show it.
     */
    public void togglePasswordVisibility(View rootView, int editTextId) {
        EditText editText = (EditText) rootView.findViewById(editTextId);
        TransformationMethod transformationMethod = editText.getTransformationMethod();
        if (transformationMethod == null) {
            editText.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            editText.setTransformationMethod(null);
        }
        // Moves the cursor to the end, since changing the transformation resets the selection.
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * On API 23 and up, sets a light, transparent status bar; below that, a black one. Status-bar
     * padding is added in both cases, and any exception is printed and skipped.
     */
    public void initDialogWindow(ViewGroup rootView) {
        if (dialog == null) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogUtils.setStatusBarLightMode(dialog, true);
                DialogUtils.setTransparentStatusBar(dialog);
            } else {
                DialogUtils.setStatusBarColor(dialog, R.color.black);
            }
            DialogUtils.applyStatusBarPadding(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
