package app.core.devset.alert.contract;

/**
 * Told by the function presenter which drawing function the user picked.
 */
public interface AlertSetFunctionListener {

    void onFunctionChanged(int index);

    void onFunctionSelected(int index);
}
