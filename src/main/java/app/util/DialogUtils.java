/*
 * Styles the status and navigation bars. The Activity and Dialog overloads resolve to their
 * Window, and three Window methods do the actual work: light status bar icons, a transparent
 * status bar with content drawn beneath it, or a solid status bar colour. The many other names
 * forward unchanged. fitStatusBar and setStatusBarPadding are the counterpart to translucency,
 * pushing a layout back below the bar.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar and navigation bar styling for activities and dialogs.
 */
public class DialogUtils {

    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity != null) {
            setLightStatusBar(activity.getWindow(), light);
        }
    }

    public static void setLightStatusBar(Dialog dialog, boolean light) {
        if (dialog != null) {
            setLightStatusBar(dialog.getWindow(), light);
        }
    }

    public static void setTranslucentStatusBar(Activity activity) {
        if (activity != null) {
            setTranslucentStatusBar(activity.getWindow());
        }
    }

    public static void setTranslucentStatusBar(Dialog dialog) {
        if (dialog != null) {
            setTranslucentStatusBar(dialog.getWindow());
        }
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity != null) {
            // The colour resource is resolved with the activity's theme; the Dialog overload uses
            // the dialog's own context.
            setStatusBarColor(activity.getWindow(), ContextCompat.getColor(activity, colorRes));
        }
    }

    public static void setStatusBarColor(Dialog dialog, int colorRes) {
        if (dialog != null) {
            setStatusBarColor(dialog.getWindow(), ContextCompat.getColor(dialog.getContext(), colorRes));
        }
    }

    public static void setNavigationBarStyle(Activity activity) {
        // The light navigation bar flag exists only from API 26, so older devices keep their
        // default bar.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Window window = activity.getWindow();
        window.setNavigationBarColor(Color.WHITE);
        View decor = window.getDecorView();
        // ORing keeps any visibility flags already set, such as the light status bar or fullscreen
        // layout.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    /**
     * Lets the root layout keep its content below a translucent status bar.
     */
    public static void fitStatusBar(ViewGroup root) {
        if (root != null) {
            // With fitsSystemWindows the view pads itself by the system insets; requestApplyInsets
            // dispatches them again, so an already laid-out view takes the new padding.
            root.setFitsSystemWindows(true);
            root.requestApplyInsets();
        }
    }

    public static void setLightStatusBar(Activity activity) {
        setLightStatusBar(activity, true);
    }

    public static void setStatusBarTransparent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTransparentStatusBar(Dialog dialog) {
        setTranslucentStatusBar(dialog);
    }

    public static void setTranslucentStatus(Activity activity, boolean translucent) {
        // Passing false does nothing; it does not undo an earlier translucent setting.
        if (translucent) {
            setTranslucentStatusBar(activity);
        }
    }

    public static void setDialogLightStatusBar(Dialog dialog, boolean light) {
        setLightStatusBar(dialog, light);
    }

    public static void setStatusBarLightMode(Dialog dialog, boolean light) {
        setLightStatusBar(dialog, light);
    }

    public static void setDialogTranslucentStatusBar(Dialog dialog) {
        setTranslucentStatusBar(dialog);
    }

    public static void setDialogStatusBarColor(Dialog dialog, int colorRes) {
        setStatusBarColor(dialog, colorRes);
    }

    public static void applyStatusBarPadding(ViewGroup root) {
        fitStatusBar(root);
    }

    public static void applyFitsSystemWindow(Activity activity) {
        setStatusBarPadding(activity);
    }

    public static void setStatusBarPadding(Activity activity) {
        if (activity != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The first child of android.R.id.content is the layout given to setContentView;
            // nothing happens when there is none or it is not a ViewGroup.
            if (content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof ViewGroup) {
                fitStatusBar((ViewGroup) content.getChildAt(0));
            }
        }
    }

    public static void setLightStatusBar(Window window, boolean light) {
        // Dark status bar icons need API 23; below that the call leaves the bar unchanged.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status bit is set or cleared, so other flags survive; light=true gives
        // dark icons for a pale bar.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setTranslucentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        // Clearing the translucent flag removes the system's tinted scrim, and drawing system bar
        // backgrounds lets setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content extend under the status bar and LAYOUT_STABLE keeps the
        // reported insets steady while bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Window window, int color) {
        if (window == null) {
            return;
        }
        // Without this flag the window ignores setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
