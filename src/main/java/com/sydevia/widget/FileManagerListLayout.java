/*
 * A full-size list with a 96 dp image centred over it and hidden at first, for an empty folder;
 * callers reach both through the getters. It has only the one-argument constructor, so it is built
 * in code, not from layout XML.
 */
package com.sydevia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.xmtech.anysee.pro.R;

/**
 * One page of the file manager: the file list with an image shown when the folder is empty.
 */
public class FileManagerListLayout extends FrameLayout {
    public ListView listView;
    public ImageView imageView;

    public FileManagerListLayout(Context context) {
        super(context);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_alarm_no_pic);
        imageView.setVisibility(View.GONE);
        // At density 2, the image is 192 px square.
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public ListView getListView() {
        return listView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
