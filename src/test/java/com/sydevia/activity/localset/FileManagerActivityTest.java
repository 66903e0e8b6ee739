package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The folder picker of the about screen: a folder tapped in the list comes back as the save path. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    @Test
    public void tappedFolderIsReturnedAsSavePath() {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "t3c_files");
        File pictures = new File(root, "pictures");
        pictures.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtra("cur_path", root.getAbsolutePath());
        FileManagerActivity screen = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        ListView list = screen.getListView();
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        screen.okButton.performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(pictures.getAbsolutePath(), shadow.getResultIntent().getStringExtra("save_path"));
    }
}
