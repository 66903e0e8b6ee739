// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CloudMediaFilesBean {
    public String chnId;
    public Calendar searchCalendar;
    public int fileNum;
    public byte[] timeData = new byte[720];
    public List<CloudMediaFileInfoBean> fileList = new ArrayList<>();
    public List<CloudMediaFileInfoBean> tempFileList = new ArrayList<>();

    public CloudMediaFilesBean(Calendar searchCalendar) {
        this.searchCalendar = searchCalendar;
    }

    public boolean parseJson(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            JSONArray files = root == null ? null : root.getJSONArray("files");
            if (files == null) {
                return false;
            }
            tempFileList = files.toJavaList(CloudMediaFileInfoBean.class);
            fileList.addAll(tempFileList);
            fileNum = fileList.size();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void clearData() {
        fileList.clear();
        tempFileList.clear();
        fileNum = 0;
        timeData = new byte[720];
    }

    public CloudMediaFileInfoBean getContain(String time) {
        Date date = CloudMediaFileInfoBean.parse(time);
        if (date == null) {
            return null;
        }
        for (CloudMediaFileInfoBean file : fileList) {
            Date start = file.getStartTimeByYear(), end = file.getEndTimeByYear();
            if (start != null && end != null && !date.before(start) && date.before(end)) {
                return file;
            }
        }
        return null;
    }

    public List<H264_DVR_FILE_DATA> cloudMediaInfoToH264FileData() {
        List<H264_DVR_FILE_DATA> list = new ArrayList<>();
        for (CloudMediaFileInfoBean file : fileList) {
            H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
            byte[] name = (file.indexFile != null ? file.indexFile : file.startTime).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(name, 0, data.st_2_fileName, 0, Math.min(name.length, data.st_2_fileName.length - 1));
            setTime(data.st_3_beginTime, file.getStartTimeByYear());
            setTime(data.st_4_endTime, file.getEndTimeByYear());
            data.downloadType = 1;
            list.add(data);
        }
        return list;
    }

    private static void setTime(SDK_SYSTEM_TIME time, Date date) {
        if (date == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        time.st_0_year = c.get(Calendar.YEAR);
        time.st_1_month = c.get(Calendar.MONTH) + 1;
        time.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        time.st_3_wday = c.get(Calendar.DAY_OF_WEEK) - 1;
        time.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
        time.st_5_minute = c.get(Calendar.MINUTE);
        time.st_6_second = c.get(Calendar.SECOND);
    }
}
