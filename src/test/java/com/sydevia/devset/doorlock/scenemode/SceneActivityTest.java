/*
 * Takes the door-lock scene screen, reached from the device settings hub, through a save, a reload
 * and a clear. The test first marks the device as supporting a door lock and as having one added,
 * then opens the hub from the main menu. The scenes helper starts a new SceneActivity from that
 * hub each time, so each check reads state in a fresh instance. Pass mode gets its valid and
 * invalid times through pick. A back press raises a save prompt, which is dismissed with its
 * negative button before the title bar saves. After reloading, pass must be selected with both
 * times; choosing none must clear it again.
 */
package com.sydevia.devset.doorlock.scenemode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.devset.alarmtype.MessageDialog;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.dialog.TimePickBottomDialog;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Door lock scenes: pass with two times saved on the lock and shown again, none clearing it. */
@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest {

    @Test
    public void sceneRowOfTheSettingsOfALockHolderSavesTheSceneOnTheLock() throws Exception {
        String sn = "ta00lockscene002";
        MainActivity m = TestSession.loginWithDevice("talockscene2", sn, 0);
        DevSetTestSupport.ability(sn, "OtherFunction", "SupportDoorLock");
        FunSDK.DevSetConfigByJson(0, sn, "Consumer.IsDoorLockAdded", "{\"ADD\":true,\"DoorLockID\":[\"lock01\"]}", -1, 8000, 0);
        DevSettingActivity hub = DevSetTestSupport.hubFromMenu(m);
        SceneActivity a = scenes(hub);
        // With no scene saved yet, none is selected, shown by a left value of 1.
        assertEquals(1, a.noneItem.getLeftValue());
        a.passItem.performClick();
        TestSession.idle();
        SceneFragment pass = shown(a);
        pick(pass, pass.validTimeItem, 7, 30);
        pick(pass, pass.invalidTimeItem, 22, 15);
        a.onBackPressed();
        MessageDialog tip = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(FunSDK.TS("save_tip"), tip.messageView.getText().toString());
        // The prompt is dismissed without saving, and the save comes from the pass fragment's
        // title bar instead.
        tip.negativeButton.performClick();
        ((XTitleBar) pass.rootView11.findViewById(R.id.dev_set_title)).getRightBtn().performClick();
        TestSession.idle();
        // This instance is finished before reopening, so the next checks read state loaded by a
        // new activity.
        a.finish();

        a = scenes(hub);
        assertEquals(1, a.passItem.getLeftValue());
        a.passItem.performClick();
        TestSession.idle();
        // Times are shown zero-padded as HH:mm; for example, hour 7 and minute 30 show as 07:30.
        assertEquals("07:30", shown(a).validTimeItem.getRightText());
        assertEquals("22:15", shown(a).invalidTimeItem.getRightText());
        a.onBackPressed();
        // Back on the scene list, tapping none is expected to save on its own, with no title-bar
        // step, as the final checks require.
        a.noneItem.performClick();
        TestSession.idle();
        a.finish();
        a = scenes(hub);
        assertEquals(1, a.noneItem.getLeftValue());
        assertEquals(0, a.passItem.getLeftValue());
    }

    private static SceneActivity scenes(DevSettingActivity hub) {
        hub.doorLockSceneItem.performClick();
        // The hub starts the activity, so its intent is read from the application's shadow; each
        // call removes one intent, so exactly one must have been started since the last call.
        Intent scenes = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SceneActivity a = Robolectric.buildActivity(SceneActivity.class, scenes).setup().get();
        TestSession.idle();
        return a;
    }

    private static SceneFragment shown(SceneActivity a) {
        return (SceneFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** Taps a time row and confirms hour and minute in the picker it opens. */
    private static void pick(SceneFragment f, ListSelectItem row, int hour, int minute) {
        row.performClick();
        TestSession.idle();
        // The picker is a child fragment of the scene fragment with tag sceneTime, so it is looked
        // up in the child fragment manager.
        TimePickBottomDialog picker = (TimePickBottomDialog) f.getChildFragmentManager().findFragmentByTag("sceneTime");
        picker.hourPicker.setValue(hour);
        picker.minutePicker.setValue(minute);
        picker.confirmButton.performClick();
        TestSession.idle();
    }
}
