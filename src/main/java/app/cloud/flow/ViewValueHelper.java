/*
 * Reads and writes form values on the views of an Activity, found by id, and picks the conversion
 * by view type. Spinners map between stored values and list positions through an int[] or String[]
 * tag. ImageViews delegate to an ImageCheckObject held in their tag. When the view is missing,
 * value setters return false, getters return null, isViewVisible returns false, and the enable and
 * visibility setters do nothing.
 */
package app.cloud.flow;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.sdk.entity.ImageCheckObject;

public class ViewValueHelper {
    /**
     * true is written as 1 and false as 0, which setViewIntValue maps to a checked or unchecked
     * CheckBox.
     */
    public boolean setViewBoolValue(Activity activity, int logicID, boolean bValue) {
        return setViewIntValue(activity, logicID, (bValue ? 1 : 0));
    }

    public boolean setViewIntValue(Activity activity, int logicID,
                                   int iValue) {
        // A CheckBox is checked only for exactly 1, so 2 leaves it unchecked; a RadioGroup takes
        // the value as the id of the button to check. Any view that is found returns true, even a
        // type with no branch below, which is left unchanged.
        View view = activity.findViewById(logicID);
        if (view == null) {
            return false;
        } else if (view instanceof EditText) {
            ((EditText) view).setText(iValue + "");
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked((iValue == 1));
        } else if (view instanceof SeekBar) {
            ((SeekBar) view).setProgress(iValue);
        } else if (view instanceof RadioGroup) {
            ((RadioGroup) view).check(iValue);
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            Object tag = view.getTag();
            // A spinner without a tag is left unchanged but still reports success.
            if (tag == null) {
                return true;
            }
            if (tag instanceof int[]) {
                // The tag lists the value of each position, and the first match is selected.
                // Example: tag {5, 10, 20} with value 10 selects position 1; value 7 leaves the
                // selection unchanged.
                int[] ints = (int[]) tag;
                for (int i = 0; i < ints.length; i++) {
                    if (iValue == ints[i]) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            }
        } else if (view instanceof ImageView) {
            // The ImageCheckObject in the tag sets the image for the value; other tags leave the
            // view unchanged.
            Object tag = view.getTag();
            if (tag instanceof ImageCheckObject) {
                ((ImageCheckObject) tag).SetValue((ImageView) view, iValue);
            }
        }
        return true;
    }

    public boolean setViewTextValue(Activity activity, int logicID,
                                    String szValue) {
        // EditText and Button extend TextView, so the first branch sets their text; Spinner is
        // handled separately.
        View view = activity.findViewById(logicID);
        if (view == null) {
            return false;
        } else if (view instanceof TextView) {
            ((TextView) view).setText(szValue);
        } else if (view instanceof EditText) {
            ((EditText) view).setText(szValue);
        } else if (view instanceof Button) {
            ((Button) view).setText(szValue);
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            Object tag = view.getTag();
            if (tag == null) {
                return true;
            }
            if (tag instanceof String[]) {
                // Selects the first position whose tag entry equals the text; with no match, the
                // selection stays as it is.
                String[] szValues = (String[]) tag;
                for (int i = 0; i < szValues.length; i++) {
                    if (szValue.equals(szValues[i])) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            }
        } else {
            // Other view types are reported on stderr, and the call returns false.
            System.err.println("SetIntValue:" + logicID);
            return false;
        }
        return true;
    }

    public void setViewEnabled(Activity activity, int logicID, boolean bValue) {
        View view = activity.findViewById(logicID);

        if (view == null) {
            return;
        }

        view.setEnabled(bValue);
    }

    public void setViewVisible(Activity activity, int logicID, boolean bValue) {
        View view = activity.findViewById(logicID);

        if (view == null) {
            return;
        }

        // Hiding uses GONE, so the view also gives up its layout space; INVISIBLE is never set
        // here.
        view.setVisibility(bValue ? View.VISIBLE : View.GONE);
    }

    public boolean isViewVisible(Activity activity, int logicID) {
        View view = activity.findViewById(logicID);

        if (view == null) {
            return false;
        }

        // INVISIBLE and GONE both count as not visible.
        return view.getVisibility() == View.VISIBLE;
    }

    public Object getViewValue(Activity activity, int logicID) {
        // The return type depends on the view: String for EditText, Boolean for CheckBox, Integer
        // for SeekBar and RadioGroup, and the tag entry for a Spinner.
        View view = activity.findViewById(logicID);
        if (view == null) {
            return null;
        } else if (view instanceof EditText) {
            return ((EditText) view).getText().toString();
        } else if (view instanceof CheckBox) {
            return ((CheckBox) view).isChecked();
        } else if (view instanceof SeekBar) {
            return ((SeekBar) view).getProgress();
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            Object tag = view.getTag();
            if (tag == null) {
                return null;
            }
            if (tag instanceof int[]) {
                int[] ints = (int[]) tag;
                // A position outside the tag array, such as -1 when nothing is selected, gives
                // null instead of an index error.
                int pos = spinner.getSelectedItemPosition();
                if (ints != null && ints.length > pos && pos >= 0) {
                    return ints[pos];
                }
            } else if (tag instanceof String[]) {
                String[] szValues = (String[]) tag;
                int pos = spinner.getSelectedItemPosition();
                if (szValues != null && szValues.length > pos && pos >= 0) {
                    return szValues[pos];
                }
            }
            return null;
        } else if (view instanceof RadioGroup) {
            // Returns the checked button's id, the inverse of the RadioGroup branch in
            // setViewIntValue; Android returns -1 when no button is checked.
            return ((RadioGroup) view).getCheckedRadioButtonId();
        } else if (view instanceof ImageView) {
            Object tag = view.getTag();
            if (tag instanceof ImageCheckObject) {
                // The value is read back from the ImageCheckObject tag; other tags fall through to
                // null.
                return ((ImageCheckObject) tag).GetValue();
            }
        } else {
            // Unhandled view types, plain TextView included, are logged and give null.
            System.err.println("GetIntValue:" + logicID);
        }
        return null;
    }
}
