/*
 * Re-exports the two dialog style ids from the generated R class under the same names.
 */
package app.resources;

import com.xmtech.anysee.pro.R;

public final class ResourceStyles {
    public static final int loading_dialog = R.style.loading_dialog;
    public static final int progress_dialog = R.style.progress_dialog;
}
