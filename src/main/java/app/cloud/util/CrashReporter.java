/*
 * Installed once per process through init, ahead of whatever default handler was set before. Each
 * crash is written to the file and then passed on to that earlier handler.
 */
package app.cloud.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes uncaught exceptions to crash.txt in the app's files directory, then lets the previous
 * handler end the process.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public static CrashReporter instance;
    public Thread.UncaughtExceptionHandler previous;
    public File crashFile;

    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void init(Context context) {
        // Returns early when already installed, including the case where no handler existed before
        // and previous stayed null.
        if (previous != null || Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        crashFile = new File(context.getFilesDir(), "crash.txt");
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Appends, so earlier crashes stay in the file. If init was never called, crashFile is
        // null, the writer cannot open, and the error is only logged.
        try (PrintWriter writer = new PrintWriter(new FileWriter(crashFile, true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("CrashReporter", "write failed", e);
        }
        // Handing the crash on to the earlier handler keeps its normal crash behaviour; without
        // one, this method simply returns.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
