/*
 * Re-exports the app's generated layout ids under the same names in the app.resources package, so
 * code there can name a layout without importing the generated R class; each constant equals its
 * R.layout field.
 */
package app.resources;

import com.xmtech.anysee.pro.R;

public final class ResourceLayouts {
    public static final int extra_spinner = R.layout.extra_spinner;
    public static final int loading_dialog = R.layout.loading_dialog;
    public static final int password_dialog = R.layout.password_dialog;
    public static final int progress_dialog = R.layout.progress_dialog;
    public static final int select_list_item = R.layout.select_list_item;
    public static final int title_bar = R.layout.title_bar;
    public static final int view_play_video_wnd = R.layout.view_play_video_wnd;
}
