/*
 * Wraps an Android Dialog that shows a spinner and a tip text, sized to 40% of the screen width.
 * getInstance keeps one shared instance and rebuilds it, dismissing the old one, whenever the
 * requested context differs from the base context of the shared dialog. create builds an
 * independent instance that the caller shows and hides itself. isShowingFor only compares contexts
 * and does not check visibility. The constructor needs an Activity context, because initDialog
 * casts it to read display metrics.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;
import app.resources.ResourceStrings;
import app.resources.ResourceStyles;

/**
 * 滚动等待提示窗口
 */
@SuppressLint("NewApi")
public class LoadingDialog {


	public Dialog dialog;
	public View view;

	public static LoadingDialog instance;
	public TextView tipText;

	/**
	 * Any exception falls through to building a fresh instance. For example, after dismissDialog
	 * has nulled the dialog, getDialog().getContext() throws, and a new dialog is created.
	 */
	public static LoadingDialog getInstance(Context context){
		try{
			if(instance == null){
				instance = new LoadingDialog(context);
			}else{
				// The dialog's context is a wrapper around the one it was created with, so the
				// base context is what gets compared with the caller's.
				ContextWrapper cw = (ContextWrapper) instance.getDialog().getContext();
				Context c = cw.getBaseContext();
				if(!c.equals(context)){
					instance.dismissDialog();
					instance = new LoadingDialog(context);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			instance = new LoadingDialog(context);
		}
		return instance;
	}

	//如果客户在短时间内请求两次加载框 上个加载框会取消 为了避免出现这种情况
	//可以用该方法构造一个加载框对象，然后自己控制显示或者隐藏
	public static LoadingDialog create(Context context){

		try{
			LoadingDialog ld = new LoadingDialog(context);
			return ld;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isShowingFor(Context context){
		try{
			if(instance != null){
				if(instance.getDialog() == null)
					return false;
				ContextWrapper cw = (ContextWrapper) instance.getDialog().getContext();
				Context c = cw.getBaseContext();
				if(c.equals(context)){
					return true;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public void setCancelable(boolean isCancel){
		dialog.setCancelable(isCancel);
	}

	public void setCanceledOnTouchOutside(boolean isCancel){
		dialog.setCanceledOnTouchOutside(isCancel);
	}

	/**
	 * The dialog is nulled here, so this instance can't be shown again and getInstance will
	 * replace it.
	 */
	public void dismissDialog(){
		if(dialog != null){

			if(dialog.isShowing()){
				try{
					dialog.dismiss();
				}catch (Exception e){
					System.out.println(LoadingDialog.class.getSimpleName()+"发生异常！！！！");
					e.printStackTrace();
				}
			}
			dialog = null;

		}
	}

	/**
	 * Unlike dismissDialog, this keeps the dialog so the same instance can be shown again.
	 */
	public void dismissQuietly(){
		try{
			if(dialog != null){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public Dialog getDialog(){
		return dialog;
	}

	public LoadingDialog(Context context){
		initDialog(context);
	}

	public final void initDialog(Context context){
		// With a null context, dialog and tipText stay null, and show and showMessage then fail
		// inside their catch blocks.
		if(context == null) return;
		dialog = new Dialog(context, ResourceStyles.loading_dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(ResourceLayouts.loading_dialog, null);
		ProgressBar progressBar =view.findViewById(ResourceIds.loading_progress);
		tipText = view.findViewById(ResourceIds.loading_tip);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);

		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();


		// 宽度为屏幕宽度的40%
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a screen 1080 px wide gives (int)(1080 × 0.4) = 432 px.
		lp.width = (int) (dm.widthPixels * 0.4);
		win.setAttributes(lp);
	}


	public void show(){
		try{
			// Each show resets the tip to the default string, replacing any text set earlier by
			// showMessage.
			tipText.setText(ResourceStrings.default_loading_tip);
			if(dialog != null){
				if(!dialog.isShowing()){
					dialog.show();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void showMessage(String msg){
		try{
			// A null, empty or whitespace-only message hides the tip line instead of showing blank
			// text.
			if(msg != null  && msg.length() > 0 && !msg.trim().equals("") && tipText != null){
				tipText.setText(msg);
				tipText.setVisibility(View.VISIBLE);
			}else{
				tipText.setVisibility(View.GONE);
			}
			dialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
