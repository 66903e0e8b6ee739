/*
 * Stores each Serializable value in its own file under the app's files folder, named by its key,
 * using Java object serialization. load and save report failure as null or false after printing
 * the stack trace, never by throwing. read, write and exists forward unchanged to load, save and
 * contains.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable device data (lists, orders) as files named after their key in the app's
 * files folder.
 */
public class DeviceListStorage {

    public static String getCachePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean contains(Context context, String key) {
        // isFile means a directory with the key's name counts as absent; a null key gives false.
        return key != null && new File(getCachePath(context), key).isFile();
    }

    public static boolean exists(Context context, String key) {
        return contains(context, key);
    }

    public static Object load(Context context, String key) {
        if (!contains(context, key)) {
            return null;
        }
        // The caller must cast the result; a stored class that no longer matches the current one
        // fails to deserialize and yields null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(getCachePath(context), key)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object read(Context context, String key) {
        return load(context, key);
    }

    public static boolean save(Context context, Serializable data, String key) {
        // An existing file for the key is overwritten; a null key throws inside the try and ends
        // as false, and a key naming a missing subfolder fails because no folder is made.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getCachePath(context), key)))) {
            out.writeObject(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean write(Context context, Serializable data, String key) {
        return save(context, data, key);
    }
}
