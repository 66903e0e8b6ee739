/*
 * Runs the alarm-bell activity under Robolectric, using a tone list read from the device's stored
 * Ability.VoiceTipType config, then checks what tapping a row does. The open helper builds the
 * launch intent, runs the activity through setup and lays out its list. The row helper fetches the
 * item view at an adapter position, which works only after that layout has run. One test expects
 * the tapped position to come back as the result's voiceType. The other expects a tap on a row's
 * right image to start the customize screen with the same device id.
 */
package com.sydevia.devset.alarmbell.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.VoiceTipBean;
import com.sydevia.devset.DevSetTestSupport;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Alarm bell: the device's tones are listed; a tapped tone goes back to the caller, the custom one opens its editor. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAlarmBellActivityTest {

    private DeviceAlarmBellActivity open(String sn) throws Exception {
        Application app = DevSetTestSupport.loggedInWithDevice(sn, 0);
        // The config is parsed as a JSON object, and its VoiceTip field, itself a JSON array
        // string, is parsed again below into VoiceTipBean objects.
        String tips = JSON.parseObject(DevSetTestSupport.config(sn, "Ability.VoiceTipType", -1)).getString("VoiceTip");
        // The parsed List is copied into an ArrayList so that the putExtra overload taking a
        // Serializable applies.
        Intent intent = new Intent(app, DeviceAlarmBellActivity.class)
                .putExtra("voiceTips", new ArrayList<>(JSON.parseArray(tips, VoiceTipBean.class)))
                .putExtra("devId", sn);
        DeviceAlarmBellActivity a = Robolectric.buildActivity(DeviceAlarmBellActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.device_alarm_bell_list);
        // Measuring and laying out the RecyclerView in a 1000 by 3000 box binds its view holders;
        // without it findViewHolderForAdapterPosition returns null and row would throw.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return a;
    }

    private static ListSelectItem row(DeviceAlarmBellActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.device_alarm_bell_list);
        return (ListSelectItem) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item);
    }

    @Test
    public void tappedToneReturned() throws Exception {
        DeviceAlarmBellActivity a = open("T4alarmbell00001");
        row(a, 1).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Tapping position 1 must return voiceType 1; -1 is only the default used when the extra
        // is absent.
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("voiceType", -1));
    }

    @Test
    public void customToneOpensEditor() throws Exception {
        DeviceAlarmBellActivity a = open("T4alarmbell00002");
        // The click goes to the row's rightImage rather than the row itself.
        row(a, 3).rightImage.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BellCustomizeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T4alarmbell00002", next.getStringExtra("devId"));
    }
}
