/*
 * Asks the user for a label and returns it to the calling activity as the "Label" extra with
 * RESULT_OK. Tapping the confirm view with an empty field shows a toast and keeps the screen open.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BaseActivity;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xmtech.anysee.pro.R;

public class AlarmSettingLabelActivity extends BaseActivity {

    public TextView sureView;
    public EditText labelInput;
    public String label;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_label);
        AnimationUtils.loadAnimation(this,R.anim.popshow_anim);

        sureView = (TextView) findViewById(R.id.tv_sure);
        labelInput = (EditText) findViewById(R.id.set_label);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                label = labelInput.getText().toString();
                // Only non-empty text ends the activity, so a caller reading RESULT_OK never gets
                // an empty label; whitespace-only text still passes because nothing trims it.
                if (label != null && !label.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("Label", label);
                    setResult(RESULT_OK, intent);
                    finish();
                }else Toast.makeText(getApplication(), FunSDK.TS("label_tip"), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public boolean shouldCleanup() {
        return false;
    }

    /**
     * No SDK result messages are handled here; every message gets 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
