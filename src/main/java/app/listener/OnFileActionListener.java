package app.listener;

/**
 * An action on a file row: cmd 0 deletes the file at position.
 */
public interface OnFileActionListener {
    void onFileAction(int cmd, int position);
}
