package app.feature.wakeup.onekeymask.view;

import android.app.Activity;

/**
 * View side of the one-key mask page: shows the mask switch state reported by the presenter.
 */
public interface MaskPageView {

    Activity getActivity();

    void setMaskEnabled(boolean enable);
}
