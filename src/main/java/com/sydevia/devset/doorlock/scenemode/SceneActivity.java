/*
 * Lets the user pick the door lock's scene mode: -1 is none, 0 is pass and 1 is no-disturb.
 * loadData asks the presenter for the current config, and onSceneConfig stores the mode and times
 * and ticks the matching row. Choosing pass or no-disturb puts a page on the back stack. That page
 * reads sceneMode and the times from this activity and saves through the same presenter, after
 * which onSaveSuccess pops back to the choices. Back presses are routed through the shown page so
 * unsaved time changes can prompt first.
 */
package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import app.core.module.base.BaseActivity;
import app.core.module.devset.scene.ScenePresenter;
import app.core.module.devset.scene.ScenePresenterImpl;
import app.core.module.devset.scene.SceneView;

import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

/**
 * Offers the scene choices and marks the one the lock holds. None is saved at once; pass and
 * no-disturb each show a SceneFragment in fragment_content, created once and then reused.
 */
public class SceneActivity extends BaseActivity<ScenePresenter> implements SceneView {

    public ListSelectItem noneItem;
    public ListSelectItem passItem;
    public ListSelectItem noDisturbItem;
    public SceneFragment passFragment;
    public SceneFragment noDisturbFragment;
    /** The scene the lock holds (-1 none) and its times, which its fragment shows when opened. */
    public int sceneMode = -1;
    public String validTime;
    public String invalidTime;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_scene_act);
        initViews();
    }

    @Override
    public void onConnectResult(boolean refresh) {
        super.onConnectResult(refresh);
    }

    @Override
    public void onViewClick(int id) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The same animation pair serves both entering and popping, so a scene page slides in and
        // out the same way.
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out);
        ft.addToBackStack(null);
        switch (id) {
            case R.id.scene_none:
                // None carries no times, so both are sent as null.
                presenter.saveConfig(getDevId(), -1, null, null);
                break;
            case R.id.scene_pass:
                if (passFragment == null) {
                    passFragment = SceneFragment.newInstance(0);
                }
                // The tag, leading space included, must match the lookup in
                // onRestoreInstanceState, or the field is not re-bound after recreation.
                ft.replace(R.id.fragment_content, passFragment, " pass");
                ft.commit();
                break;
            case R.id.scene_no_disturb:
                if (noDisturbFragment == null) {
                    noDisturbFragment = SceneFragment.newInstance(1);
                }
                ft.replace(R.id.fragment_content, noDisturbFragment, "no_disturb");
                ft.commit();
                break;
            default:
                ft.commit();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        SceneFragment scenemodeFragment = (SceneFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // With no scene page showing, back leaves the activity as usual.
        if (scenemodeFragment == null
                || scenemodeFragment.isHidden()
                || !scenemodeFragment.isAdded()) {
            super.onBackPressed();
            return;
        }
        // The fragment may ask to save unsaved changes before leaving
        if (!scenemodeFragment.showSaveTipIfDirty()) {
            // A false return means nothing was changed, so back pops the page; on true the
            // fragment's dialog decides.
            super.onBackPressed();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();

        if (savedInstanceState != null) {
            // After recreation the fields are re-bound by tag, so onViewClick reuses the
            // restored fragments instead of creating second copies.
            passFragment = (SceneFragment) fm.findFragmentByTag(" pass");
            noDisturbFragment = (SceneFragment) fm.findFragmentByTag("no_disturb");
        }

        // A page still in fragment_content after restore is removed, so the activity reopens on
        // the choices while the re-bound fields keep the instances for the next tap.
        Fragment fragment = fm.findFragmentById(R.id.fragment_content);
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fm.findFragmentById(R.id.fragment_content));
            ft.commit();
        }
    }

    @Override
    public ScenePresenter createPresenter() {
        return new ScenePresenterImpl(this);
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        noneItem = (ListSelectItem) findViewById(R.id.scene_none);
        passItem = (ListSelectItem) findViewById(R.id.scene_pass);
        noDisturbItem = (ListSelectItem) findViewById(R.id.scene_no_disturb);

        noneItem.setOnClickListener(this);
        passItem.setOnClickListener(this);
        noDisturbItem.setOnClickListener(this);

        noneItem.setOnRightClick(rightClickListener);
        passItem.setOnRightClick(rightClickListener);
        noDisturbItem.setOnRightClick(rightClickListener);
    }

    @Override
    public void loadData(boolean silence) {
        presenter.getConfig(getDevId());
    }

    @Override
    public void onSceneConfig(int mode, String validTime, String invalidTime) {
        // SceneFragment.initViews reads these when a page is built, so a page opened before the
        // config arrives finds sceneMode -1 and shows no times.
        this.sceneMode = mode;
        this.validTime = validTime;
        this.invalidTime = invalidTime;
        // Only the row matching mode gets image 1; for mode 1 that is none 0, pass 0, no-disturb
        // 1, and a mode outside -1 to 1 ticks no row.
        noneItem.setLeftImage(mode == -1 ? 1 : 0);
        passItem.setLeftImage(mode == 0 ? 1 : 0);
        noDisturbItem.setLeftImage(mode == 1 ? 1 : 0);
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        // A saved scene page goes back to the choices, which now mark it.
        getSupportFragmentManager().popBackStack();
    }

    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            // Tapping a row's right-side control runs the same click listener as tapping the row
            // itself.
            item.performClick();
        }
    };
}
