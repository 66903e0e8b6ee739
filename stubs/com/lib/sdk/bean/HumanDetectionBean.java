// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.sdk.bean.smartanalyze.Points;

import java.util.ArrayList;
import java.util.List;

public class HumanDetectionBean {
    @JSONField(name = "Enable")
    private boolean enable;
    @JSONField(name = "ShowTrack")
    private boolean showTrack;
    @JSONField(name = "PedRule")
    private List<PedRule> pedRules = new ArrayList<>();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public List<PedRule> getPedRules() {
        return pedRules;
    }

    public void setPedRules(List<PedRule> pedRules) {
        this.pedRules = pedRules;
    }

    public static class PedRule {
        @JSONField(name = "Enable")
        private boolean enable;
        @JSONField(name = "RuleType")
        private int ruleType;
        @JSONField(name = "Points")
        private List<Points> points;
        @JSONField(name = "Direction")
        private int direction;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getRuleType() {
            return ruleType;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }

        public List<Points> getPoints() {
            return points;
        }

        public void setPoints(List<Points> points) {
            this.points = points;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }
    }
}
