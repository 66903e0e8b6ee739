/*
 * A themed, title-less Dialog whose current instance and views are kept in static fields, so only
 * one is active at a time. showDialog dismisses any previous instance, inflates the layout and
 * stores its views in those fields. It then fills in the title, message, summary, progress-bar
 * visibility and button, and shows the dialog. The static setters then update that shared dialog
 * afterwards. Most of them do nothing until an instance exists, but setProgressVisible and
 * setButton use the view fields without that check.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;
import app.resources.ResourceStyles;

public class ProgressDialog extends Dialog {

	public static TextView titleView;
	public static TextView summaryView;
	public static TextView messageView;
	public static Button confirmButton;

	public static View contentView;
	public static ProgressBar progressBar;

	/**
	 * This is static and starts at 100, so a maximum set for one dialog carries over to later
	 * ones.
	 */
	public static int maxProgress = 100;

	public static void setMaxProgress(int max){
		if(instance != null){
			// A non-positive maximum is ignored, which also keeps the division in setProgress from
			// dividing by zero.
			if(max > 0){
				maxProgress = max;
			}
		}
	}

	public static void setProgress(int value){
		// Shows the remaining share as a truncated percentage. For example, max 200 and value 50
		// give (200 − 50) × 100 / 200 = 75.
		if(instance != null){
			// 以百分比显示剩余部分
			progressBar.setSecondaryProgress((maxProgress - value) * 100 / maxProgress);
		}
	}


	public static void setProgressVisible(boolean visible){
		if(visible){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
	}

	public static void setMessage(String message){
		if(instance != null){
			messageView.setText(message);
		}
	}
	
	public static void setSummary(String summary){
		if(instance != null){
			summaryView.setText(summary);
		}
	}

	public static void setButton(String text, View.OnClickListener listener){
		// Empty text hides the button. A null text throws here because equals is called on it.
		if(text.equals("")){
			confirmButton.setVisibility(View.GONE);
		}else{
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setText(text);
			confirmButton.setOnClickListener(listener);
		}
	}

	public ProgressDialog(Context context,int theme) {
		super(context, theme);
		// Window features must be requested before any content view is set, so this runs in the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static ProgressDialog instance;
	public static boolean isInstanceShowing(){
		return instance != null && instance.isShowing();
	}
	/**
	 * Clearing the static field makes isInstanceShowing return false and makes the
	 * instance-guarded setters no-ops.
	 */
	public static void dismissCurrent(){
		if(instance != null){
			instance.dismissSelf();
			instance = null;
		}
	}
	/**
	 * This dismisses the static instance, whichever object it is called on.
	 */
	public void dismissSelf(){
		if(instance != null){
			instance.dismiss();
		}
	}
	
	/**
	 * When called with a String, this overload wins over Dialog.setTitle(CharSequence), so the
	 * text goes into the layout's title view.
	 */
	public void setTitle(String title){
		if(instance != null){
			titleView.setText(title);
		}
	}

	public static ProgressDialog showDefault(Context context, String title, String message,
			String summary,String buttonText,View.OnClickListener listener, OnDismissListener dismissListener) {
		return showDialog(context, title, message, summary,buttonText, listener, dismissListener,true);
	}
	public static ProgressDialog showDialog(Context context, String title, String message, 
			String summary,String buttonText,View.OnClickListener listener, OnDismissListener dismissListener,
			boolean showProgressBar) {
		if(instance != null){
			instance.dismissSelf();
		}
		// The instance is assigned before the setters below run, so their instance checks pass.
		instance = new ProgressDialog(context, ResourceStyles.progress_dialog);

		contentView = LayoutInflater.from(context).inflate(ResourceLayouts.progress_dialog, null);
		titleView = contentView.findViewById(ResourceIds.progress_title);
		progressBar = contentView.findViewById(ResourceIds.progress_bar);
		messageView = contentView.findViewById(ResourceIds.progress_message);
		summaryView = contentView.findViewById(ResourceIds.progress_summary);
		confirmButton = contentView.findViewById(ResourceIds.progress_button);
		instance.setContentView(contentView);
		instance.setTitle(title);
		setMessage(message);
		setSummary(summary);
		setProgressVisible(showProgressBar);
		setButton(buttonText,listener);

		instance.setCanceledOnTouchOutside(false);
		if(dismissListener != null)
			instance.setOnDismissListener(dismissListener);
		instance.show();
		return instance;
	}
}
