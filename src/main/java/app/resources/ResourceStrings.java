/*
 * Re-exports string resource ids from the generated R class under their own names; each constant
 * holds the same int as its R.string field.
 */
package app.resources;

import com.xmtech.anysee.pro.R;

public final class ResourceStrings {
    public static final int auth_tips = R.string.auth_tips;
    public static final int default_loading_tip = R.string.default_loading_tip;
    public static final int sdk_loading = R.string.sdk_loading;
    public static final int stream_end = R.string.stream_end;
    public static final int stream_loading = R.string.stream_loading;
}
