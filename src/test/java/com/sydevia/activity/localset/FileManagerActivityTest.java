/*
 * Opens the about screen from the personal tab, picks a folder in the file picker it launches, and
 * passes the picker's result back to the about screen by hand. A subfolder is made under the
 * current snapshot path first, and the test expects it as the picker's first row. The test then
 * checks the row's text and MyApplication.snapshotPath, and checks the path again after initConfig
 * reloads the config.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The about screen's picture-folder row shows where snapshots go and opens the folder picker; the folder tapped there shows on the row and is where snapshots go, after a restart too. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    @Test
    public void folderPickedFromTheAboutScreenShowsOnItsRow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SignIn.account("t20folder")).setup().get();
        SignIn.tap(main.findViewById(R.id.personal));
        SignIn.tap(main.findViewById(R.id.personal_about));
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, SignIn.nextStarted()).setup().get();
        assertEquals(MyApplication.snapshotPath, about.imgPathItem.getRightText().trim());
        File pictures = new File(about.imgPathItem.getRightText().trim(), "t20picked");
        pictures.mkdirs();
        SignIn.tap(about.imgPathItem);
        Intent toPicker = SignIn.nextStarted();
        FileManagerActivity picker = Robolectric.buildActivity(FileManagerActivity.class, toPicker).setup().get();
        ListView list = picker.getListView();
        // The list has no layout in the test, so populateItems creates the rows before
        // getChildAt(0) is clicked.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        picker.okButton.performClick();
        ShadowActivity shadow = shadowOf(picker);
        // The two activities are built separately, so the picker's result code and intent are
        // handed to the about screen as its result for the picker intent.
        shadowOf(about).receiveResult(toPicker, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(pictures.getAbsolutePath(), about.imgPathItem.getRightText());
        // the next snapshot goes there, also after the app starts again
        assertEquals(pictures.getAbsolutePath(), MyApplication.snapshotPath);
        MyApplication.getInstance().initConfig();
        assertEquals(pictures.getAbsolutePath(), MyApplication.snapshotPath);
    }
}
