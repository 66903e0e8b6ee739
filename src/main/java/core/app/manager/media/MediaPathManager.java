package core.app.manager.media;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.cloud.flow.config.AppConfigManager;
import app.util.FileUtils;

/**
 * Moves the media that older versions saved in the shared storage folder into the app's own media
 * folder.
 */
public class MediaPathManager {
    public static MediaPathManager instance;

    public final Context context;

    public MediaPathManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaPathManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPathManager(context);
        }
        return instance;
    }

    public File getOldMediaDir() {
        return new File(Environment.getExternalStorageDirectory(), "CSee");
    }

    public boolean hasFilesNeedRestore(Context context) {
        File[] files = getOldMediaDir().listFiles();
        return files != null && files.length > 0;
    }

    /**
     * Copies every old file into the media folder, drops the old folder once every file is in place,
     * then runs onDone.
     */
    public void restoreFiles(Context context, Runnable onDone) {
        File target = new File(AppConfigManager.get(context).getMediaDir());
        if (copyAll(getOldMediaDir(), target)) {
            FileUtils.deleteDirectory(getOldMediaDir());
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Copies the files that the target lacks; true when every file of the source now stands in the
     * target with its length.
     */
    public boolean copyAll(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return false;
        }
        to.mkdirs();
        boolean complete = true;
        for (File file : files) {
            File dest = new File(to, file.getName());
            if (file.isDirectory()) {
                complete &= copyAll(file, dest);
            } else {
                if (!dest.exists()) {
                    FileUtils.copyFile(file.getAbsolutePath(), dest.getAbsolutePath());
                }
                complete &= dest.isFile() && dest.length() == file.length();
            }
        }
        return complete;
    }
}
