// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.smartanalyze;

import com.alibaba.fastjson.annotation.JSONField;

public class Points {
    private int x;
    private int y;

    public Points() {
    }

    public Points(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @JSONField(name = "X")
    public int getX() { return x; }
    @JSONField(name = "X")
    public void setX(int x) { this.x = x; }
    @JSONField(name = "Y")
    public int getY() { return y; }
    @JSONField(name = "Y")
    public void setY(int y) { this.y = y; }
}
