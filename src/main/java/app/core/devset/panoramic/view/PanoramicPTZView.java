package app.core.devset.panoramic.view;

import java.util.ArrayList;

/**
 * Screen side of the panorama capture: told as each of the nine grid images is fetched.
 */
public interface PanoramicPTZView {

    void onItemLoading(int pos);

    void onItemLoaded(int pos, String filePath);

    void onImagesReady(ArrayList<String> pathList);
}
