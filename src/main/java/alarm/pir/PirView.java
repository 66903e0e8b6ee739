/*
 * Callbacks that fill the PIR settings screen with the enable switch and check time, plus time
 * sections, alarm type and human detection where supported.
 */
package alarm.pir;

import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HumanDetectionBean;

import app.ui.settings.wakeup.BaseView;

public interface PirView extends BaseView<PirPresenter>{
    void onPirTimeSectionsLoaded(AlarmInfoBean.PirTimeSections timeSections);

    void onAlarmTypeLoaded(int alarmType);

    void onEnableLoaded(boolean isEnable);

    void onCheckTimeLoaded(float time);

    /**
     * isSupport false with a null bean tells the view human detection is unavailable.
     */
    void onHumanDetectionLoaded(boolean isSupport,HumanDetectionBean humanDetectionBean);

    void showToast(String ts);
}
