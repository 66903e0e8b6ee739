package com.sydevia.activity.wbs.view;

import com.sydevia.activity.monitor.view.MonitorActivity;

/**
 * Live view of a multi-channel (wireless base station) device; besides the extras of the monitor
 * page it gets "devChnIds" and "devChnStates".
 */
public class WbsMonitorActivity extends MonitorActivity {
}
