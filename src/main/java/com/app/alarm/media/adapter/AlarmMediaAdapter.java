package com.app.alarm.media.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Media grid of local pictures and videos; each thumbnail is decoded from the file itself.
 */
public class AlarmMediaAdapter extends AlarmBaseAdapter {

    public AlarmMediaAdapter(Context context, List<AlarmItem> items, int itemWidth) {
        super(context, items, itemWidth);
    }

    @Override
    public void loadThumbnail(ImageView imageView, int position) {
        AlarmItem item = items.get(position);
        if (item == null || item.getPath() == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(new File(item.getPath())).centerCrop().into(imageView);
    }
}
