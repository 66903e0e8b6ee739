/*
 * Holds the scanning camera's on and off state and forwards each NV21 frame to the attached
 * GraphicProcessor, always tagged with the fixed preview size. start registers this source with
 * the overlay, and a frame is dropped unless start has been called and a processor is set. release
 * stops, detaches the processor and clears the overlay's graphics.
 */
package app.scan.camera;

import app.scan.processor.GraphicProcessor;
import app.vision.api.common.camera.images.PreviewSize;

import com.galtevik.camera.GraphicOverlay;

/**
 * Stand-in for the scanning camera: it has a fixed 1280x720 preview and delivers no frames; a
 * frame handed to {@link #onFrame} goes to the processor.
 */
public class CameraSource {
    /**
     * Frames passed to onFrame must match this size, since the processor builds its luminance
     * source with these dimensions and needs at least 1280*720 = 921,600 luminance bytes.
     */
    public static final PreviewSize PREVIEW_SIZE = new PreviewSize(1280, 720);

    private final GraphicOverlay graphicOverlay;
    private GraphicProcessor processor;
    /**
     * Stored and returned as given; nothing in this class applies it.
     */
    private String flashMode;
    private boolean started;

    public CameraSource(GraphicOverlay graphicOverlay) {
        this.graphicOverlay = graphicOverlay;
    }

    public PreviewSize getPreviewSize() {
        return PREVIEW_SIZE;
    }

    public void setProcessor(GraphicProcessor processor) {
        this.processor = processor;
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public void start() {
        started = true;
        graphicOverlay.setCameraInfo(this);
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onFrame(byte[] nv21) {
        if (started && processor != null) {
            processor.process(nv21, PREVIEW_SIZE);
        }
    }

    public void release() {
        // Stopping first turns any later onFrame into a no-op even before the processor reference
        // is cleared.
        stop();
        processor = null;
        graphicOverlay.clearGraphics();
    }
}
