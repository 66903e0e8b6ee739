/*
 * Abstract fragment base that records the host activity and screen size on attach, builds its view
 * through the createContentView hook, styles the activity's status bar, runs translateViews over a
 * root layout it locates, and consumes touches on its root view. Order matters: onAttach must
 * store activity before onCreateView runs, because findRootLayout reads it. needsStatusBar gates
 * the status-bar styling, so setStatusBarEnabled only has an effect if it is called before the
 * view is created.
 */
package com.mobile.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import app.util.DialogUtils;
import app.ui.BaseActivity2;

import com.xmtech.anysee.pro.R;

public abstract class BaseFragment extends Fragment implements View.OnTouchListener {
	public Activity activity;
	public View rootView;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
        // Screen size is taken once per attach from the default display's metrics, in pixels.
        DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public boolean needsStatusBar = true;
	public int screenWidth;
	public int screenHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        rootView = createContentView(inflater, container, savedInstanceState);
		applyStatusBar();
		BaseActivity2.translateViews(findRootLayout(rootView));
		rootView.setOnTouchListener(this);
		return rootView;
	}



	/**
	 * Subclasses must override this hook; a null result makes view.findViewById in findRootLayout
	 * throw.
	 */
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	/**
	 * Prefers the child with id layoutRoot. Otherwise it starts from the focused view's parent and
	 * climbs through every ViewGroup ancestor, returning the outermost one. If the focused view
	 * has no parent, the focused view itself is cast to ViewGroup. With nothing focused, it
	 * returns null.
	 */
	public ViewGroup findRootLayout(View view){
		ViewGroup rootLayout = (ViewGroup) view.findViewById(R.id.layoutRoot);
		if(rootLayout==null){
			View current = activity.getCurrentFocus();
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
	 * Returns early when needsStatusBar is false. Otherwise it styles the host activity's window:
	 * light and translucent on API 23 and up, black below. Exceptions are printed and ignored.
	 */
	public final void applyStatusBar() {
		if (!needsStatusBar) {
			return;
		}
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

	/**
	 * True once the host activity is destroyed (checked only on API 17 and up) or the fragment is
	 * being removed. When getActivity() is null, the result depends only on isRemoving().
	 */
	public boolean isFinished() {
		// isDestroyed() is only called on API 17 and above. Below that, only isRemoving() decides.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity() != null && getActivity().isDestroyed()) {
			return true;
		} else if(isRemoving()){
			return true;
		}
		return false;
	}

	public void setStatusBarEnabled(boolean enabled) {
		this.needsStatusBar = enabled;
	}

	/**
	 * Returning true consumes every touch on the root view, so touches never pass to views stacked
	 * beneath this fragment.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
