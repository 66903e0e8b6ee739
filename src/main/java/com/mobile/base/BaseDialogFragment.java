/*
 * Abstract dialog-fragment base that, when asked for its view, passes rootView through
 * BaseActivity2.translateViews and then styles the dialog's status bar through DialogUtils.
 * onCreateView inflates nothing itself, so rootView must already hold the view when the framework
 * calls it. The two locale checks compare only the language part of the default locale, ignoring
 * case.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.util.DialogUtils;
import app.ui.BaseActivity2;

import com.xmtech.anysee.pro.R;

import java.util.Locale;

public abstract class BaseDialogFragment extends DialogFragment {
	public View rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		BaseActivity2.translateViews((ViewGroup) rootView);
		applyStatusBar((ViewGroup)rootView);
		return rootView;
	}

	/**
	 * On API 23 and up the dialog's status bar is made light and translucent; older releases get a
	 * black bar. Any exception is printed and swallowed, so a failure only skips the styling.
	 */
	public void applyStatusBar(ViewGroup rootView) {
		// 状态栏
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				DialogUtils.setDialogLightStatusBar(getDialog(), true);
				DialogUtils.setDialogTranslucentStatusBar(getDialog());
			} else {
				DialogUtils.setDialogStatusBarColor(getDialog(), R.color.black);
			}
			DialogUtils.fitStatusBar(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

public boolean isJapanese() {
	return Locale.getDefault().getLanguage().compareToIgnoreCase("ja") == 0;
}
	public boolean isVietnamese() {
		return Locale.getDefault().getLanguage().compareToIgnoreCase("vi") == 0;
	}

}
