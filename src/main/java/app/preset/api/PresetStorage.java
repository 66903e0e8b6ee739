/*
 * Keyed path storage per preset: save, read, replace or remove entries.
 */
package app.preset.api;

public interface PresetStorage {

    boolean removePreset(int presetId);

    boolean savePath(int key, String path);

    String getPath(int key);

    boolean replacePath(int key, String path);
}
