// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoWidgetBean {
    private ChannelTitle channelTitle;

    @JSONField(name = "ChannelTitle")
    public ChannelTitle getChannelTitle() { return channelTitle; }
    @JSONField(name = "ChannelTitle")
    public void setChannelTitle(ChannelTitle channelTitle) { this.channelTitle = channelTitle; }

    public static class ChannelTitle {
        private String name;

        @JSONField(name = "Name")
        public String getName() { return name; }
        @JSONField(name = "Name")
        public void setName(String name) { this.name = name; }
    }
}
