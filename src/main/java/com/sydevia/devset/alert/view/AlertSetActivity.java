/*
 * Hosts the screen where a smart alert shape is drawn. It reads the alert type, the direction and
 * any saved points from the intent, then adds the preview and function fragments in one
 * transaction. Its public methods pass actions between the two fragments: shape choice, undo,
 * clear and direction go to the preview, and the revoke button state goes to the function row.
 * Saved points wait in a field until the preview reports its layout is ready, and are then
 * restored once. Save serializes the preview's points to JSON and finishes with RESULT_OK.
 */
package com.sydevia.devset.alert.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.smartanalyze.Points;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.List;

import app.ui.BaseActivity2;

/**
 * Hosts the smart alert drawing screen: the live preview with the shape overlay and the function
 * row. Extras: "alertType" (0 line, 1 area, 2 and 3 goods), optional "points" (JSON list of rule
 * points, 0..8192) and "direction". Save returns the drawn points, direction and alert type in
 * the same extras with RESULT_OK.
 */
public class AlertSetActivity extends BaseActivity2 {
    private int alertType;
    private int direction;
    /**
     * Raw JSON from the "points" extra. It stays set until the first onPreviewLayoutReady and is
     * then cleared, so a restore happens at most once.
     */
    private String initialPoints;
    private AlertSetPreviewFragment previewFragment;
    private AlertSetFunctionFragment functionFragment;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_alert_set);
        alertType = getIntent().getIntExtra("alertType", 0);
        direction = getIntent().getIntExtra("direction", 0);
        initialPoints = getIntent().getStringExtra("points");
        XTitleBar titleBar = findViewById(R.id.devset_alert_set_title);
        titleBar.setTitleText(FunSDK.TS("TR_Smart_Alarm"));
        titleBar.setLeftClick(this::finish);
        previewFragment = new AlertSetPreviewFragment();
        functionFragment = new AlertSetFunctionFragment();
        // Fragment commits run asynchronously, so the preview is not drawn yet when this returns;
        // restoring points therefore waits for onPreviewLayoutReady.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.devset_alert_set_preview, previewFragment)
                .add(R.id.devset_alert_set_function, functionFragment)
                .commit();
    }

    public int getAlertType() {
        return alertType;
    }

    /**
     * Any change of function disables revoke, whatever the index is.
     */
    public void onFunctionChanged(int index) {
        functionFragment.setRevokeEnabled(false);
    }

    public void onFunctionSelected(int shapeType) {
        previewFragment.setShapeType(shapeType);
        // Only line alerts (type 0) carry a direction, so area and goods shapes get none.
        if (alertType == 0) {
            previewFragment.setShapeDirection(direction);
        }
    }

    public void onSaveClick() {
        List<Points> points = previewFragment.getPoints();
        Intent data = new Intent();
        data.putExtra("alertType", alertType);
        data.putExtra("direction", direction);
        // The points are encoded with the same fastjson list format that onPreviewLayoutReady
        // parses.
        data.putExtra("points", JSON.toJSONString(points));
        setResult(RESULT_OK, data);
        finish();
    }

    public void onRevokeClick() {
        previewFragment.undoShape();
    }

    public void onRevertClick() {
        previewFragment.clearShape();
    }

    public void onBoundaryDirectionClick() {
        DirectionSelectDialog dialog = new DirectionSelectDialog();
        dialog.setSelectedDirection(direction);
        // A chosen direction updates the field, so Save returns it, and also redraws the preview's
        // shape.
        dialog.setOnDirectionSelectListener(selected -> {
            direction = selected;
            previewFragment.setShapeDirection(selected);
        });
        dialog.show(getSupportFragmentManager(), DirectionSelectDialog.class.getSimpleName());
    }

    public void setRevokeEnabled(boolean enable) {
        functionFragment.setRevokeEnabled(enable);
    }

    public void onPreviewLayoutReady() {
        if (initialPoints != null) {
            // parseArray can return null. In that case nothing is restored, but the string is
            // still cleared.
            List<Points> list = JSON.parseArray(initialPoints, Points.class);
            if (list != null) {
                previewFragment.restorePoints(list, list.size());
            }
            // Clearing the field stops a later layout pass from overwriting what the user has
            // drawn since.
            initialPoints = null;
        }
    }

    @Override
    public void onStatusChange(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
