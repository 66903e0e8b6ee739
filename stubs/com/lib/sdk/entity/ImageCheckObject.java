// Stand-in for the vendor's device SDK.
package com.lib.sdk.entity;

import android.widget.ImageView;

public class ImageCheckObject {
    private final int[] imageIds;
    private int value;

    /** imageIds[v] is the image shown for value v. */
    public ImageCheckObject(int... imageIds) {
        this.imageIds = imageIds;
    }

    public void SetValue(ImageView view, int value) {
        this.value = value;
        if (view != null && value >= 0 && value < imageIds.length) {
            view.setImageResource(imageIds[value]);
        }
    }

    public int GetValue() {
        return value;
    }
}
