/*
 * Re-exports the DrawGeometry styleable attribute array and the indexes of its point icon, line
 * color and geometry type attributes.
 */
package uikit.drawing.geometry;

import com.xmtech.anysee.pro.R;

public final class StyleableAttrs {
    public static final int[] drawGeometry = R.styleable.DrawGeometry;
    public static final int pointIcon = R.styleable.DrawGeometry_dgPointIcon;
    public static final int lineColor = R.styleable.DrawGeometry_dgLineColor;
    public static final int geometryType = R.styleable.DrawGeometry_dgGeometryType;
}
