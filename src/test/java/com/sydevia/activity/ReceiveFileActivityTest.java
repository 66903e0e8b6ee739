/*
 * Logs in with one device, writes a ten-byte file into the folder at MyApplication.pushToken, then
 * opens ReceiveFileActivity with jump-from value 1 and checks that the file appears in its list.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mobile.main.MyApplication;
import com.sydevia.TestSession;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The received-files manager opened from the personal tab lists the files received before. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveFileActivityTest {

    @Test
    public void listsReceivedFiles() throws Exception {
        TestSession.loginWithDevice("t3receive1", "t3receive0000001", 0);
        File received = new File(MyApplication.pushToken, "t3_received.bin");
        // mkdirs creates the folder when no earlier step has; the file's content is irrelevant,
        // only its name is matched.
        received.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(received)) {
            out.write(new byte[10]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveFileActivity.class)
                .putExtra("receive_file_jump_from", 1);
        ReceiveFileActivity screen = Robolectric.buildActivity(ReceiveFileActivity.class, intent).setup().get();
        TestSession.idle();
        assertEquals(View.VISIBLE, screen.fileListView.getVisibility());
        // The folder may hold files left by other tests, so the list is searched for the name
        // instead of checking its size.
        boolean listed = false;
        for (int i = 0; i < screen.receiveFiles.size(); i++) {
            listed |= "t3_received.bin".equals(screen.receiveFiles.get(i).getFileName());
        }
        assertTrue(listed);
    }
}
