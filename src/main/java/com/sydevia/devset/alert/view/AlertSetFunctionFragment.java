/*
 * Shows the list of analysis functions for one alert type and passes user actions between that
 * list, the presenter and the host activity. The presenter is built in onAttach and the views are
 * looked up in createContentView. onActivityCreated then reads the alert type from the host and
 * calls refreshView, which relies on both of those. refreshView pulls the function list for that
 * type from the presenter, reveals the type-specific control, and either creates the function list
 * view or gives the existing one new data. Item clicks go to the presenter, while save, revoke,
 * revert and boundary direction clicks go to the host.
 */
package com.sydevia.devset.alert.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.devset.alert.contract.AlertSetFunctionListener;
import app.core.devset.alert.model.AnalyzeItem;
import app.core.devset.alert.presenter.AlertSetFunctionPresenter;

import com.mobile.base.BaseFragment;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.SmartAnalyzeFunctionView;

import java.util.List;

/**
 * Every host call casts getActivity() to AlertSetActivity, so any other host throws ClassCastException.
 */
public class AlertSetFunctionFragment extends BaseFragment implements
        View.OnClickListener, SmartAnalyzeFunctionView.OnItemClickListener, AlertSetFunctionListener {

    public View rootView3;
    public AlertSetFunctionPresenter presenter;
    public LinearLayout areaSettingLayout;
    public Button boundaryDirectionButton;
    public Button lineTriggerDirectionButton;
    public Button goodsScenarioButton;
    public SmartAnalyzeFunctionView analyzeFunctionView;
    /**
     * Position in the function list view last chosen through selectItem; it stays -1 until then.
     */
    public int selectedIndex = -1;

    public RelativeLayout rootLayout;
    public TextView saveButton;
    public TextView revokeButton;
    public TextView revertButton;
    /**
     * Read from the host in onActivityCreated; it picks both the function list and the extra
     * control that refreshView reveals.
     */
    public int alertType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        alertType = ((AlertSetActivity) getActivity()).getAlertType();
        refreshView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created here so that it exists before onActivityCreated calls refreshView, which needs
        // it.
        presenter = new AlertSetFunctionPresenter(this);
    }


    @Override
    public void onFunctionChanged(int index) {
        ((AlertSetActivity) getActivity()).onFunctionChanged(index);
    }

    @Override
    public void onDestroy() {
        // Released and cleared ahead of super.onDestroy; the presenter was built with this
        // fragment as its listener.
        presenter.release();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(View itemView, int pos, String itemName) {
        // The clicked position goes to the presenter together with the current alert type; the
        // item name is not used.
        presenter.selectFunction(pos, alertType);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView3 = inflater.inflate(R.layout.fragment_alert_set_function, container, false);
        areaSettingLayout = (LinearLayout) rootView3.findViewById(R.id.alert_area_setting);
        boundaryDirectionButton = (Button) rootView3.findViewById(R.id.boundary_alert_direction);
        // Only the boundary direction, save, revoke and revert views get this listener; the line
        // trigger and goods buttons are only looked up.
        boundaryDirectionButton.setOnClickListener(this);
        lineTriggerDirectionButton = (Button) rootView3.findViewById(R.id.alert_line_trigger_direction);
        goodsScenarioButton = (Button) rootView3.findViewById(R.id.goods_application_scenarios);
        rootLayout = (RelativeLayout) rootView3.findViewById(R.id.layoutRoot);
        saveButton = (TextView) rootView3.findViewById(R.id.smart_analyze_save);
        saveButton.setOnClickListener(this);
        revokeButton = (TextView) rootView3.findViewById(R.id.smart_analyze_revoke);
        revertButton = (TextView) rootView3.findViewById(R.id.smart_analyze_revert);
        revokeButton.setOnClickListener(this);
        revertButton.setOnClickListener(this);
        return rootView3;
    }

    public void setRevokeEnabled(boolean enable) {
        revokeButton.setEnabled(enable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.smart_analyze_save:
                ((AlertSetActivity) getActivity()).onSaveClick();
                break;
            case R.id.smart_analyze_revoke:
                ((AlertSetActivity) getActivity()).onRevokeClick();
                break;
            case R.id.smart_analyze_revert:
                ((AlertSetActivity) getActivity()).onRevertClick();
                // After the host handles the revert, the highlighted item in the function list
                // view is cleared.
                analyzeFunctionView.setItemUnSelected();
                break;
            case R.id.boundary_alert_direction:
                ((AlertSetActivity) getActivity()).onBoundaryDirectionClick();
                break;
            default:
                break;
        }
    }

    public final void refreshView() {

        List<AnalyzeItem> data = presenter.getFunctionList(alertType);
        // A null list leaves every view unchanged, including the boundary button.
        if (data == null) {
            return;
        }
        // Views are only ever made visible here, never hidden again: 0 shows the line trigger
        // button, 1 the area settings and 2 or 3 the goods scenario button.
        switch (alertType) {
            case 0:
                lineTriggerDirectionButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                areaSettingLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                goodsScenarioButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The function view is built once, and later refreshes reuse it through setData, so it
        // keeps a single click listener.
        if (analyzeFunctionView == null) {
            analyzeFunctionView = new SmartAnalyzeFunctionView(getActivity(), data);
            analyzeFunctionView.setOnItemClickListener(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Inserted centred as the second child of rootLayout, so the layout must already hold
            // at least one child or addView throws.
            rootLayout.addView(analyzeFunctionView, 1, layoutParams);
        } else {
            analyzeFunctionView.setData(data);
        }
        updateBoundaryButton();
    }

    /**
     * Both add and remove rebuild the view from the presenter's list right after changing it.
     */
    public void addItem(String ruleId) {
        presenter.addItem(ruleId);
        refreshView();
    }

    public void removeItem(String ruleId) {
        presenter.removeItem(ruleId);
        refreshView();
    }


    @Override
    public void onFunctionSelected(int index) {
        // Unlike onFunctionChanged, any failure here, including a host of another type, is printed
        // and swallowed.
        try {
            ((AlertSetActivity) getActivity()).onFunctionSelected(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectItem(int checkedItem) {
        // Maps a checked value to a list position: values up to 6 shift down by 3 (6 gives 3), 8
        // gives 4, and any other value above 6, such as 7 or 9, gives 5.
        if (checkedItem <= 6) {
            selectedIndex = checkedItem - 3;
        } else if (checkedItem == 8) {
            selectedIndex = 4;
        } else {
            selectedIndex = 5;
        }
        // The index is stored even when the function view does not exist yet, but refreshView does
        // not apply it to a view created later.
        if (analyzeFunctionView != null) {
            analyzeFunctionView.setItemSelected(selectedIndex);
        }
    }

    public final void updateBoundaryButton() {
        // Visibility depends only on the presenter, apart from the alert type switch in
        // refreshView.
        if (presenter.hasBoundaryDirection()) {
            boundaryDirectionButton.setVisibility(View.VISIBLE);
        } else {
            boundaryDirectionButton.setVisibility(View.GONE);
        }
    }
}
