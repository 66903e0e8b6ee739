/*
 * Holds two kinds of integer data and no behaviour: view ids copied from the generated R.id class,
 * and 36 int arrays, RES_IDS_1 to RES_IDS_36, with constants that name positions inside them.
 * Array lengths run from 1 to 37, and several arrays have constants for only some of their
 * positions. The arrays are declared final, but that fixes only each reference: any code can
 * overwrite an element, and every read through a constant would then see the new value.
 */
package app.resources;

import com.xmtech.anysee.pro.R;

public final class ResourceIds {
    /**
     * Each of these fields takes the value of the R.id field with the same name, so renaming or
     * deleting a view id in the resources stops this class from compiling rather than leaving a
     * stale number.
     */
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

    // Attribute id arrays and the positions of single attributes within them.
    /**
     * Each RES_IDS_n_INDEX_k constant holds k, the position of one entry in the array RES_IDS_n
     * declared further down, so RES_IDS_n[RES_IDS_n_INDEX_k] reads that entry. The constants for
     * different arrays are interleaved rather than grouped, so only the array number in the name
     * tells which array a value belongs to.
     */
    public static final int RES_IDS_4_INDEX_5 = 5;
    /**
     * Each INDEX field is a compile-time constant, so Java copies its value into every class that
     * uses it; after changing one, those classes must be recompiled or they keep reading the old
     * position.
     */
    public static final int RES_IDS_7_INDEX_0 = 0;
    /**
     * RES_IDS_15_INDEX_8 reads 2130903077. The RES_IDS_15 constants begin here at 8, pick up 0 to
     * 5 and 7 near the end of the block, and never name position 6.
     */
    public static final int RES_IDS_15_INDEX_8 = 8;
    public static final int RES_IDS_19_INDEX_9 = 9;
    public static final int RES_IDS_23_INDEX_0 = 0;
    /**
     * Every id the two arrays share from 16843087 onward sits exactly two positions higher in
     * RES_IDS_32 than in RES_IDS_33; for example, RES_IDS_32_INDEX_13 and RES_IDS_33_INDEX_11 both
     * read 2130903996.
     */
    public static final int RES_IDS_32_INDEX_13 = 13;
    /**
     * RES_IDS_36_INDEX_16 reads 2130903158; it and _17 to _21 are declared above the constants for
     * 0 to 15, which start further down.
     */
    public static final int RES_IDS_36_INDEX_16 = 16;
    public static final int RES_IDS_4_INDEX_6 = 6;
    public static final int RES_IDS_7_INDEX_1 = 1;
    public static final int RES_IDS_15_INDEX_9 = 9;
    public static final int RES_IDS_19_INDEX_10 = 10;
    public static final int RES_IDS_23_INDEX_1 = 1;
    public static final int RES_IDS_32_INDEX_14 = 14;
    public static final int RES_IDS_36_INDEX_17 = 17;
    public static final int RES_IDS_4_INDEX_7 = 7;
    public static final int RES_IDS_7_INDEX_2 = 2;
    public static final int RES_IDS_15_INDEX_10 = 10;
    public static final int RES_IDS_32_INDEX_15 = 15;
    public static final int RES_IDS_36_INDEX_18 = 18;
    public static final int RES_IDS_4_INDEX_8 = 8;
    public static final int RES_IDS_7_INDEX_3 = 3;
    public static final int RES_IDS_15_INDEX_11 = 11;
    public static final int RES_IDS_20_INDEX_0 = 0;
    public static final int RES_IDS_24_INDEX_0 = 0;
    public static final int RES_IDS_36_INDEX_19 = 19;
    public static final int RES_IDS_4_INDEX_9 = 9;
    public static final int RES_IDS_7_INDEX_4 = 4;
    public static final int RES_IDS_15_INDEX_12 = 12;
    public static final int RES_IDS_20_INDEX_1 = 1;
    public static final int RES_IDS_24_INDEX_1 = 1;
    /**
     * RES_IDS_33_INDEX_0 to _2 match RES_IDS_32_INDEX_0 to _2 and read the same three ids,
     * 16842901, 16842904 and 16842906, in both arrays; the two arrays diverge only from position
     * 3.
     */
    public static final int RES_IDS_33_INDEX_0 = 0;
    public static final int RES_IDS_36_INDEX_20 = 20;
    public static final int RES_IDS_4_INDEX_10 = 10;
    public static final int RES_IDS_7_INDEX_5 = 5;
    public static final int RES_IDS_15_INDEX_13 = 13;
    public static final int RES_IDS_20_INDEX_2 = 2;
    public static final int RES_IDS_24_INDEX_2 = 2;
    public static final int RES_IDS_33_INDEX_1 = 1;
    public static final int RES_IDS_36_INDEX_21 = 21;
    public static final int RES_IDS_4_INDEX_11 = 11;
    public static final int RES_IDS_7_INDEX_6 = 6;
    public static final int RES_IDS_15_INDEX_14 = 14;
    public static final int RES_IDS_20_INDEX_3 = 3;
    public static final int RES_IDS_24_INDEX_3 = 3;
    public static final int RES_IDS_33_INDEX_2 = 2;
    /**
     * RES_IDS_4_INDEX_11 is followed by _13: position 12 holds 2130903265 and has no constant,
     * while its neighbour 2130903266 at 13 does.
     */
    public static final int RES_IDS_4_INDEX_13 = 13;
    public static final int RES_IDS_7_INDEX_7 = 7;
    public static final int RES_IDS_15_INDEX_15 = 15;
    public static final int RES_IDS_20_INDEX_4 = 4;
    public static final int RES_IDS_24_INDEX_4 = 4;
    public static final int RES_IDS_33_INDEX_3 = 3;
    public static final int RES_IDS_4_INDEX_14 = 14;
    public static final int RES_IDS_7_INDEX_8 = 8;
    public static final int RES_IDS_15_INDEX_16 = 16;
    public static final int RES_IDS_20_INDEX_5 = 5;
    public static final int RES_IDS_24_INDEX_5 = 5;
    public static final int RES_IDS_33_INDEX_4 = 4;
    public static final int RES_IDS_4_INDEX_15 = 15;
    public static final int RES_IDS_7_INDEX_9 = 9;
    public static final int RES_IDS_15_INDEX_17 = 17;
    public static final int RES_IDS_24_INDEX_6 = 6;
    public static final int RES_IDS_33_INDEX_5 = 5;
    public static final int RES_IDS_4_INDEX_16 = 16;
    public static final int RES_IDS_15_INDEX_18 = 18;
    /**
     * First of RES_IDS_21's 34 constants, reading 2130903941; the rest follow in rising order down
     * to RES_IDS_21_INDEX_33, with none skipped.
     */
    public static final int RES_IDS_21_INDEX_0 = 0;
    public static final int RES_IDS_24_INDEX_7 = 7;
    public static final int RES_IDS_33_INDEX_6 = 6;
    public static final int RES_IDS_4_INDEX_17 = 17;
    public static final int RES_IDS_8_INDEX_0 = 0;
    public static final int RES_IDS_15_INDEX_19 = 19;
    public static final int RES_IDS_21_INDEX_1 = 1;
    public static final int RES_IDS_24_INDEX_8 = 8;
    public static final int RES_IDS_33_INDEX_7 = 7;
    public static final int RES_IDS_4_INDEX_18 = 18;
    public static final int RES_IDS_15_INDEX_20 = 20;
    public static final int RES_IDS_21_INDEX_2 = 2;
    /**
     * RES_IDS_33_INDEX_7 jumps to _9 here. 2130903514 sits at 8 in RES_IDS_33 and at 10 in
     * RES_IDS_32, and neither position has a constant, so that id is unnamed in both arrays.
     */
    public static final int RES_IDS_33_INDEX_9 = 9;
    public static final int RES_IDS_4_INDEX_19 = 19;
    public static final int RES_IDS_9_INDEX_0 = 0;
    public static final int RES_IDS_15_INDEX_21 = 21;
    public static final int RES_IDS_21_INDEX_3 = 3;
    public static final int RES_IDS_25_INDEX_0 = 0;
    public static final int RES_IDS_33_INDEX_10 = 10;
    public static final int RES_IDS_4_INDEX_20 = 20;
    public static final int RES_IDS_9_INDEX_1 = 1;
    public static final int RES_IDS_15_INDEX_22 = 22;
    public static final int RES_IDS_21_INDEX_4 = 4;
    public static final int RES_IDS_25_INDEX_1 = 1;
    public static final int RES_IDS_33_INDEX_11 = 11;
    public static final int RES_IDS_4_INDEX_21 = 21;
    public static final int RES_IDS_15_INDEX_23 = 23;
    public static final int RES_IDS_21_INDEX_5 = 5;
    public static final int RES_IDS_25_INDEX_2 = 2;
    public static final int RES_IDS_4_INDEX_22 = 22;
    /**
     * The only constant for RES_IDS_10, reading 2130903071; nothing names 2130903070, 2130903072
     * or 2130903073.
     */
    public static final int RES_IDS_10_INDEX_1 = 1;
    public static final int RES_IDS_15_INDEX_24 = 24;
    public static final int RES_IDS_21_INDEX_6 = 6;
    /**
     * RES_IDS_34 shares 2130903639, 2130903640, 2130903771 and 2130903997 with RES_IDS_4, at
     * positions 4, 5, 7 and 9 here but at 18, 19, 20 and 22 there.
     */
    public static final int RES_IDS_34_INDEX_0 = 0;
    public static final int RES_IDS_4_INDEX_23 = 23;
    public static final int RES_IDS_15_INDEX_25 = 25;
    public static final int RES_IDS_21_INDEX_7 = 7;
    public static final int RES_IDS_26_INDEX_0 = 0;
    public static final int RES_IDS_34_INDEX_1 = 1;
    public static final int RES_IDS_4_INDEX_24 = 24;
    /**
     * RES_IDS_11_INDEX_1 reads 16843049, an id that appears in no other array.
     */
    public static final int RES_IDS_11_INDEX_1 = 1;
    public static final int RES_IDS_15_INDEX_26 = 26;
    public static final int RES_IDS_21_INDEX_8 = 8;
    public static final int RES_IDS_34_INDEX_2 = 2;
    public static final int RES_IDS_11_INDEX_3 = 3;
    public static final int RES_IDS_15_INDEX_27 = 27;
    public static final int RES_IDS_21_INDEX_9 = 9;
    public static final int RES_IDS_27_INDEX_0 = 0;
    public static final int RES_IDS_34_INDEX_3 = 3;
    /**
     * RES_IDS_5_INDEX_0 reads 16842948, an id found in no other array.
     */
    public static final int RES_IDS_5_INDEX_0 = 0;
    public static final int RES_IDS_15_INDEX_28 = 28;
    public static final int RES_IDS_21_INDEX_10 = 10;
    public static final int RES_IDS_27_INDEX_1 = 1;
    public static final int RES_IDS_34_INDEX_4 = 4;
    /**
     * For each k from 2 to 17, RES_IDS_5_INDEX_k reads 2130903039 + k; for example,
     * RES_IDS_5_INDEX_6 reads 2130903045 and RES_IDS_5_INDEX_17 reads 2130903056.
     */
    public static final int RES_IDS_5_INDEX_2 = 2;
    public static final int RES_IDS_12_INDEX_0 = 0;
    public static final int RES_IDS_15_INDEX_29 = 29;
    public static final int RES_IDS_21_INDEX_11 = 11;
    public static final int RES_IDS_27_INDEX_2 = 2;
    public static final int RES_IDS_34_INDEX_5 = 5;
    public static final int RES_IDS_5_INDEX_3 = 3;
    public static final int RES_IDS_12_INDEX_1 = 1;
    public static final int RES_IDS_15_INDEX_30 = 30;
    public static final int RES_IDS_21_INDEX_12 = 12;
    public static final int RES_IDS_34_INDEX_6 = 6;
    public static final int RES_IDS_5_INDEX_4 = 4;
    public static final int RES_IDS_12_INDEX_2 = 2;
    public static final int RES_IDS_15_INDEX_31 = 31;
    public static final int RES_IDS_21_INDEX_13 = 13;
    public static final int RES_IDS_28_INDEX_0 = 0;
    public static final int RES_IDS_34_INDEX_7 = 7;
    public static final int RES_IDS_5_INDEX_6 = 6;
    public static final int RES_IDS_12_INDEX_3 = 3;
    public static final int RES_IDS_15_INDEX_32 = 32;
    public static final int RES_IDS_21_INDEX_14 = 14;
    public static final int RES_IDS_28_INDEX_1 = 1;
    public static final int RES_IDS_34_INDEX_8 = 8;
    public static final int RES_IDS_5_INDEX_7 = 7;
    public static final int RES_IDS_12_INDEX_4 = 4;
    public static final int RES_IDS_15_INDEX_33 = 33;
    public static final int RES_IDS_21_INDEX_15 = 15;
    public static final int RES_IDS_28_INDEX_2 = 2;
    public static final int RES_IDS_34_INDEX_9 = 9;
    public static final int RES_IDS_5_INDEX_8 = 8;
    public static final int RES_IDS_12_INDEX_5 = 5;
    public static final int RES_IDS_15_INDEX_34 = 34;
    public static final int RES_IDS_21_INDEX_16 = 16;
    /**
     * RES_IDS_1 holds the single id 2130903479, so 0 is its only valid position and RES_IDS_1[1]
     * would throw.
     */
    public static final int RES_IDS_1_INDEX_0 = 0;
    public static final int RES_IDS_5_INDEX_9 = 9;
    public static final int RES_IDS_12_INDEX_6 = 6;
    public static final int RES_IDS_15_INDEX_35 = 35;
    public static final int RES_IDS_21_INDEX_17 = 17;
    /**
     * RES_IDS_29 has constants only for positions 0, 2, 3 and 5, so 2130903148 and 2130903151 at
     * positions 1 and 4 are never named.
     */
    public static final int RES_IDS_29_INDEX_0 = 0;
    public static final int RES_IDS_35_INDEX_0 = 0;
    public static final int RES_IDS_5_INDEX_10 = 10;
    public static final int RES_IDS_15_INDEX_36 = 36;
    public static final int RES_IDS_21_INDEX_18 = 18;
    public static final int RES_IDS_29_INDEX_2 = 2;
    public static final int RES_IDS_35_INDEX_1 = 1;
    public static final int RES_IDS_2_INDEX_0 = 0;
    public static final int RES_IDS_5_INDEX_11 = 11;
    public static final int RES_IDS_13_INDEX_0 = 0;
    public static final int RES_IDS_21_INDEX_19 = 19;
    public static final int RES_IDS_29_INDEX_3 = 3;
    public static final int RES_IDS_35_INDEX_2 = 2;
    public static final int RES_IDS_2_INDEX_1 = 1;
    public static final int RES_IDS_5_INDEX_12 = 12;
    public static final int RES_IDS_13_INDEX_1 = 1;
    public static final int RES_IDS_16_INDEX_0 = 0;
    public static final int RES_IDS_21_INDEX_20 = 20;
    public static final int RES_IDS_29_INDEX_5 = 5;
    public static final int RES_IDS_35_INDEX_3 = 3;
    public static final int RES_IDS_2_INDEX_2 = 2;
    public static final int RES_IDS_5_INDEX_13 = 13;
    public static final int RES_IDS_13_INDEX_2 = 2;
    public static final int RES_IDS_16_INDEX_1 = 1;
    public static final int RES_IDS_21_INDEX_21 = 21;
    public static final int RES_IDS_35_INDEX_4 = 4;
    public static final int RES_IDS_2_INDEX_3 = 3;
    public static final int RES_IDS_5_INDEX_14 = 14;
    public static final int RES_IDS_13_INDEX_3 = 3;
    public static final int RES_IDS_16_INDEX_2 = 2;
    public static final int RES_IDS_21_INDEX_22 = 22;
    /**
     * RES_IDS_30_INDEX_0 reads 2130904280; the next RES_IDS_30 constant is _3, which leaves
     * positions 1 and 2 unnamed.
     */
    public static final int RES_IDS_30_INDEX_0 = 0;
    public static final int RES_IDS_35_INDEX_5 = 5;
    public static final int RES_IDS_2_INDEX_4 = 4;
    public static final int RES_IDS_5_INDEX_15 = 15;
    public static final int RES_IDS_13_INDEX_4 = 4;
    public static final int RES_IDS_16_INDEX_3 = 3;
    public static final int RES_IDS_21_INDEX_23 = 23;
    public static final int RES_IDS_30_INDEX_3 = 3;
    public static final int RES_IDS_35_INDEX_6 = 6;
    public static final int RES_IDS_2_INDEX_5 = 5;
    public static final int RES_IDS_5_INDEX_16 = 16;
    public static final int RES_IDS_13_INDEX_5 = 5;
    public static final int RES_IDS_21_INDEX_24 = 24;
    public static final int RES_IDS_30_INDEX_4 = 4;
    public static final int RES_IDS_35_INDEX_7 = 7;
    public static final int RES_IDS_2_INDEX_6 = 6;
    public static final int RES_IDS_5_INDEX_17 = 17;
    public static final int RES_IDS_13_INDEX_6 = 6;
    public static final int RES_IDS_17_INDEX_0 = 0;
    public static final int RES_IDS_21_INDEX_25 = 25;
    public static final int RES_IDS_30_INDEX_5 = 5;
    public static final int RES_IDS_2_INDEX_7 = 7;
    public static final int RES_IDS_5_INDEX_18 = 18;
    public static final int RES_IDS_13_INDEX_7 = 7;
    public static final int RES_IDS_17_INDEX_1 = 1;
    public static final int RES_IDS_21_INDEX_26 = 26;
    /**
     * RES_IDS_36_INDEX_0 reads 2130903084; positions 0 to 15 are named from here down, and
     * RES_IDS_36_INDEX_15 reads 2130903157.
     */
    public static final int RES_IDS_36_INDEX_0 = 0;
    public static final int RES_IDS_2_INDEX_8 = 8;
    public static final int RES_IDS_13_INDEX_8 = 8;
    public static final int RES_IDS_17_INDEX_2 = 2;
    public static final int RES_IDS_21_INDEX_27 = 27;
    /**
     * RES_IDS_31 has no constant for position 0, so 2130903085 is never named; RES_IDS_31_INDEX_1
     * reads 2130903103.
     */
    public static final int RES_IDS_31_INDEX_1 = 1;
    public static final int RES_IDS_36_INDEX_1 = 1;
    public static final int RES_IDS_2_INDEX_9 = 9;
    /**
     * RES_IDS_6_INDEX_k reads 2130903357 + k, so RES_IDS_6_INDEX_12 reads 2130903369, and the
     * final 2130903370 has no constant.
     */
    public static final int RES_IDS_6_INDEX_0 = 0;
    public static final int RES_IDS_13_INDEX_9 = 9;
    public static final int RES_IDS_21_INDEX_28 = 28;
    public static final int RES_IDS_31_INDEX_2 = 2;
    public static final int RES_IDS_36_INDEX_2 = 2;
    public static final int RES_IDS_6_INDEX_1 = 1;
    public static final int RES_IDS_18_INDEX_0 = 0;
    public static final int RES_IDS_21_INDEX_29 = 29;
    public static final int RES_IDS_36_INDEX_3 = 3;
    public static final int RES_IDS_3_INDEX_0 = 0;
    public static final int RES_IDS_6_INDEX_2 = 2;
    public static final int RES_IDS_14_INDEX_0 = 0;
    public static final int RES_IDS_18_INDEX_1 = 1;
    public static final int RES_IDS_21_INDEX_30 = 30;
    public static final int RES_IDS_32_INDEX_0 = 0;
    public static final int RES_IDS_36_INDEX_4 = 4;
    public static final int RES_IDS_3_INDEX_1 = 1;
    public static final int RES_IDS_6_INDEX_3 = 3;
    public static final int RES_IDS_14_INDEX_1 = 1;
    public static final int RES_IDS_18_INDEX_2 = 2;
    public static final int RES_IDS_21_INDEX_31 = 31;
    public static final int RES_IDS_32_INDEX_1 = 1;
    public static final int RES_IDS_36_INDEX_5 = 5;
    public static final int RES_IDS_3_INDEX_2 = 2;
    public static final int RES_IDS_6_INDEX_4 = 4;
    public static final int RES_IDS_14_INDEX_2 = 2;
    public static final int RES_IDS_18_INDEX_3 = 3;
    public static final int RES_IDS_21_INDEX_32 = 32;
    public static final int RES_IDS_32_INDEX_2 = 2;
    public static final int RES_IDS_36_INDEX_6 = 6;
    /**
     * For this array RES_IDS_3_INDEX_2 is followed by _4, so position 3, which holds 2130903871,
     * has no constant.
     */
    public static final int RES_IDS_3_INDEX_4 = 4;
    public static final int RES_IDS_6_INDEX_5 = 5;
    public static final int RES_IDS_14_INDEX_3 = 3;
    public static final int RES_IDS_21_INDEX_33 = 33;
    public static final int RES_IDS_32_INDEX_3 = 3;
    public static final int RES_IDS_36_INDEX_7 = 7;
    public static final int RES_IDS_3_INDEX_5 = 5;
    public static final int RES_IDS_6_INDEX_6 = 6;
    /**
     * RES_IDS_19_INDEX_1 reads 2130903644, the first of five consecutive ids at positions 1 to 5;
     * 2130903482 at position 0 has no constant.
     */
    public static final int RES_IDS_19_INDEX_1 = 1;
    public static final int RES_IDS_32_INDEX_4 = 4;
    public static final int RES_IDS_36_INDEX_8 = 8;
    public static final int RES_IDS_3_INDEX_6 = 6;
    public static final int RES_IDS_6_INDEX_7 = 7;
    /**
     * RES_IDS_15_INDEX_0 to _2 read 16842903, 16843699 and 16843700, the three ids that sort below
     * 2130903058 in RES_IDS_15.
     */
    public static final int RES_IDS_15_INDEX_0 = 0;
    public static final int RES_IDS_19_INDEX_2 = 2;
    public static final int RES_IDS_22_INDEX_0 = 0;
    public static final int RES_IDS_32_INDEX_5 = 5;
    public static final int RES_IDS_36_INDEX_9 = 9;
    public static final int RES_IDS_3_INDEX_7 = 7;
    public static final int RES_IDS_6_INDEX_8 = 8;
    public static final int RES_IDS_15_INDEX_1 = 1;
    public static final int RES_IDS_19_INDEX_3 = 3;
    public static final int RES_IDS_22_INDEX_1 = 1;
    public static final int RES_IDS_32_INDEX_6 = 6;
    public static final int RES_IDS_36_INDEX_10 = 10;
    public static final int RES_IDS_6_INDEX_9 = 9;
    public static final int RES_IDS_15_INDEX_2 = 2;
    public static final int RES_IDS_19_INDEX_4 = 4;
    public static final int RES_IDS_22_INDEX_2 = 2;
    public static final int RES_IDS_32_INDEX_7 = 7;
    public static final int RES_IDS_36_INDEX_11 = 11;
    /**
     * RES_IDS_4_INDEX_1 reads 16843092; no RES_IDS_4_INDEX_0 is declared, so 16843087 at position
     * 0 has no name in this array.
     */
    public static final int RES_IDS_4_INDEX_1 = 1;
    public static final int RES_IDS_6_INDEX_10 = 10;
    public static final int RES_IDS_15_INDEX_3 = 3;
    public static final int RES_IDS_19_INDEX_5 = 5;
    public static final int RES_IDS_22_INDEX_3 = 3;
    public static final int RES_IDS_32_INDEX_8 = 8;
    public static final int RES_IDS_36_INDEX_12 = 12;
    public static final int RES_IDS_4_INDEX_2 = 2;
    public static final int RES_IDS_6_INDEX_11 = 11;
    public static final int RES_IDS_15_INDEX_4 = 4;
    public static final int RES_IDS_19_INDEX_6 = 6;
    public static final int RES_IDS_22_INDEX_4 = 4;
    public static final int RES_IDS_32_INDEX_9 = 9;
    public static final int RES_IDS_36_INDEX_13 = 13;
    public static final int RES_IDS_4_INDEX_3 = 3;
    public static final int RES_IDS_6_INDEX_12 = 12;
    public static final int RES_IDS_15_INDEX_5 = 5;
    public static final int RES_IDS_19_INDEX_7 = 7;
    public static final int RES_IDS_22_INDEX_5 = 5;
    public static final int RES_IDS_32_INDEX_11 = 11;
    public static final int RES_IDS_36_INDEX_14 = 14;
    public static final int RES_IDS_4_INDEX_4 = 4;
    /**
     * RES_IDS_15_INDEX_7 reads 2130903075, the first id after the unnamed position 6.
     */
    public static final int RES_IDS_15_INDEX_7 = 7;
    public static final int RES_IDS_19_INDEX_8 = 8;
    public static final int RES_IDS_32_INDEX_12 = 12;
    public static final int RES_IDS_36_INDEX_15 = 15;

