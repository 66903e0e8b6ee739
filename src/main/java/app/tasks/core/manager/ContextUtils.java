/*
 * Gives the application context of a context, or null when given null.
 */
package app.tasks.core.manager;

import android.content.Context;

public class ContextUtils {

    public static Context getAppContext(Context context) {
        return context == null ? null : context.getApplicationContext();
    }
}
