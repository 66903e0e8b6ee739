/*
 * Shows one CheckBox per weekday, checked from the incoming mask, and on OK rebuilds the mask from
 * the boxes. Bit i, box i and DAY_KEYS[i] refer to the same day, so both directions share one
 * index. getWeekMaskText turns a mask into display text for other screens. Back closes without a
 * result, so the caller gets RESULT_CANCELED.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.ui.BaseActivity2;

/**
 * Picks the days of a week. Bit 0 of the mask is Sunday, bit 6 Saturday. The result holds the
 * new mask in "WeekMask".
 */
public class WeekSelectActivity extends BaseActivity2 {
    /**
     * Order matters: index i is the day of bit i and is also used as a translation key.
     */
    public static final String[] DAY_KEYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private final CheckBox[] dayBoxes = new CheckBox[7];

    public static void startForResult(Activity activity, int weekMask, int requestCode) {
        // Passes type 0.
        startForResult(activity, weekMask, 0, requestCode);
    }

    public static void startForResult(Activity activity, int weekMask, int type, int requestCode) {
        Intent intent = new Intent(activity, WeekSelectActivity.class);
        intent.putExtra("WeekMask", weekMask);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Every day gives "every_day", no day "Never", otherwise the day names in week order.
     */
    public static String getWeekMaskText(int weekMask) {
        // Bits above bit 6 are ignored, so a mask with extra high bits still gives the day text.
        int mask = weekMask & 0x7F;
        if (mask == 0x7F) {
            return FunSDK.TS("every_day");
        }
        if (mask == 0) {
            return FunSDK.TS("Never");
        }
        StringBuilder sb = new StringBuilder();
        // Example: 0x3E (bits 1 to 5) gives the Monday to Friday names separated by spaces; 0x41
        // gives Sunday and Saturday.
        for (int i = 0; i < 7; i++) {
            if ((mask & (1 << i)) != 0) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(FunSDK.TS(DAY_KEYS[i]));
            }
        }
        return sb.toString();
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // A missing mask leaves every box unchecked.
        int weekMask = getIntent().getIntExtra("WeekMask", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        XTitleBar titleBar = new XTitleBar(this, null);
        titleBar.setTitleText(FunSDK.TS("Repeat"));
        titleBar.setRightTitleText(FunSDK.TS("OK"));
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                returnResult();
            }
        });
        root.addView(titleBar);
        for (int i = 0; i < 7; i++) {
            CheckBox box = new CheckBox(this);
            box.setText(FunSDK.TS(DAY_KEYS[i]));
            box.setChecked((weekMask & (1 << i)) != 0);
            box.setPadding(24, 24, 24, 24);
            dayBoxes[i] = box;
            root.addView(box);
        }
        setContentView(root);
    }

    private void returnResult() {
        // Built from the boxes alone, so any bits above bit 6 in the incoming mask are not
        // returned.
        int mask = 0;
        for (int i = 0; i < 7; i++) {
            if (dayBoxes[i].isChecked()) {
                mask |= 1 << i;
            }
        }
        Intent data = new Intent();
        data.putExtra("WeekMask", mask);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onStatusChange(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
