/*
 * Called for each frame by CameraSource.onFrame. While the view model is running, it wraps the
 * whole preview's luminance plane in a PlanarYUVLuminanceSource, binarises it and asks the zxing
 * reader for a code. A successful decode clears the overlay and posts DETECTED and the Result to
 * the view model; a frame that fails to decode changes nothing.
 */
package app.scan.processor;

import app.scan.camera.CameraViewModel;
import app.vision.api.common.camera.images.PreviewSize;

import com.galtevik.camera.GraphicOverlay;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes QR codes from camera frames (NV21) and hands the first one found to the view model.
 */
public class GraphicProcessor {
    private final GraphicOverlay graphicOverlay;
    private final CameraViewModel viewModel;
    private final MultiFormatReader reader = new MultiFormatReader();

    public GraphicProcessor(GraphicOverlay graphicOverlay, CameraViewModel viewModel) {
        this.graphicOverlay = graphicOverlay;
        this.viewModel = viewModel;
    }

    public void process(byte[] nv21, PreviewSize size) {
        if (!viewModel.isRunning()) {
            return;
        }
        Result result;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, size.getWidth(), size.getHeight(),
                    0, 0, size.getWidth(), size.getHeight(), false);
            // Throws NotFoundException when the frame holds no code, and the catch below turns
            // that into a silent skip of this frame.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return;
        } finally {
            // Runs in finally so that reader state left by this frame, whether decoded or not,
            // does not carry into the next one.
            reader.reset();
        }
        graphicOverlay.clearGraphics();
        // Nothing here clears the running flag, so each later frame that decodes posts again.
        viewModel.currentState.postValue(CameraViewModel.State.DETECTED);
        viewModel.googleBarcodeObject.postValue(result);
    }
}
