// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class OPPTZControlBean {
    public String Command;
    public Parameter Parameter = new Parameter();

    public static class Parameter {
        public int Channel;
        public int Preset;
        public String PresetName;
        public int Tour;
        public int Step;
    }
}
