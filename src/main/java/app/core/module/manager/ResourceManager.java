package app.core.module.manager;

import app.ui.dialog.LoadingDialog;

/**
 * Frees the UI resources that are held statically for the screen in front, such as the shared
 * loading dialog, which keeps its screen alive until it is dropped.
 */
public class ResourceManager {

    private static ResourceManager instance;

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public void release() {
        if (LoadingDialog.instance != null) {
            LoadingDialog.instance.dismissDialog();
            LoadingDialog.instance = null;
        }
    }
}
