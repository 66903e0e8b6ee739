/*
 * Contract for a preview's host, covering its context, start and pause, and sizing.
 */
package preview.contract;

import android.content.Context;

public interface PreviewHost {
    Context getContext();

    void pause();

    void start();

    void setSize(int width, int height);
}
