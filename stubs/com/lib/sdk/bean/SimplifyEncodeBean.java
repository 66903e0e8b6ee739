// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class SimplifyEncodeBean {
    public Format MainFormat = new Format();
    public Format ExtraFormat = new Format();

    public static class Format {
        public boolean AudioEnable;
        public Video Video = new Video();
    }

    public static class Video {
        public String Resolution;
        public int FPS;
        public int Quality;
        public int BitRate;
    }
}
