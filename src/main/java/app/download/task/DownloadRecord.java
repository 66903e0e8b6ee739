/*
 * Pairs a file path with an integer type, both set by the constructor and read through getters.
 */
package app.download.task;

public class DownloadRecord {

    public DownloadRecord(String path, int type, int i) {
        this.path = path;
        this.type = type;
    }

    public String path;
    public int type;

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
