/*
 * Keeps each device's fisheye lens frame in a map keyed by device id, backed by one "<devId>.fe"
 * file per device in the folder given to init. Until init sets that folder, nothing is saved or
 * loaded. Lookups turn a media file path into the device id at the start of its file name, serve
 * the frame from the map, and otherwise read the file and cache what was found. putFrame writes
 * both the map and the file, and remove clears both. Each file holds the frame's class name on one
 * line and its struct bytes in Base64 on the next.
 */
package app.util;

import android.util.Base64;

import com.lib.sdk.struct.StructBytes;
import com.lib.sdk.struct.SDK_FishEyeFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * The fisheye lens frame of each device, kept in memory and saved as one small file per device so
 * that snapshots and recordings can be shown dewarped later. A media file path finds the frame of
 * the device whose id starts its file name.
 */
public class FishEyeFileManager {
    public static FishEyeFileManager instance;

    public final HashMap<String, SDK_FishEyeFrame> frames = new HashMap<>();
    public String dir;
    public String storageDir;

    public static synchronized FishEyeFileManager getInstance() {
        if (instance == null) {
            instance = new FishEyeFileManager();
        }
        return instance;
    }

    public synchronized void init(String dir, String storageDir) {
        this.dir = dir;
        this.storageDir = storageDir;
        if (dir != null) {
            new File(dir).mkdirs();
        }
    }

    /**
     * Only keys containing a path separator are reduced: "/media/abc123_001.jpg" becomes "abc123".
     * A plain id such as "ab_c" comes back unchanged, as does a path whose name has no underscore
     * or starts with one.
     */
    public static String toDevId(String key) {
        if (key == null) {
            return null;
        }
        String name = new File(key).getName();
        int i = name.indexOf('_');
        return key.contains(File.separator) && i > 0 ? name.substring(0, i) : key;
    }

    public synchronized SDK_FishEyeFrame getFrame(String key) {
        String devId = toDevId(key);
        if (devId == null) {
            return null;
        }
        SDK_FishEyeFrame frame = frames.get(devId);
        // A miss is not cached, so a device without a frame file has its file checked again on
        // every call.
        if (frame == null) {
            frame = load(devId);
            if (frame != null) {
                frames.put(devId, frame);
            }
        }
        return frame;
    }

    public SDK_FishEyeFrame get(String devId) {
        return getFrame(devId);
    }

    public SDK_FishEyeFrame find(String devId) {
        return getFrame(devId);
    }

    public synchronized void putFrame(String devId, SDK_FishEyeFrame frame) {
        frames.put(devId, frame);
        save(devId, frame);
    }

    public synchronized void remove(String devId) {
        frames.remove(devId);
        File file = file(devId);
        if (file != null) {
            file.delete();
        }
    }

    public File file(String devId) {
        // Null until init sets the folder, which turns save, load and the file delete into no-ops.
        return dir == null ? null : new File(dir, devId + ".fe");
    }

    public void save(String devId, SDK_FishEyeFrame frame) {
        File file = file(devId);
        if (file == null || frame == null) {
            return;
        }
        // The class name is stored so load can recreate the same struct subclass before filling in
        // its bytes.
        String text = frame.getClass().getName() + "\n" + Base64.encodeToString(StructBytes.toBytes(frame), Base64.NO_WRAP);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SDK_FishEyeFrame load(String devId) {
        File file = file(devId);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The whole file is read in one call into a buffer of its length; Math.max stops a -1
            // result from breaking the String constructor.
            byte[] data = new byte[(int) file.length()];
            int n = in.read(data);
            String[] parts = new String(data, 0, Math.max(n, 0), "UTF-8").split("\n");
            // Any problem, such as a missing second line, an unknown class or no accessible
            // no-argument constructor, is caught below and yields null.
            SDK_FishEyeFrame frame = (SDK_FishEyeFrame) Class.forName(parts[0]).getDeclaredConstructor().newInstance();
            StructBytes.fromBytes(frame, Base64.decode(parts[1], Base64.NO_WRAP), 0);
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
