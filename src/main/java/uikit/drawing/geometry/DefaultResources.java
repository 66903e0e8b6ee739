/*
 * Exposes the drawable resource id for the default point icon.
 */
package uikit.drawing.geometry;

import com.xmtech.anysee.pro.R;

public final class DefaultResources {
    public static final int defaultPointIcon = R.drawable.geometry_point;
}
