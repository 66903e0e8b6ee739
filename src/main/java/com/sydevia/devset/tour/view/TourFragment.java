/*
 * Builds the PTZ tour and detect-track panel in code and drives it through a TourPresenter created
 * in onCreateView. Device, channel and ability table can be set before or after that point. The
 * fields hold them until the presenter exists, and prepare() then requests the tour list and the
 * track config for whichever modes are on. TourView callbacks from the presenter store the loaded
 * tour, set the touring flag or reload the list after a change, and each one ends in
 * refreshTourView. Point i of the view is always preset tourPresetIds[i], and the size of that
 * array sets how many point views exist.
 */
package com.sydevia.devset.tour.view;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.ui.controls.ListSelectItem;

import app.core.ptz.tour.contract.TourView;
import app.device.share.SystemFunctionManager;
import app.ui.ErrorCodeHelper;
import app.ui.dialog.LoadingDialog;
import ptz.tour.TourPresenter;

/**
 * PTZ tour and detect-track panel. The tour has up to three points kept at the presets of
 * tourPresetIds: a tap on an empty point stores the current view there, a tap on a stored point
 * turns to it and a long press removes it. The track switch turns detect tracking on and off.
 */
public class TourFragment extends Fragment implements TourView {

    /**
     * Maps each point index to a preset id; for example, index 1 stores and finds preset 102.
     */
    public static int[] tourPresetIds = {101, 102, 103};
    /**
     * Used as the tour id when adding a point before any tour has loaded.
     */
    public static final int TOUR_ID = 1;
    /**
     * Passed as the third argument of addTour for each added point.
     */
    public static final int TOUR_POINT_SECONDS = 10;

    public TourPresenter presenter;
    public String deviceId;
    public int channel;
    public boolean embedded;
    public boolean tourMode = true;
    public boolean trackMode = true;
    public SystemFunctionManager funcTable;
    public PTZTourBean tour;

    public LinearLayout tourLayout;
    public TextView[] pointViews = new TextView[tourPresetIds.length];
    public TextView tourButton;
    public ListSelectItem trackItem;
    /**
     * Set to true only by onTourStarted. It becomes false when the user taps stop or when
     * onTourCleared runs.
     */
    public boolean touring;

    public static TourFragment newInstance() {
        return new TourFragment();
    }

    public void setEmbedded() {
        embedded = true;
    }

    public void setTourMode(boolean tourMode) {
        this.tourMode = tourMode;
        updateVisibility();
    }

    public void setTrackMode(boolean trackMode) {
        this.trackMode = trackMode;
        updateVisibility();
    }

    public void setShowTour(boolean show) {
        setTourMode(show);
    }

    public void setShowDetectTrack(boolean show) {
        setTrackMode(show);
    }

    public void setFuncTable(SystemFunctionManager funcTable) {
        this.funcTable = funcTable;
        // Before onCreateView there is no presenter. The table is then applied when the presenter
        // is created.
        if (presenter != null) {
            presenter.setAbilitySupport(funcTable);
        }
    }

    public void setDevice(String deviceId, int channel) {
        this.deviceId = deviceId;
        this.channel = channel;
        // When the view already exists, a new device reloads at once. Otherwise onViewCreated
        // calls prepare.
        if (presenter != null) {
            presenter.setDevice(deviceId, channel);
            prepare();
        }
    }

    public void setDeviceInfo(String deviceId, int channel) {
        setDevice(deviceId, channel);
    }

    public void prepare() {
        // Nothing is requested until the view has built the presenter and a device has been set.
        if (presenter == null || deviceId == null) {
            return;
        }
        if (tourMode) {
            presenter.requestTourList();
        }
        if (trackMode) {
            presenter.loadTrackConfig();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);
        // Converts 12 dp to pixels; for example, density 2.0 gives 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        tourLayout = new LinearLayout(getContext());
        tourLayout.setGravity(Gravity.CENTER);
        tourLayout.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < pointViews.length; i++) {
            final int index = i;
            TextView point = new TextView(getContext());
            point.setGravity(Gravity.CENTER);
            point.setPadding(pad, pad, pad, pad);
            point.setBackgroundColor(0xFFEEEEEE);
            point.setOnClickListener(v -> onPointClick(index));
            point.setOnLongClickListener(v -> onPointLongClick(index));
            // Zero width with weight 1 makes the points share the row width equally.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(pad / 2, 0, pad / 2, 0);
            tourLayout.addView(point, lp);
            pointViews[i] = point;
        }
        tourButton = new TextView(getContext());
        tourButton.setGravity(Gravity.CENTER);
        tourButton.setPadding(pad, pad, pad, pad);
        tourButton.setTextColor(0xFF2D8CF0);
        tourButton.setOnClickListener(v -> {
            // Stopping clears the flag at once, while starting waits for onTourStarted. With no
            // stored points, a tap only refreshes the labels.
            if (touring) {
                presenter.stopTour();
                touring = false;
            } else if (tour != null && !tour.Tour.isEmpty()) {
                presenter.startTour(tour.Id);
            }
            refreshTourView();
        });
        tourLayout.addView(tourButton);
        root.addView(tourLayout);

