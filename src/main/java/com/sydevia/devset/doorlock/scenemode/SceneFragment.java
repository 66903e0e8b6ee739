package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.devset.alarmtype.DialogHelper;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

/**
 * Screen for one scene's valid and invalid times. The "type" argument selects the title.
 */
public class SceneFragment extends BaseFragment implements View.OnClickListener {

    public ListSelectItem validTimeItem;
    public ListSelectItem invalidTimeItem;
    public View rootView11;
    public boolean dirty = false;
    public int mode = 0;

    /**
     * Only modes 0 and 1 set a title; any other value keeps the layout's title.
     */
    public static SceneFragment newInstance(int mode) {
        SceneFragment fragment = new SceneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when built without newInstance, getArguments() is null and this
        // line throws.
        this.mode = getArguments().getInt("type");
        // dirty is reset on every creation, so a recreated fragment shows no save tip.
        this.dirty = false;

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView11 = inflater.inflate(R.layout.doorlock_scene_fra, container, false);
        initViews(rootView11);
        return rootView11;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public final void onSaveRequested() {
    }

    public final void initViews(View view) {
        XTitleBar titleBar = (XTitleBar) view.findViewById(R.id.dev_set_title);
        switch (mode) {
            case 0:
                titleBar.setTitleText(FunSDK.TS("Channel_Mode"));
                break;
            case 1:
                titleBar.setTitleText(FunSDK.TS("Scene_Ignore_Mode"));
                break;
        }
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back goes through the activity so that its save-tip check in onBackPressed also
                // applies here.
                activity.onBackPressed();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                SceneFragment.this.onSaveRequested();
            }
        });

        validTimeItem = (ListSelectItem) view.findViewById(R.id.valid_time);
        invalidTimeItem = (ListSelectItem) view.findViewById(R.id.invalid_time);

        validTimeItem.setOnClickListener(this);
        invalidTimeItem.setOnClickListener(this);

        validTimeItem.setOnRightClick(rightClickListener);
        invalidTimeItem.setOnRightClick(rightClickListener);
    }

    /**
     * Returns true only when the dialog was shown, so the caller must then skip its own back
     * handling. The dialog's second listener is null.
     */
    public boolean showSaveTipIfDirty() {
        if (this.dirty) {
            DialogHelper.showDismissingConfirmDialog(activity, FunSDK.TS("save_tip"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            SceneFragment.this.getParentFragmentManager().popBackStack();
                        }
                    }, null);
            return true;
        }
        return false;
    }

    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            item.performClick();
        }
    };
}
