/*
 * Links one view of an Activity to one field of a config, the config's name and class making up
 * the keys. getValue and setValue pick a strategy from the view's type: checked state for
 * CompoundButton, text for other TextViews, and for any other view public methods found by
 * reflection. call hides reflection failures by returning null or false, so a view lacking a
 * method is skipped instead of throwing.
 */
package com.sydevia.data;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * Binds a view of a screen to one field of a device config: ConfigManager shows the field's value
 * in the view and writes the view's value back before saving.
 */
public class ConfigView {
    public final Object instanceObj;
    public final View view;
    public final int id;
    public final String fieldName;
    public final String key;
    public final Class<?> cls;
    public boolean ability;
    public Method getMethod;
    public Method setMethod;

    public ConfigView(Activity activity, int id, String fieldName, String cfg, Class<?> cls) {
        this.instanceObj = activity;
        // May be null when the id isn't in the activity's layout; every view access below checks
        // for that or catches the failure.
        this.view = activity.findViewById(id);
        this.id = id;
        this.fieldName = fieldName;
        this.key = cfg + ":";
        this.cls = cls;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    /** The key under which ConfigManager keeps the object that holds the field. */
    public String getClassName() {
        // Example: cfg "Camera.WhiteLight" and class WhiteLight give
        // "Camera.WhiteLight:com.sydevia.data.WhiteLight".
        return key + cls.getName();
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isAbility() {
        return ability;
    }

    public Method getGetMethod() {
        return getMethod;
    }

    public Method getSetMethod() {
        return setMethod;
    }

    public Object getInstanceObj() {
        return instanceObj;
    }

    public boolean isVisible() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEnable(boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    public Object getValue() {
        // CompoundButton is tested before TextView because it is a TextView subclass; the other
        // order would return the label text instead of the checked state.
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked();
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Other views are read via getRightValue, falling back to getValue; null if the view has
        // neither or is null.
        Object value = call("getRightValue");
        return value != null ? value : call("getValue");
    }

    public void setValue(Object value) {
        // A CompoundButton given a non-Boolean value falls through to the TextView branch and gets
        // it as text.
        if (view instanceof CompoundButton && value instanceof Boolean) {
            ((CompoundButton) view).setChecked((Boolean) value);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(value));
        } else if (value instanceof Integer) {
            // getMethod matches exact parameter types, so only setRightValue(int) or setValue(int)
            // fit, not an Integer parameter.
            if (!call("setRightValue", int.class, value)) {
                call("setValue", int.class, value);
            }
        } else if (value != null) {
            // Needs a public setValue declared with an Object parameter. A null value is dropped
            // here.
            call("setValue", Object.class, value);
        }
    }

    public Object call(String name) {
        try {
            return view == null ? null : view.getClass().getMethod(name).invoke(view);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean call(String name, Class<?> type, Object value) {
        try {
            // Only public methods, declared or inherited, are found; a null view ends in the catch
            // and gives false.
            view.getClass().getMethod(name, type).invoke(view, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
