/*
 * Holds one download of a device channel's record in mutable fields a download list updates as it
 * runs: file name, channel, state and progress percent of nothing assumed. It is Serializable so
 * it can travel in a Bundle or Intent, which only succeeds when the record T is serializable too.
 * downloadState starts at -1.
 */
package com.sydevia.data;

import java.io.Serializable;

/**
 * One download task: the record (obj) of a device channel, where it is saved and how far it got.
 * downloadState: -1 waiting, 0 to 2 running or stopped, 3 finished.
 */
public class DownloadInfo<T> implements Serializable {
    public int position;
    public String devId;
    public T obj;
    public String fileName;
    public int chnId;
    /**
     * Starts at -1, the waiting state of the class comment, until a download updates it.
     */
    public int downloadState = -1;
    public int progress;

    public DownloadInfo(int position, String devId, T obj) {
        this.position = position;
        this.devId = devId;
        this.obj = obj;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDevId() {
        return devId;
    }

    public T getObj() {
        return obj;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
