/*
 * Builds local file names for recordings and snapshots from SDK record structs, so the same record
 * always maps to the same name. buildFileName joins the begin and end times with a hash of the
 * record's own file name and an extension chosen by type. buildFindInfoName instead spells out the
 * search window's start date-time and end time. getFileName and buildDefaultFileName forward to
 * buildFileName.
 */
package app.util;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import app.common.ByteUtils;
import app.base.util.StringUtils2;

public class RecordFileNames {
    public static String buildFileName(H264_DVR_FILE_DATA fileData, int type, boolean forThumb) {
        StringBuffer name = new StringBuffer();
        if (fileData != null) {
            name.append(fileData.st_3_beginTime.getTime());
            name.append("_");
            name.append(fileData.st_4_endTime.getTime());
            // Type 1 uses the seeded hash (seed 1) and .jpg, type 0 the unseeded hash and .mp4,
            // type 2 the unseeded hash and .fvideo; any other type stops at "begin_end" with no
            // extension. With begin 100, end 200, type 0, hash 77 and forThumb true, the result is
            // "100_200_77_thumb.mp4".
            if (type == 1) {
                name.append("_");
                name.append(getFileNameCode(fileData, 1));
                if (forThumb) {
                    name.append("_thumb");
                }
                name.append(".jpg");
            } else if (type == 0) {
                name.append("_");
                name.append(getFileNameHash(fileData));
                if (forThumb) {
                    name.append("_thumb");
                }
                name.append(".mp4");
            } else if (type == 2) {
                name.append("_");
                name.append(getFileNameHash(fileData));
                if (forThumb) {
                    name.append("_thumb");
                }
                name.append(".fvideo");
            }
        }
        // A null fileData yields an empty string.
        return name.toString();
    }

    public static String buildDefaultFileName(String prefix, H264_DVR_FILE_DATA fileData, int type, boolean forThumb) {
        // type is fixed at 0 here, so the name always takes the .mp4 form or is empty.
        return buildFileName(fileData, 0, forThumb);
    }

    public static String buildFindInfoName(H264_DVR_FINDINFO findInfo) {
        StringBuffer name = new StringBuffer();
        if (findInfo != null) {
            // The year is appended raw and the rest padded, giving yyyyMMddHHmmss-HHmmss.mp4. The
            // end part carries no date, so a window crossing midnight shows only the end time of
            // day.
            name.append(findInfo.st_2_startTime.st_0_dwYear);
            name.append(StringUtils2.padTwoDigits(findInfo.st_2_startTime.st_1_dwMonth));
            name.append(StringUtils2.padTwoDigits(findInfo.st_2_startTime.st_2_dwDay));
            name.append(StringUtils2.padTwoDigits(findInfo.st_2_startTime.st_3_dwHour));
            name.append(StringUtils2.padTwoDigits(findInfo.st_2_startTime.st_4_dwMinute));
            name.append(StringUtils2.padTwoDigits(findInfo.st_2_startTime.st_5_dwSecond));
            name.append("-");
            name.append(StringUtils2.padTwoDigits(findInfo.st_3_endTime.st_3_dwHour));
            name.append(StringUtils2.padTwoDigits(findInfo.st_3_endTime.st_4_dwMinute));
            name.append(StringUtils2.padTwoDigits(findInfo.st_3_endTime.st_5_dwSecond));
            name.append(".mp4");
        }
        return name.toString();
    }

    public static String buildPrefixedFindInfoName(H264_DVR_FINDINFO findInfo, String prefix) {
        if (StringUtils2.isNotEmpty(prefix)) {
            // With a non-empty prefix, prefix and name are joined by "_"; otherwise the plain name
            // is returned.
            return prefix + "_" + buildFindInfoName(findInfo);
        }
        return buildFindInfoName(findInfo);
    }

    public static int getFileNameCode(H264_DVR_FILE_DATA fileData, int seed) {
        if (fileData != null) {
            // Hashes the bytes of the record's stored file name with the given seed. A null record
            // gives 0, which appears in the name as "_0".
            return HashUtil.hash(ByteUtils.toBytes(fileData.st_2_fileName), seed);
        }
        return 0;
    }

    public static int getFileNameHash(H264_DVR_FILE_DATA fileData) {
        if (fileData != null) {
            return HashUtil.hash(ByteUtils.toBytes(fileData.st_2_fileName));
        }
        return 0;
    }

    public static String getFileName(H264_DVR_FILE_DATA fileData, int type, boolean forThumb) {
        return buildFileName(fileData, type, forThumb);
    }
}
