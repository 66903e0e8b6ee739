/*
 * Shows a frameless, untitled dialog whose layout holds one title text view, with the text taken
 * from the public title field. The view is looked up in onCreateView and its text is applied later
 * in onActivityCreated, so title must be set before that callback runs.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mobile.base.BaseDialogFragment;
import com.xmtech.anysee.pro.R;

public class CustomDialogTip extends BaseDialogFragment {
  public TextView titleView;
  public String title;
  public Handler handler = new Handler();

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    titleView.setText(title);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // STYLE_NO_FRAME drops the default dialog frame, so the look comes from the given style
    // resource alone.
    setStyle(STYLE_NO_FRAME, R.style.smart_analyze_dialog_dialog);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    rootView = inflater.inflate(R.layout.smart_analyze_dialog,null);
    titleView = (TextView) rootView.findViewById(R.id.smart_analyze_dialog_title);
    return super.onCreateView(inflater, container, savedInstanceState);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Queued callbacks and messages are removed before the reference is cleared, so nothing posted
    // to this handler runs after destruction.
    handler.removeCallbacksAndMessages(null);
    handler = null;
  }
}
