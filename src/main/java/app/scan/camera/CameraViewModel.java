/*
 * Holds the scan screen's state as LiveData that observers can watch, together with the last
 * decoded zxing Result and a running flag that GraphicProcessor checks before decoding each frame.
 * setState uses setValue and so must run on the main thread, while GraphicProcessor posts its
 * updates with postValue.
 */
package app.scan.camera;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.zxing.Result;

/**
 * State of the scanning workflow and the code found by the camera.
 */
public class CameraViewModel extends ViewModel {

    public enum State {
        NOT_STARTED,
        DETECTING,
        DETECTED,
        CONFIRMING,
        SEARCHING,
        SEARCHED
    }

    public final MutableLiveData<State> currentState = new MutableLiveData<>();
    public final MutableLiveData<Result> googleBarcodeObject = new MutableLiveData<>();
    private boolean running;

    public void setState(State state) {
        currentState.setValue(state);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
