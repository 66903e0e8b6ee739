package com.ui.controls.listselectitem.extra.data;

public class ItemData<T> {

    public String key;
    public T value;

    public ItemData(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
