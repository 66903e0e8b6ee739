// Stand-in for the vendor's device SDK.
package com.lib.sdk.struct;

import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.util.ArrayList;

public class SDBDeviceInfo implements Cloneable {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_4_loginName = new byte[32];
    public byte[] st_5_loginPsw = new byte[80];
    public int st_6_nDMZTcpPort;
    public int st_7_nType;
    public boolean isOnline;
    private OtherShareDevUserBean otherShareDevUserBean;
    private ArrayList<ChannelInfoBean> chnInfos;

    public String getSN() {
        return StructBytes.toString(st_0_Devmac);
    }

    public String getDevName() {
        return StructBytes.toString(st_1_Devname);
    }

    public boolean isSharedDev() {
        return otherShareDevUserBean != null;
    }

    public OtherShareDevUserBean getOtherShareDevUserBean() {
        return otherShareDevUserBean;
    }

    public void setOtherShareDevUserBean(OtherShareDevUserBean bean) {
        otherShareDevUserBean = bean;
    }

    /** Keeps the channel names the device reported at login; null forgets them. */
    public void setChannel(SDK_ChannelNameConfigAll channel) {
        if (channel == null) {
            chnInfos = null;
            return;
        }
        chnInfos = new ArrayList<>();
        for (int i = 0; i < channel.nChnCount; i++) {
            ChannelInfoBean info = new ChannelInfoBean();
            info.setDevId(getSN());
            info.setChnId(i);
            info.setChannelName(i < channel.st_0_channelTitle.length ? StructBytes.toString(channel.st_0_channelTitle[i]) : "");
            chnInfos.add(info);
        }
    }

    /** Channel count from the last login; 1 before any. */
    public int getChnCount() {
        return chnInfos == null ? 1 : chnInfos.size();
    }

    public ArrayList<ChannelInfoBean> getChnInfos() {
        return chnInfos == null ? new ArrayList<>() : new ArrayList<>(chnInfos);
    }

    public ChannelInfoBean getChnInfo(int chn) {
        return chnInfos != null && chn >= 0 && chn < chnInfos.size() ? chnInfos.get(chn) : null;
    }

    public String getChnName(int chn) {
        ChannelInfoBean info = getChnInfo(chn);
        return info == null ? "" : info.getChannelName();
    }

    @Override
    public Object clone() {
        try {
            SDBDeviceInfo copy = (SDBDeviceInfo) super.clone();
            copy.st_0_Devmac = st_0_Devmac.clone();
            copy.st_1_Devname = st_1_Devname.clone();
            copy.st_4_loginName = st_4_loginName.clone();
            copy.st_5_loginPsw = st_5_loginPsw.clone();
            copy.chnInfos = chnInfos == null ? null : new ArrayList<>(chnInfos);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
