package app.resources;

import com.xmtech.anysee.pro.R;

public final class ResourceIds {
    public static final int battery_view = R.id.battery_view;
    public static final int bottom_line = R.id.bottom_line;
    public static final int btn_play_state = R.id.btn_play_state;
    public static final int extra_spinner_list = R.id.extra_spinner_list;
    public static final int iv_charging = R.id.iv_charging;
    public static final int iv_width1_1_play = R.id.iv_width1_1_play;
    public static final int iv_wifi_signal = R.id.iv_wifi_signal;
    public static final int layout_chn_battery_signal = R.id.layout_chn_battery_signal;
    public static final int layout_state = R.id.layout_state;
    public static final int layout_video = R.id.layout_video;
    public static final int left_btn = R.id.left_btn;
    public static final int left_container = R.id.left_container;
    public static final int left_tv = R.id.left_tv;
    public static final int loading_progress = R.id.loading_progress;
    public static final int loading_tip = R.id.loading_tip;
    public static final int password_cancel = R.id.password_cancel;
    public static final int password_error = R.id.password_error;
    public static final int password_hint = R.id.password_hint;
    public static final int password_input = R.id.password_input;
    public static final int password_ok = R.id.password_ok;
    public static final int password_title = R.id.password_title;
    public static final int progress_bar = R.id.progress_bar;
    public static final int progress_button = R.id.progress_button;
    public static final int progress_message = R.id.progress_message;
    public static final int progress_summary = R.id.progress_summary;
    public static final int progress_title = R.id.progress_title;
    public static final int progress_view = R.id.progress_view;
    public static final int right_btn = R.id.right_btn;
    public static final int right_container = R.id.right_container;
    public static final int right_tv = R.id.right_tv;
    public static final int second_right_btn = R.id.second_right_btn;
    public static final int select_item = R.id.select_item;
    public static final int tip_tv = R.id.tip_tv;
    public static final int title_arrow = R.id.title_arrow;
    public static final int title_bar_layout = R.id.title_bar_layout;
    public static final int title_tv = R.id.title_tv;
    public static final int tv_chn_bottom_left_tips = R.id.tv_chn_bottom_left_tips;
    public static final int tv_chn_name = R.id.tv_chn_name;
    public static final int tv_chn_time = R.id.tv_chn_time;
    public static final int tv_state = R.id.tv_state;
    public static final int tv_stream = R.id.tv_stream;
}
