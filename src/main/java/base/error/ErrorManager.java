package base.error;

import app.ui.ErrorCodeHelper;

/**
 * The player's name for the shared error presenter, ErrorCodeHelper.
 */
public class ErrorManager {

    public static ErrorCodeHelper getInstance() {
        return ErrorCodeHelper.getInstance();
    }
}
