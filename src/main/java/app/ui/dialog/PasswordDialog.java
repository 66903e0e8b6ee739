/*
 * Builds and immediately shows an AlertDialog with a password field, a title, a hint, an error
 * line and OK/cancel buttons. The constructor then replaces the window content with the layout,
 * and initViews looks up the views in that window. Callers attach button listeners and may set a
 * DismissCallback. dismissWithResult records a boolean, which onDismiss then hands to that
 * callback. Several setters return this so they can be chained.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.resources.ResourceDrawables;
import app.resources.ResourceIds;
import app.resources.ResourceLayouts;

import com.lib.FunSDK;

public class PasswordDialog implements DialogInterface.OnDismissListener{
    public TextView titleView;
    public TextView hintView;
    public Button cancelButton;
    public Button okButton;
    public TextView errorView;
    public EditText inputField;
    public AlertDialog dialog;

    public PasswordDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        dialog.setView(inflater.inflate(ResourceLayouts.password_dialog, null));
        // The dialog is shown before its window content is replaced; initViews runs after
        // setContentView because it finds the views in that content.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(ResourceLayouts.password_dialog);
        window.setBackgroundDrawableResource(ResourceDrawables.password_dialog_background);
        initViews();
    }

    /**
     * Dismissing by any route other than dismissWithResult reports whatever value was stored last,
     * which is false until the first call.
     */
    public boolean dismissResult;
    public void dismissWithResult(boolean result){
        dismissResult = result;
        dialog.dismiss();
    }

    public String getInput() {
        return inputField.getText().toString();
    }

    public final void initViews(){
        okButton = (Button) dialog.findViewById(ResourceIds.password_ok);
        cancelButton = (Button) dialog.findViewById(ResourceIds.password_cancel);
        inputField = (EditText) dialog.findViewById(ResourceIds.password_input);
        titleView = (TextView) dialog.findViewById(ResourceIds.password_title);
        hintView = (TextView)dialog.findViewById(ResourceIds.password_hint);
        errorView = (TextView) dialog.findViewById(ResourceIds.password_error);
        // The error view starts with the text that FunSDK.TS returns for the key
        // Password_Error_Tip.
        errorView.setText(FunSDK.TS("Password_Error_Tip"));
        inputField.requestFocus();
    }

    /**
     * Returns false when the dialog is null or the check throws.
     */
    public boolean isShowing() {
        try {
            if(dialog != null) {
                return dialog.isShowing();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public PasswordDialog setCancelable(boolean cancelable){
        dialog.setCancelable(cancelable);
        return this;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setInput(String text) {
        inputField.setText(text);
    }

    public PasswordDialog setOkListener(View.OnClickListener onClickListener) {
        this.okButton.setOnClickListener(onClickListener);
        return this;
    }

    public DismissCallback callback;
    public interface DismissCallback{
        public void onDismissed(DialogInterface dialog,boolean result);
    }

    /**
     * This class becomes the dismiss listener only here, so without setCallback, onDismiss is
     * never invoked. Any other dismiss listener on the dialog is replaced.
     */
    public PasswordDialog setCallback(DismissCallback callback){
        this.callback = callback;
        dialog.setOnDismissListener(this);
        return this;
    }

    public PasswordDialog setCancelListener(View.OnClickListener onClickListener) {
        cancelButton.setOnClickListener(onClickListener);
        return this;
    }

    public void setErrorText(String error){
        errorView.setText(error);
    }

    public void setHintText(String text){
        hintView.setText(text);
    }

    /**
     * Skips the call when the dialog is already visible, so repeated calls don't stack shows.
     */
    public void show() {
        try {
            if(!isShowing()) {
                dialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(callback != null){
            callback.onDismissed(dialog,dismissResult);
        }
    }
}
