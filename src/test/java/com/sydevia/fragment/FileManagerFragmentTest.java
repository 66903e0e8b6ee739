package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import app.device.DeviceManager;
import app.feature.adapter.FileListAdapter;

import com.mobile.main.MyApplication;
import com.sydevia.T3Session;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.widget.FileManagerListLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The firmware file picker of the device's about screen hands the chosen .bin file back to the screen. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerFragmentTest {

    @Test
    public void chosenFirmwareFileReachesAboutScreen() throws Exception {
        String sn = "t3cfilemgr00001";
        T3Session.loginWithDevice("t3cfilemgr1", sn, 0);
        File firmware = new File(MyApplication.pushToken, "t3c_firmware.bin");
        firmware.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(firmware)) {
            out.write(new byte[16]);
        }
        ShadowEnvironment.addExternalDir("t3c_external");
        DeviceManager.getInstance().setCurrentDevId(sn);
        DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class).setup().get();
        T3Session.idle();
        DevAboutSettingActivity.callOpenFileManager(about);
        T3Session.idle();

        FileManagerFragment picker = findPicker(about);
        int page = picker.storageNames.size() - 1;
        picker.viewPager.setCurrentItem(page);
        picker.bindPageAdapter(page);
        ListView list = ((FileManagerListLayout) picker.listLayouts.get(page)).getListView();
        FileListAdapter adapter = (FileListAdapter) list.getAdapter();
        int position = adapter.files.indexOf(firmware.getAbsoluteFile());
        list.performItemClick(null, position, 0);
        picker.confirmButton.performClick();
        T3Session.idle();

        assertEquals(firmware.getAbsolutePath(), about.firmwarePath);
    }

    private static FileManagerFragment findPicker(DevAboutSettingActivity about) {
        for (androidx.fragment.app.Fragment f : about.getSupportFragmentManager().getFragments()) {
            if (f instanceof FileManagerFragment) {
                return (FileManagerFragment) f;
            }
        }
        throw new AssertionError("file manager not shown");
    }
}
