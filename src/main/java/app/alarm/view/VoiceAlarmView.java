/*
 * Callbacks for a voice alarm screen: load and save results, the volume value, the selected voice
 * text and the channel list, plus its Context.
 */
package app.alarm.view;

import android.content.Context;

import com.lib.sdk.bean.ChannelInfoBean;

import java.util.List;

public interface VoiceAlarmView {

    Context getContext();

    void onAlarmConfigLoaded(boolean success);

    void onAlarmUpdated(boolean success);

    void onVolumeValue(int volume);

    void onVoiceTextLoaded(String voiceText);

    void onChannelsLoaded(List<ChannelInfoBean> channels);
}
