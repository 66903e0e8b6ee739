/*
 * A horizontal strip of two text items laid over a VideoPlayerBase: "1:1" for MODE_ORIGINAL, and a
 * second item labelled 180 or 360 for the fish-eye correction. fishMode holds the correction the
 * device supports, currentMode the mode last applied, and available whether the device has a
 * fish-eye mode at all. showMode sets fishMode and available and shows the strip. applyMode
 * highlights the active item and hands the mode to the player. toggleView, reached through several
 * touch-named aliases, shows the strip again only when a player is set and available is true. Most
 * other public methods are aliases of showFish180, showFish360, hideView, resetView or clearView.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.util.SharedPrefs;
import app.player.VideoPlayerBase;

/**
 * Small switch laid over the video of a fish-eye or panoramic device. Its items set the player's
 * display mode: the original picture, or the 180 or 360 degree correction.
 */
public class SwitchFishEyeView extends LinearLayout implements View.OnClickListener {
    /**
     * These values go unchanged to the player's setPlayerMode.
     */
    public static final int MODE_ORIGINAL = 0;
    public static final int MODE_180 = 1;
    public static final int MODE_360 = 2;

    public VideoPlayerBase player;
    public TextView originalItem;
    public TextView modeItem;
    /**
     * Holds 360 until a device mode is shown.
     */
    public int fishMode = MODE_360;
    public int currentMode = MODE_ORIGINAL;
    public boolean available;

    public SwitchFishEyeView(Context context, VideoPlayerBase player) {
        super(context);
        this.player = player;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        originalItem = createItem(context, "1:1");
        modeItem = createItem(context, "360");
        // Starts hidden; showMode is what makes it visible.
        setVisibility(GONE);
    }

    private TextView createItem(Context context, String text) {
        TextView item = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad / 2, pad, pad / 2);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setBackgroundColor(Color.argb(128, 0, 0, 0));
        item.setOnClickListener(this);
        addView(item);
        return item;
    }

    public VideoPlayerBase getPlayer() {
        return player;
    }

    @Override
    public void onClick(View v) {
        // The second item applies fishMode, so on a 180 device it selects MODE_180.
        applyMode(v == originalItem ? MODE_ORIGINAL : fishMode);
    }

    private void applyMode(int mode) {
        currentMode = mode;
        // Both the selected state and the text colour are set; yellow marks the active item.
        originalItem.setSelected(mode == MODE_ORIGINAL);
        modeItem.setSelected(mode != MODE_ORIGINAL);
        originalItem.setTextColor(mode == MODE_ORIGINAL ? Color.YELLOW : Color.WHITE);
        modeItem.setTextColor(mode != MODE_ORIGINAL ? Color.YELLOW : Color.WHITE);
        // The player is null after releaseView, and then only the items change.
        if (player != null) {
            player.setPlayerMode(mode);
        }
    }

    private void showMode(int mode) {
        fishMode = mode;
        available = true;
        modeItem.setText(mode == MODE_180 ? "180" : "360");
        setVisibility(VISIBLE);
        // Keeps the original view if that was chosen, otherwise moves to the new correction:
        // currentMode 360 followed by showMode(MODE_180) applies 180, while currentMode 0 stays 0.
        applyMode(currentMode == MODE_ORIGINAL ? MODE_ORIGINAL : mode);
    }

    /**
     * Shows the switch only for a device stored as 180 or 360 degree fish-eye.
     */
    public void setFishShow(String devId) {
        SharedPrefs prefs = SharedPrefs.getInstance(getContext());
        // Keys are built by appending the device id, and 360 is checked first, so a device flagged
        // for both gets 360.
        if (prefs.getBoolean("is_fish_sw_360" + devId, false)) {
            showMode(MODE_360);
        } else if (prefs.getBoolean("is_fish_sw_180" + devId, false)) {
            showMode(MODE_180);
        } else {
            // With available false, toggleView cannot show the strip again.
            available = false;
            setVisibility(GONE);
        }
    }

    public void showFishEye() {
        // Uses the last known fishMode, which is 360 if no device mode was ever shown.
        showMode(fishMode);
    }

    public void showFish180() {
        showMode(MODE_180);
    }

    public void showFish360() {
        showMode(MODE_360);
    }

    public void show180() {
        showFish180();
    }

    public void show180Mode() {
        showFish180();
    }

    public void show180View() {
        showFish180();
    }

    public void switchTo180() {
        showFish180();
    }

    public void switchToFishEye180() {
        showFish180();
    }

    public void show360() {
        showFish360();
    }

    public void show360Mode() {
        showFish360();
    }

    public void show360View() {
        showFish360();
    }

    public void switchTo360() {
        showFish360();
    }

    public void switchToFishEye360() {
        showFish360();
    }

    /**
     * Panoramic types 1 and 180 use the 180 degree correction, others the 360 one.
     */
    public void showPanoramic(int type) {
        // Type 180 gives MODE_180, and type 360 or 2 gives MODE_360.
        showMode(type == 1 || type == 180 ? MODE_180 : MODE_360);
    }

    /**
     * Applies the current mode again, for a player that was rebuilt.
     */
    public void switchFishEye() {
        applyMode(currentMode);
    }

    public void switchPanoramic() {
        applyMode(currentMode);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public boolean isFishVisible() {
        return isShowing();
    }

    public void toggleView() {
        if (isShowing()) {
            setVisibility(GONE);
        } else if (player != null && available) {
            setVisibility(VISIBLE);
        }
    }

    public void toggleShow() {
        toggleView();
    }

    public void onUserTouch() {
        toggleView();
    }

    public void onVideoTouch() {
        toggleView();
    }

    public void onWndTouched() {
        toggleView();
    }

    public void touchView() {
        toggleView();
    }

    public void hideView() {
        setVisibility(GONE);
    }

    public void hideSwitch() {
        hideView();
    }

    public void hideIcons() {
        hideView();
    }

    public void hide() {
        hideView();
    }

    public void hideMenu() {
        hideView();
    }

    public void hideFishEyeSwitch() {
        hideView();
    }

    public void resetView() {
        // Only the field and the text colours change: the items keep their selected flags and
        // nothing is sent to the player, so the next showMode applies MODE_ORIGINAL.
        currentMode = MODE_ORIGINAL;
        originalItem.setTextColor(Color.WHITE);
        modeItem.setTextColor(Color.WHITE);
    }

    public void reset() {
        resetView();
    }

    public void resetFishEyeMode() {
        resetView();
    }

    public void resetFishEyeView() {
        resetView();
    }

    public void clearView() {
        resetView();
        hideView();
    }

    public void clearFishEyeView() {
        clearView();
    }

    public void releaseView() {
        clearView();
        // After this, applyMode skips the player and toggleView can no longer show the strip.
        player = null;
    }
}
