/*
 * Follows a firmware upgrade from the device list into the about screen and through the file
 * picker. It writes a .bin file, opens settings and then the about screen, grants storage
 * permission and taps the update row. It then selects the file on the picker's last storage page
 * and confirms. The chosen path must reach the about screen, and the upgrade prompt leads to a
 * progress dialog that shows a non-zero percentage before it ends. The dialog's OK then closes the
 * screen.
 */
package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import app.feature.adapter.FileListAdapter;

import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.device.DeviceFragmentTest;
import com.sydevia.fragment.device.SignIn;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.widget.FileManagerListLayout;
import com.xmtech.anysee.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The update row of the device's about screen opens the firmware file picker, which hands the chosen .bin file back to the screen to upgrade the device with. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerFragmentTest {

    @Test
    public void chosenFirmwareFileReachesAboutScreen() throws Exception {
        String sn = "t3cfilemgr00001";
        MainActivity main = TestSession.loginWithDevice("t3cfilemgr1", sn, 0);
        // The firmware file is created under the directory held in MyApplication.pushToken. Its 16
        // bytes are not inspected by this test.
        File firmware = new File(MyApplication.pushToken, "t3c_firmware.bin");
        firmware.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(firmware)) {
            out.write(new byte[16]);
        }
        // An extra external directory is registered with Robolectric's environment before the
        // picker builds its storage list.
        ShadowEnvironment.addExternalDir("t3c_external");
        DeviceFragment devices = DeviceFragmentTest.listOf(main);
        SignIn.clearStarted();
        // The settings icon of the first row of the device list is tapped to open the device
        // settings screen.
        SignIn.tap(devices.listAdapter.getView(0, null, devices.listView).findViewById(R.id.dev_set));
        Activity settings = Robolectric.buildActivity(DevSettingActivity.class, SignIn.nextStarted()).setup().get();
        TestSession.idle();
        SignIn.tap(settings.findViewById(R.id.general));
        DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class, SignIn.nextStarted()).setup().get();
        TestSession.idle();
        // the user allows the storage permission that the update row asks for
        shadowOf(about.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignIn.tap(about.findViewById(R.id.rl_dev_about_video_update));
        TestSession.idle();

        FileManagerFragment picker = findPicker(about);
        // The last storage page is picked. The test expects the firmware file to be listed there.
        int page = picker.storageNames.size() - 1;
        picker.viewPager.setCurrentItem(page);
        // The page's adapter is bound explicitly so that its list and adapter exist when they are
        // read below.
        picker.bindPageAdapter(page);
        ListView list = ((FileManagerListLayout) picker.listLayouts.get(page)).getListView();
        FileListAdapter adapter = (FileListAdapter) list.getAdapter();
        // The file is looked up by its absolute File. If it is not listed, indexOf returns -1 and
        // the click below selects nothing.
        int position = adapter.files.indexOf(firmware.getAbsoluteFile());
        list.performItemClick(null, position, 0);
        picker.confirmButton.performClick();
        TestSession.idle();

        assertEquals(firmware.getAbsolutePath(), about.firmwarePath);
        // the prompt asks to upgrade now; the dialog shows the upgrade's progress before its end,
        // and its OK closes the screen
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        // Only 50 ms pass before the progress is read, so the upgrade is caught partway through.
        // The pattern requires the text to end in a non-zero percentage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        String progress = about.upgradeDialog.progressText.getText().toString();
        assertTrue(progress, progress.matches(".*[1-9][0-9]*%"));
        // A full idle lets the upgrade finish, so the dialog's OK button is reached at its end
        // state.
        TestSession.idle();
        SignIn.tap(about.upgradeDialog.frame.rightButton);
        assertTrue(about.isFinishing());
    }

    /**
     * Returns the first FileManagerFragment attached to the about screen. If none is attached, it
     * throws an AssertionError with a readable message instead of failing later on a null.
     */
    private static FileManagerFragment findPicker(DevAboutSettingActivity about) {
        for (androidx.fragment.app.Fragment f : about.getSupportFragmentManager().getFragments()) {
            if (f instanceof FileManagerFragment) {
                return (FileManagerFragment) f;
            }
        }
        throw new AssertionError("file manager not shown");
    }
}