    /**
     * A position is only meaningful for the array named in its constant, because the same id can
     * sit at different places in different arrays. The id 2130904054 ends five arrays: it is at 7
     * in RES_IDS_3, 24 in RES_IDS_4, 18 in RES_IDS_5, 21 in RES_IDS_36 and 36 in RES_IDS_15. Every
     * array here lists its ids in ascending numeric order. Inserting or removing an id anywhere
     * but the end shifts every later position, so each INDEX constant past that point must move by
     * the same amount. For example, adding one id at the front of RES_IDS_9 would leave
     * RES_IDS_9_INDEX_1 reading the id that RES_IDS_9_INDEX_0 named before. Each INDEX constant
     * must stay below its array's length, or reading through it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] RES_IDS_1 = { 2130903479 };
    /**
     * Ten ids in four runs: 2130903243 to 2130903246, then 2130903560 and 2130903561, then
     * 2130903599 alone, then 2130903937 to 2130903939. Every position 0 to 9 has a constant, so
     * RES_IDS_2_INDEX_6 reads 2130903599.
     */
    public static final int[] RES_IDS_2 = { 2130903243, 2130903244, 2130903245, 2130903246, 2130903560, 2130903561, 2130903599, 2130903937, 2130903938, 2130903939 };
    /**
     * Eight ids. 2130904054 is at position 6, read by RES_IDS_3_INDEX_6, and 2130904094 follows it
     * at 7, so of the five arrays holding 2130904054 this is the only one where it is not the last
     * entry.
     */
    public static final int[] RES_IDS_3 = { 2130903430, 2130903869, 2130903870, 2130903871, 2130903930, 2130903931, 2130904054, 2130904094 };
    /**
     * RES_IDS_4 holds 25 ids, positions 0 to 24. Constants exist for positions 1 to 11 and 13 to
     * 24, but none for 0 or 12. It shares 2130903409, 2130903410, 2130903413 and 2130903414 with
     * RES_IDS_13, but at positions 14 to 17 here and 2 to 5 there.
     */
    public static final int[] RES_IDS_4 = { 16843087, 16843092, 2130903057, 2130903065, 2130903101, 2130903115, 2130903116, 2130903119, 2130903133, 2130903140, 2130903145, 2130903146, 2130903265, 2130903266, 2130903409, 2130903410, 2130903413, 2130903414, 2130903639, 2130903640, 2130903771, 2130903772, 2130903997, 2130903998, 2130904054 };
    /**
     * RES_IDS_5 has 19 ids, positions 0 to 18. Positions 1 and 5 have no constant.
     */
    public static final int[] RES_IDS_5 = { 16842948, 16843087, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055, 2130903056, 2130904054 };
    /**
     * RES_IDS_6 has 14 ids, 2130903357 through 2130903370 in steps of one, but its constants stop
     * at 12, so position 13 has no name.
     */
    public static final int[] RES_IDS_6 = { 2130903357, 2130903358, 2130903359, 2130903360, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903366, 2130903367, 2130903368, 2130903369, 2130903370 };
    /**
     * Ten consecutive ids, 2130903438 through 2130903447, so position k holds 2130903438 + k;
     * constants cover 0 to 9, and RES_IDS_7_INDEX_9 reads the last.
     */
    public static final int[] RES_IDS_7 = { 2130903438, 2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444, 2130903445, 2130903446, 2130903447 };
    /**
     * One id, 2130903391, so RES_IDS_8_INDEX_0 names the only position that can be read.
     */
    public static final int[] RES_IDS_8 = { 2130903391 };
    /**
     * Two consecutive ids, 2130904231 and 2130904232, read through RES_IDS_9_INDEX_0 and
     * RES_IDS_9_INDEX_1.
     */
    public static final int[] RES_IDS_9 = { 2130904231, 2130904232 };
    /**
     * Four consecutive ids, 2130903070 through 2130903073, so position k holds 2130903070 + k.
     */
    public static final int[] RES_IDS_10 = { 2130903070, 2130903071, 2130903072, 2130903073 };
    /**
     * Four ids in ascending order. The last, 2130903486, is read through RES_IDS_11_INDEX_3, while
     * 16842976 and 16843685 at positions 0 and 2 have no constant.
     */
    public static final int[] RES_IDS_11 = { 16842976, 16843049, 16843685, 2130903486 };
    /**
     * Seven consecutive ids, 2130903657 through 2130903663, with constants for positions 0 to 6;
     * RES_IDS_12_INDEX_6 reads 2130903663.
     */
    public static final int[] RES_IDS_12 = { 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663 };
    /**
     * Ten ids, with every position 0 to 9 named. Its 2130903807 at position 8 is also the first id
     * of RES_IDS_23, so RES_IDS_13_INDEX_8 and RES_IDS_23_INDEX_0 read the same id from different
     * positions.
     */
    public static final int[] RES_IDS_13 = { 16842901, 16842904, 2130903409, 2130903410, 2130903413, 2130903414, 2130903774, 2130903775, 2130903807, 2130904042 };
    /**
     * Four ids with constants for all positions. Its 16843087 at position 2 shows how one id moves
     * between arrays: it is at 0 in RES_IDS_4, 1 in RES_IDS_5 and 1 in RES_IDS_27.
     */
    public static final int[] RES_IDS_14 = { 16842904, 16842964, 16843087, 2130903779 };
    /**
     * RES_IDS_15 holds 37 ids, so its positions run 0 to 36, and RES_IDS_15_INDEX_36 names the
     * last one, 2130904054. No constant names position 6.
     */
    public static final int[] RES_IDS_15 = { 16842903, 16843699, 16843700, 2130903058, 2130903059, 2130903060, 2130903064, 2130903075, 2130903077, 2130903078, 2130903079, 2130903080, 2130903081, 2130903082, 2130903083, 2130903088, 2130903089, 2130903090, 2130903091, 2130903092, 2130903098, 2130903099, 2130903105, 2130903110, 2130903111, 2130903128, 2130903130, 2130903131, 2130903132, 2130903153, 2130903154, 2130903155, 2130903156, 2130903409, 2130903414, 2130903768, 2130904054 };
    /**
     * Four consecutive ids, 2130903799 through 2130903802, so RES_IDS_16_INDEX_k reads 2130903799
     * + k for k from 0 to 3.
     */
    public static final int[] RES_IDS_16 = { 2130903799, 2130903800, 2130903801, 2130903802 };
    /**
     * Three ids that RES_IDS_15 also holds, at its positions 6, 22 and 28. Position 6 of
     * RES_IDS_15 has no constant, so 2130903064 gets a name only through RES_IDS_17_INDEX_0, and
     * only for this array.
     */
    public static final int[] RES_IDS_17 = { 2130903064, 2130903105, 2130903132 };
    /**
     * Four ids with gaps between them (2130903650, 2130903652, 2130903653 and 2130903656), so an
     * entry cannot be worked out from the first id plus its position; read entries through
     * RES_IDS_18_INDEX_0 to _3.
     */
    public static final int[] RES_IDS_18 = { 2130903650, 2130903652, 2130903653, 2130903656 };
    /**
     * RES_IDS_19 has 11 ids, positions 0 to 10. Constants run from 1 to 10, with none for position
     * 0.
     */
    public static final int[] RES_IDS_19 = { 2130903482, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130904021, 2130904022, 2130904023, 2130904063, 2130904260 };
    /**
     * Six ids, from 2130903061 up to 2130903127, with constants for every position 0 to 5.
     */
    public static final int[] RES_IDS_20 = { 2130903061, 2130903100, 2130903121, 2130903124, 2130903125, 2130903127 };
    /**
     * RES_IDS_21 holds 34 consecutive ids, from 2130903941 through 2130903974, so position k holds
     * 2130903941 + k. For example, RES_IDS_21_INDEX_33 reads 2130903974, the last entry. Removing
     * any id from the middle would break both this pattern and every later constant.
     */
    public static final int[] RES_IDS_21 = { 2130903941, 2130903942, 2130903943, 2130903944, 2130903945, 2130903946, 2130903947, 2130903948, 2130903949, 2130903950, 2130903951, 2130903952, 2130903953, 2130903954, 2130903955, 2130903956, 2130903957, 2130903958, 2130903959, 2130903960, 2130903961, 2130903962, 2130903963, 2130903964, 2130903965, 2130903966, 2130903967, 2130903968, 2130903969, 2130903970, 2130903971, 2130903972, 2130903973, 2130903974 };
    /**
     * Six ids spread from 2130903354 to 2130904005, with constants for every position 0 to 5.
     */
    public static final int[] RES_IDS_22 = { 2130903354, 2130903431, 2130903511, 2130903835, 2130903844, 2130904005 };
    /**
     * Two ids, 2130903807 and 2130903988, both named; 2130903988 appears in no other array.
     */
    public static final int[] RES_IDS_23 = { 2130903807, 2130903988 };
    /**
     * RES_IDS_24 has 9 ids, and its constants cover all of positions 0 to 8.
     */
    public static final int[] RES_IDS_24 = { 2130903223, 2130903235, 2130903872, 2130903873, 2130904019, 2130904020, 2130904025, 2130904040, 2130904174 };
    /**
     * Three ids, the consecutive 2130903803 and 2130903804 followed by 2130904026, each with a
     * constant.
     */
    public static final int[] RES_IDS_25 = { 2130903803, 2130903804, 2130904026 };
    /**
     * Two ids. 16843033 at position 0 is found in no other array and is read by
     * RES_IDS_26_INDEX_0, while 2130903074 at position 1 has no constant.
     */
    public static final int[] RES_IDS_26 = { 16843033, 2130903074 };
    /**
     * Three ids, all named. Its 16842904 at position 0 is also at 0 in RES_IDS_14 and RES_IDS_35,
     * but at 1 in RES_IDS_13, RES_IDS_32, RES_IDS_33 and RES_IDS_34.
     */
    public static final int[] RES_IDS_27 = { 16842904, 16843087, 2130903106 };
    /**
     * Three ids, 2130903649, 2130903770 and 2130904105, each at a named position from 0 to 2.
     */
    public static final int[] RES_IDS_28 = { 2130903649, 2130903770, 2130904105 };
    /**
     * Six consecutive ids, 2130903147 through 2130903152, so position k holds 2130903147 + k.
     */
    public static final int[] RES_IDS_29 = { 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152 };
    /**
     * Six consecutive ids, 2130904280 through 2130904285, the largest values in any array here;
     * position k holds 2130904280 + k, so RES_IDS_30_INDEX_5 reads 2130904285.
     */
    public static final int[] RES_IDS_30 = { 2130904280, 2130904281, 2130904282, 2130904283, 2130904284, 2130904285 };
    /**
     * Three ids, 2130903085, 2130903103 and 2130903123, with gaps between them; RES_IDS_31_INDEX_2
     * reads the last.
     */
    public static final int[] RES_IDS_31 = { 2130903085, 2130903103, 2130903123 };
    /**
     * RES_IDS_32 and RES_IDS_33 share most of their ids, but RES_IDS_33 lacks 16842927, 16842964,
     * 2130904036 and 2130904039. Shared ids therefore sit at different positions: 16843087 is at 5
     * in RES_IDS_32 but at 3 in RES_IDS_33, so the constants of one array cannot be used to read
     * the other. RES_IDS_32 has 16 ids, positions 0 to 15, and no constant for position 10.
     */
    public static final int[] RES_IDS_32 = { 16842901, 16842904, 16842906, 16842927, 16842964, 16843087, 16843088, 16843104, 2130903198, 2130903513, 2130903514, 2130903616, 2130903995, 2130903996, 2130904036, 2130904039 };
    /**
     * RES_IDS_33 has 12 ids, positions 0 to 11, and no constant for position 8.
     */
    public static final int[] RES_IDS_33 = { 16842901, 16842904, 16842906, 16843087, 16843088, 16843104, 2130903198, 2130903513, 2130903514, 2130903616, 2130903995, 2130903996 };
    /**
     * RES_IDS_34 has 10 ids, and its constants cover all of positions 0 to 9.
     */
    public static final int[] RES_IDS_34 = { 16842901, 16842904, 16843062, 16843063, 2130903639, 2130903640, 2130903769, 2130903771, 2130903994, 2130903997 };
    /**
     * Eight ids: 16842904 first, the consecutive 2130903134 through 2130903139 at positions 1 to
     * 6, then 2130904138 at 7. Every position has a constant, so for k from 1 to 6,
     * RES_IDS_35_INDEX_k reads 2130903133 + k.
     */
    public static final int[] RES_IDS_35 = { 16842904, 2130903134, 2130903135, 2130903136, 2130903137, 2130903138, 2130903139, 2130904138 };
    /**
     * RES_IDS_36 has 22 ids, and its constants cover every position from 0 to 21. The last
     * position, RES_IDS_36_INDEX_21, reads 2130904054.
     */
    public static final int[] RES_IDS_36 = { 2130903084, 2130903086, 2130903087, 2130903093, 2130903094, 2130903095, 2130903096, 2130903097, 2130903108, 2130903109, 2130903112, 2130903113, 2130903114, 2130903117, 2130903118, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903162, 2130904054 };
}
