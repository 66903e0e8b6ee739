package app.sdk.device.status.search;

/**
 * Checks whether a device's storage holds recordings.
 */
public class SdRecordChecker {

    public interface SearchListener {
        /**
         * @param status -1 or 0: no recording available, 1: recordings found
         */
        void onSearchResult(int status, int recordFirstTime, int flags);
    }
}
