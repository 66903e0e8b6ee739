/*
 * Writes a GBK-encoded log file with two entries, each starting with ">>", and opens the log
 * screen. The test checks that the entries come newest first and that the clear button deletes the
 * file and empties the list.
 */
package com.sydevia.activity.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile.main.MyApplication;
import com.sydevia.TestSession;
import com.xmtech.anysee.pro.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The log screen lists the entries of the SDK's log file, newest first, and clearing deletes the file. */
@RunWith(RobolectricTestRunner.class)
public class LoggingActivityTest {

    @Test
    public void listsNewestFirstAndClears() throws Exception {
        TestSession.loginWithDevice("t3logging1", "t3logging0000001", 0);
        File log = new File(MyApplication.logDir, "log.txt");
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            // Three lines give two entries: "line" has no ">>", so it stays with the first entry,
            // as the count of 2 shows.
            out.write(">>first\nline\n>>second\n".getBytes("GBK"));
        }
        LoggingActivity page = Robolectric.buildActivity(LoggingActivity.class).setup().get();
        assertEquals(2, page.listView.getAdapter().getCount());
        assertTrue(page.listView.getAdapter().getItem(0).toString().startsWith(">>second"));

        page.findViewById(R.id.tv_logging_clear).performClick();
        // File and list are both checked right after the click, with no idle in between.
        assertFalse(log.exists());
        assertEquals(0, page.listView.getAdapter().getCount());
    }
}
