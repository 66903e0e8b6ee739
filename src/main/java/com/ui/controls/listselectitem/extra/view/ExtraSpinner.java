/*
 * Shows a list of key/value choices in a RecyclerView inflated from a layout, forwards each
 * selection to a listener, and lets vertical scrolling be switched off. setData builds the adapter
 * on its first call and afterwards only replaces the items. Until then the selection getters
 * return null and setValue does nothing.
 */
package com.ui.controls.listselectitem.extra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;

import app.ui.select.SelectListAdapter;

import com.ui.controls.listselectitem.extra.data.ItemData;

import java.util.ArrayList;
import java.util.List;

public class ExtraSpinner<T> extends RelativeLayout{

    public RecyclerView recyclerView;
    public SelectListAdapter<T> adapter;
    public SelectListAdapter.OnItemSelectedListener listener;

public ExtraSpinner(Context context) {
        this(context, null);
        }

public ExtraSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        }

public ExtraSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
        }

/**
 * The listener is read when the event fires, so one set after setData still receives selections.
 */
private void dispatchItemEvent(int position, String key, Object value){
        if(listener != null){
            listener.onItemSelected(position, key, value);
        }
        }

public void setData(String[] keis, T[] values){
        // Keys and values are paired by index, so the arrays must match in length; a null array
        // throws NullPointerException here.
        if(keis.length != values.length){
            throw new RuntimeException("initData error: the length of keys is not same as the length of values");
        }

        List<ItemData<T>> datas = new ArrayList<>();

        for (int i = 0; i < keis.length;i++){
            datas.add(new ItemData<T>(keis[i],values[i]));
        }

        // The adapter and its listener bridge are created once; later calls only swap the item
        // list.
        if(adapter ==null){
            adapter = new SelectListAdapter<>();

            adapter.setListener((position,key,value)->{

                dispatchItemEvent(position,key,value);
            });

            recyclerView.setAdapter(adapter);
        }
        adapter.setItems(datas);

    }

public final void initView(Context context){
    // attachToRoot is true, so the layout is added to this view and the returned view is this
    // layout itself, where the list is then looked up.
    View view = LayoutInflater.from(context).inflate(ResourceLayouts.extra_spinner,this,true);


    recyclerView= view.findViewById(ResourceIds.extra_spinner_list);

    ScrollableLayoutManager layoutManager = new ScrollableLayoutManager(context);

    recyclerView.setLayoutManager(layoutManager);
}

public Object getSelectedKey(){
    if(adapter != null){
        return adapter.getSelectedKey();
    }
    return null;
}

public T getSelectedValue(){
        if(adapter != null){
            return adapter.getSelectedValue();
        }
    return null;
}

public void setOnExtraSpinnerItemListener(SelectListAdapter.OnItemSelectedListener listener){
    this.listener = listener;
}

public void setScrollEnable(boolean scrollable){
    if(recyclerView != null){
        // Each call installs a new manager rather than toggling the existing one.
        ScrollableLayoutManager manager = new ScrollableLayoutManager(recyclerView.getContext());
        manager.setScrollEnabled(scrollable);
        recyclerView.setLayoutManager(manager);
    }
}

public void setValue(T value){
    if(adapter != null){
        adapter.selectValue(value);
    }
}

    // Layout manager whose scrolling can be switched off
    public class ScrollableLayoutManager extends LinearLayoutManager {
        public boolean scrollEnabled = true;
        public ScrollableLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;

        }

        @Override
        public boolean canScrollVertically() {
            // Scrolls only when enabled and the base orientation allows vertical scrolling.
            return scrollEnabled && super.canScrollVertically();
        }
    }


}
