/*
 * Callback that receives a clicked view and an integer click type.
 */
package core.media;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View v, int clickType);
}
