/*
 * One shared instance, created lazily, maps each type to its paths with the newest first. Both
 * methods are synchronized, so all threads share one map.
 */
package app.main.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the paths of the media files the app has saved, by type (0 picture, 1 video).
 */
public class MediaLibrary {
    public static MediaLibrary instance;
    public final HashMap<Integer, List<String>> media = new HashMap<>();

    public static synchronized MediaLibrary getInstance() {
        if (instance == null) {
            instance = new MediaLibrary();
        }
        return instance;
    }

    public synchronized void addMedia(int type, String path) {
        if (path == null) {
            return;
        }
        List<String> list = media.get(type);
        if (list == null) {
            list = new ArrayList<>();
            media.put(type, list);
        }
        // A path already in the list keeps its place: adding a, then b, then a gives [b, a]. A
        // null path is dropped.
        if (!list.contains(path)) {
            list.add(0, path);
        }
    }
}
