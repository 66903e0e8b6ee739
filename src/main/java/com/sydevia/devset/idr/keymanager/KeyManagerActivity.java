/*
 * Shows and edits which actions a device key performs on a short press and on a long press.
 * loadData asks the presenter from createPresenter for the stored settings, and the answer comes
 * back through setKeyOptions, which sets two master toggles and two rows of four options. The
 * title bar's right button reads the same widgets back into presenter.save, and onSaved then
 * closes the screen. Each option keeps its state in its ListSelectItem, with right value 1 for on
 * and 0 for off.
 */
package com.sydevia.devset.idr.keymanager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.devset.wakeup.base.BaseActivity;
import app.settings.keyswitch.KeySwitchPresenter;
import app.settings.keyswitch.KeySwitchPresenterImpl;
import app.settings.keyswitch.KeySwitchView;

import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class KeyManagerActivity extends BaseActivity<KeySwitchPresenter> implements KeySwitchView {
    public ButtonCheck longPress;
    public ButtonCheck shortPress;
    /**
     * Each array holds four items filled in initViews. The index order is hintTone, record, snap,
     * and then the ap item for long press or the msg item for short press. This is also the order
     * of the boolean vectors in setKeyOptions and in save.
     */
    public ListSelectItem[] longPressItems;
    public ListSelectItem[] shortPressItems;
    public ViewGroup longPressLayout;
    public ViewGroup shortPressLayout;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // The layout must be inflated before initViews runs. Otherwise every findViewById there
        // returns null and the later setters throw.
        setContentView(R.layout.idrset_keymanager_act);
        initViews();
    }

    @Override
    public void setKeyOptions(boolean visible, boolean[] shortPressVector, boolean longPressOn, boolean longPressVector[]) {
        // visible drives the short-press section and its toggle, and longPressOn drives the
        // long-press section. An enabled long-press section gets the white_transparent background
        // and a disabled one gets plain white.
        if (visible) {
            setViewVisibility(R.id.short_press_ll, View.VISIBLE);
        } else {
            setViewVisibility(R.id.short_press_ll, View.GONE);
        }

        if (longPressOn) {
            setViewVisibility(R.id.long_press_ll, View.VISIBLE);
            longPressLayout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
        } else {
            setViewVisibility(R.id.long_press_ll, View.GONE);
            longPressLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }

        longPress.setChecked(longPressOn);
        shortPress.setChecked(visible);

        // Each vector needs at least four entries, because the loops run over the item arrays and
        // not the vectors, so a shorter array throws ArrayIndexOutOfBoundsException. A true entry
        // becomes right image 1; for example, {true,false,false,true} marks the hintTone item and
        // the fourth item.
        for (int i = 0; i < shortPressItems.length; i++) {
            shortPressItems[i].setRightImage(shortPressVector[i] ? 1 : 0);
        }
        for (int i = 0; i < longPressItems.length; i++) {
            longPressItems[i].setRightImage(longPressVector[i] ? 1 : 0);
        }
    }

    @Override
    public void onSaved() {
        finish();
    }

    @Override
    public void loadData(boolean host) {
        // host is not used. The current device id and 0 are passed on, and the answer arrives
        // later through setKeyOptions.
        presenter.load(getDeviceId2(), 0);
    }

    @Override
    public KeySwitchPresenter createPresenter() {
        return new KeySwitchPresenterImpl(this);
    }

    public final void initViews() {
        longPress = (ButtonCheck) findViewById(R.id.long_press);
        shortPress = (ButtonCheck) findViewById(R.id.short_press);
        longPressItems = new ListSelectItem[4];
        longPressItems[0] = (ListSelectItem) findViewById(R.id.long_press_hintTone);
        longPressItems[1] = (ListSelectItem) findViewById(R.id.long_press_record);
        longPressItems[2] = (ListSelectItem) findViewById(R.id.long_press_snap);
        longPressItems[3] = (ListSelectItem) findViewById(R.id.long_press_ap);
        shortPressItems = new ListSelectItem[4];
        shortPressItems[0] = (ListSelectItem) findViewById(R.id.short_press_hintTone);
        shortPressItems[1] = (ListSelectItem) findViewById(R.id.short_press_record);
        shortPressItems[2] = (ListSelectItem) findViewById(R.id.short_press_snap);
        shortPressItems[3] = (ListSelectItem) findViewById(R.id.short_press_msg);

        longPressLayout = (ViewGroup) findViewById(R.id.long_press_rl);
        shortPressLayout = (ViewGroup) findViewById(R.id.short_press_rl);

        ((XTitleBar) findViewById(R.id.key_manager_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        ((XTitleBar) findViewById(R.id.key_manager_title)).setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Sends -1, the device id, and each toggle with its four options rebuilt in array
                // index order, where a right value of 1 counts as on. The screen stays open until
                // onSaved is called.
                presenter.save(getDeviceId2(), -1, shortPress.isChecked(), new boolean[]{shortPressItems[0].getRightValue() == 1, shortPressItems[1].getRightValue() == 1,
                        shortPressItems[2].getRightValue() == 1, shortPressItems[3].getRightValue() == 1}, longPress.isChecked(),
                        new boolean[]{longPressItems[0].getRightValue() == 1, longPressItems[1].getRightValue() == 1,
                                longPressItems[2].getRightValue() == 1, longPressItems[3].getRightValue() == 1});
            }
        });

        longPress.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean checkState) {
                // A true checkState hides the list and paints it white, which is the reverse of
                // what setKeyOptions does for a true longPressOn.
                if (checkState) {
                    setViewVisibility(R.id.long_press_ll, View.GONE);
                    longPressLayout.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    setViewVisibility(R.id.long_press_ll, View.VISIBLE);
                    longPressLayout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
                }
                return true;
            }
        });
        shortPress.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean checkState) {
                // Uses the same mapping as the long-press listener, but on the short-press list
                // and on shortPressLayout, whose background setKeyOptions never sets.
                if (checkState) {
                    setViewVisibility(R.id.short_press_ll, View.GONE);
                    shortPressLayout.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    setViewVisibility(R.id.short_press_ll, View.VISIBLE);
                    shortPressLayout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
                }
                return true;
            }
        });

    }
}
