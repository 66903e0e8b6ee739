/*
 * Abstract list-fragment base that swaps the ListFragment's default view for the subclass's
 * createContentView result. It then styles the activity status bar and translates the located root
 * layout, in that order. It mirrors BaseFragment, but has no touch consumption, no needsStatusBar
 * switch and no screen-size fields.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.ListFragment;

import app.util.DialogUtils;
import app.ui.BaseActivity2;

import com.xmtech.anysee.pro.R;

public abstract class BaseListFragment extends ListFragment {
	public View rootView;
	public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The default list view built by super is overwritten on the next line, so only
		// createContentView's view is returned and styled.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		rootView = createContentView(inflater, container, savedInstanceState);
		applyStatusBar();
		BaseActivity2.translateViews(findRootLayout(rootView));
		return rootView;
	}
	/**
	 * Same search as BaseFragment, except that the focused view comes from getActivity() instead of a
	 * stored activity field.
	 */
	public ViewGroup findRootLayout(View view){
		ViewGroup rootLayout = (ViewGroup) view.findViewById(R.id.layoutRoot);
		if(rootLayout==null){
			View current = getActivity().getCurrentFocus();
			if(current!=null) {
				rootLayout = (ViewGroup) current.getParent();
				if(rootLayout!=null){
					// 向上找到最外层的ViewGroup
					ViewParent temp = rootLayout.getParent();
					while(temp instanceof ViewGroup){
						rootLayout = (ViewGroup) temp;
						temp = rootLayout.getParent();
					}
				}
				else
					rootLayout = (ViewGroup) current;
			}
		}
		return rootLayout;
	}

	/**
	 * Always styles the status bar: light and translucent on API 23 and up, black below.
	 * Exceptions are printed and ignored.
	 */
	public final void applyStatusBar() {
		// 状态栏
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				DialogUtils.setLightStatusBar(getActivity(), true);
				DialogUtils.setTranslucentStatusBar(getActivity());
			} else {
				DialogUtils.setStatusBarColor(getActivity(),R.color.black);
			}
			DialogUtils.fitStatusBar((ViewGroup)rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
