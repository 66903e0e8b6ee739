package app.core.module.devset.scene;

/**
 * The scene screen keeps its choices in its fragments and sends no request of its own.
 */
public class ScenePresenterImpl implements ScenePresenter {
    @Override
    public void destroy() {
    }
}
