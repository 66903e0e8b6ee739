package app.ui.settings.wakeup;

/**
 * Presenter of a settings screen; destroy releases its requests when the screen closes.
 */
public interface BasePresenter {

    void destroy();
}
