/*
 * Callback contract for integer range changes, selected values and index changes.
 */
package app.ui.callback;

/**
 * 定义中间整数类型值设置回调
 */
public interface IntCallback {

    public void onRangeChanged(int min,int max);
    public void onSelected(int value);
    public void onIndexChanged(int index);
}