        trackItem = new ListSelectItem(getContext());
        trackItem.setTitle(FunSDK.TS("TR_Detect_Track"));
        trackItem.setRightImage(0);
        // The switch sends its right value straight to the presenter. The shown state comes back
        // through updateTrackBean.
        trackItem.setOnRightClick((item, view) -> presenter.setEnable(item.getRightValue()));
        root.addView(trackItem);

        // The presenter is created after every view exists, because updateVisibility, called just
        // below, asks it whether tracking is supported.
        presenter = new TourPresenter(getContext(), this);
        if (funcTable != null) {
            presenter.setAbilitySupport(funcTable);
        }
        if (deviceId != null) {
            presenter.setDevice(deviceId, channel);
        }
        updateVisibility();
        refreshTourView();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prepare();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroyView();
    }

    public void updateVisibility() {
        // tourLayout is null before onCreateView. Once it is set, trackItem and presenter exist
        // too. The track row shows only when trackMode is on and the presenter reports support.
        if (tourLayout != null) {
            tourLayout.setVisibility(tourMode ? View.VISIBLE : View.GONE);
            trackItem.setVisibility(trackMode && presenter.supportsTrack() ? View.VISIBLE : View.GONE);
        }
    }

    public boolean hasPoint(int index) {
        if (tour == null) {
            return false;
        }
        // A point counts as stored when any entry of the loaded tour has that preset id. With no
        // tour loaded, every point is empty.
        for (TourBean bean : tour.Tour) {
            if (bean.Id == tourPresetIds[index]) {
                return true;
            }
        }
        return false;
    }

    public void onPointClick(int index) {
        if (hasPoint(index)) {
            presenter.gotoPreset(tourPresetIds[index]);
        } else {
            // An empty point joins the loaded tour, or tour 1 when none has loaded yet. The
            // presenter then calls onTourAdded, which reloads the list.
            presenter.addTour(tourPresetIds[index], tour == null ? TOUR_ID : tour.Id, TOUR_POINT_SECONDS);
        }
    }

    public boolean onPointLongClick(int index) {
        if (!hasPoint(index)) {
            // Returning false leaves the long press unconsumed on an empty point.
            return false;
        }
        // tour cannot be null here, because hasPoint returned true.
        presenter.clearPreset(tourPresetIds[index], tour.Id);
        return true;
    }

    public boolean isAlive() {
        // Toasts and dialogs are shown only while the fragment is attached to an activity that is
        // not finishing.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    public void showProgress(boolean cancelable, String message) {
        if (isAlive()) {
            LoadingDialog dialog = LoadingDialog.getInstance(getActivity());
            dialog.setCancelable(cancelable);
            dialog.showMessage(message);
        }
    }

    public void dismissProgress() {
        if (getActivity() != null) {
            LoadingDialog.getInstance(getActivity()).dismissDialog();
        }
    }

    public void showResult(Message msg, MsgContent ex, String json) {
        if (isAlive()) {
            Toast.makeText(getActivity(), ErrorCodeHelper.getErrorMessage(msg.arg1), Toast.LENGTH_SHORT).show();
        }
    }

    public void updateTrackBean(DetectTrackBean bean) {
        if (trackItem != null && bean != null) {
            // An enable value of 1 shows the switch on. Any other value shows it off.
            trackItem.setRightImage(bean.getEnable() == 1 ? 1 : 0);
        }
    }

    public void setPresetResult(boolean success) {
        if (isAlive()) {
            Toast.makeText(getActivity(), FunSDK.TS(success ? "Save_Success" : "Save_Failed"), Toast.LENGTH_SHORT).show();
        }
    }

    public void onTourLoaded(PTZTourBean bean) {
        tour = bean;
        refreshTourView();
    }

    public void onTourAdded(int preset) {
        // Each change reloads the whole list instead of editing the local copy. The view updates
        // when onTourLoaded arrives.
        presenter.requestTourList();
    }

    public void onPresetSaved(int index) {
        presenter.requestTourList();
    }

    public void onTourDeleted(int preset) {
        presenter.requestTourList();
    }

    public void onTourCleared() {
        tour = null;
        touring = false;
        refreshTourView();
    }

    public void onTourStarted() {
        touring = true;
        refreshTourView();
    }

    public void refreshTourView() {
        // Before the view is built there is nothing to refresh.
        if (tourButton == null) {
            return;
        }
        for (int i = 0; i < pointViews.length; i++) {
            // Stored points are labelled 1 to 3 by position, and empty points show "+".
            pointViews[i].setText(hasPoint(i) ? String.valueOf(i + 1) : "+");
        }
        tourButton.setText(FunSDK.TS(touring ? "TR_Stop_Tour" : "TR_Start_Tour"));
    }
}
