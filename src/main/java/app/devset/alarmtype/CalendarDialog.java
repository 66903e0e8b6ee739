/*
 * Shows a swipeable month calendar in a dialog and marks the days that have recordings for one
 * device and channel. Each page that createPage builds is cached in pageViews and asks for that
 * month's record dates in one of three ways, chosen by searchMode. OnFunSDKResult receives the
 * replies, fills the shared record-date map and redraws the matching page. Picking a day hands the
 * date, mode, device and channel to DateSelectListener. Changing the channel clears the cached
 * pages and dates and refreshes the pager.
 */
package app.devset.alarmtype;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.devicelist.CalendarPagerAdapter;
import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.util.VideoUtil;
import app.common.ByteUtils;
import app.base.util.StringUtils2;
import app.devset.calendar.listener.CalendarSelectionListener;
import app.devset.pager.CalendarPageListener;
import app.ui.select.SelectListAdapter;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.cloud.MediaDates;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.ui.controls.ListSelectItem;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.calendarpageview.CalendarPageView;
import com.sydevia.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalendarDialog extends BaseFrameDialog implements CalendarPageListener, ViewPager.OnPageChangeListener, CalendarSelectionListener, IFunSDKResult {
    public ViewPager viewPager;
    public TextView dateText;
    public CalendarPagerAdapter pagerAdapter;
    public int regUserId;
    public ListSelectItem channelSelector;
    public ExtraSpinner<Integer> channelSpinner;
    /**
     * Pages keyed by the position createPage received. OnFunSDKResult looks them up by reply seq
     * or by pageOffset, and onPageSelected by pageOffset.
     */
    public HashMap<Integer, CalendarPageView> pageViews;
    public DateSelectListener dateSelectListener;
    public OPSCalendarMonth calendarMonth;
    /**
     * Record dates shared by every page. Each page is handed this same map, so one update can be
     * redrawn on whichever page is looked up.
     */
    public HashMap<Object, Boolean> fileDateMap;
    public Calendar initCalendar;
    public ImageView prevButton;
    public ImageView nextButton;
    /**
     * Signed month distance between the selected pager item and the start item; 0 is
     * initCalendar's month.
     */
    public int pageOffset;
    /**
     * Selects the date query in createPage: 0 sends the device calendar command, 1 calls
     * CloudDirectory.SearchMediaByMoth, and 2 calls MpsClient.SearchAlarmByMoth.
     */
    public int searchMode;
    public String fileType = "h264";
    public String deviceSn;
    public int channelIndex = 0;
    public Activity activity;
    public TextView noText;
    public TextView haveText;
    public View rootView;

    /**
     * A null devId falls back to the current device id, and a null initCalendar falls back to now.
     * initView must run before initCalendarData, because the latter uses viewPager and
     * channelSelector.
     */
    public CalendarDialog(Activity activity, Calendar initCalendar, String devId, String fileType, int searchMode, int channelIndex) {
        super(activity);
        this.activity = activity;
        this.deviceSn = devId == null ? DeviceManager.getInstance().getCurrentDevId() : devId;
        if (initCalendar == null) {
            initCalendar = Calendar.getInstance();
        }
        this.initCalendar = initCalendar;
        this.fileType = fileType;
        this.searchMode = searchMode;
        this.channelIndex = channelIndex;
        DeviceManager.getInstance().setCurrentDevId(deviceSn);
        initView();
        initCalendarData();
    }

    public final void initChannelSelector() {
        SDBDeviceInfo device = DeviceManager.getInstance().findDevice(deviceSn);
        // Only devices that pass isTargetVersion get the channel selector. createPage sends the
        // device calendar command in mode 0 only for found devices that do not pass this check.
        if (device == null || !VideoUtil.isTargetVersion(device.st_7_nType)) return;
        channelSelector.setVisibility(View.VISIBLE);
        channelSpinner = channelSelector.getExtraSpinner();
        // Four fixed entries with values 0 to 3. Each label appends value + 1, so value 2 shows as
        // channel 3.
        channelSpinner.setData(new String[]{FunSDK.TS("TR_CHANNEL") + 1, FunSDK.TS("TR_CHANNEL") + 2,
                FunSDK.TS("TR_CHANNEL") + 3, FunSDK.TS("TR_CHANNEL") + 4},
                new Integer[]{0, 1, 2, 3});
        channelSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                channelSelector.setExtraSpinnerHidden(true);
                channelSelector.setRightText(value + 1 + "");
                // Re-picking the current channel does nothing. A new channel drops the cached
                // pages and marked dates of the old one before the adapter refreshes.
                if (value != channelIndex) {
                    channelIndex = value;
                    pageViews.clear();
                    fileDateMap.clear();
                    pagerAdapter.refresh();
                }
            }
        });
        channelSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelSelector.toggleExtraSpinner();
            }
        });
        // Syncs the spinner and the right-hand text with channelIndex, whether it came from the
        // constructor or from selectChannel.
        channelSpinner.setValue(channelIndex);
        channelSelector.setRightText(channelIndex + 1 + "");
    }

    public final void initCalendarData() {
        pagerAdapter = new CalendarPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // start in the middle so the pager can scroll both ways
        viewPager.setCurrentItem(1073741823);
        // Registers this dialog for SDK replies. The id goes into every request in createPage and
        // is released in dismiss.
        regUserId = FunSDK.RegUser(this);

        pageViews = new HashMap<Integer, CalendarPageView>();
        calendarMonth = new OPSCalendarMonth();
        // Fixed query fields for the device calendar command. createPage sets the month and year
        // before each request body is built with getSendMsg.
        calendarMonth.setEvent("*");
        calendarMonth.setFileType(fileType);
        calendarMonth.setRev("");
        // fileDateMap starts as the same map object that calendarMonth returns here.
        fileDateMap = calendarMonth.getRecordMap();
        initChannelSelector();
    }

    /**
     * Places the inflated layout inside the frame's content area and leaves only a cancel button.
     * The arrows and the frame buttons all route to onClick.
     */
    public final void initView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.dlg_calendar, null);
        BaseActivity2.translateViews(wrapContent(rootView));
        noText = (TextView)rootView.findViewById(R.id.no_tv);
        haveText = (TextView)rootView.findViewById(R.id.have_tv);

        viewPager = (ViewPager) rootView.findViewById(R.id.dlg_calendar_viewpager);
        viewPager.setOnPageChangeListener(this);

        dateText = (TextView) rootView.findViewById(R.id.dlg_calendar_date_tv);
        prevButton = (ImageView) rootView.findViewById(R.id.dlg_calendar_left_tv);
        prevButton.setOnClickListener(this);
        nextButton = (ImageView) rootView.findViewById(R.id.dlg_calendar_right_tv);
        nextButton.setOnClickListener(this);

        setTitle(FunSDK.TS("SELECT_DATE"));
        frame.leftButton.setVisibility(View.VISIBLE);
        frame.rightButton.setVisibility(View.GONE);
        frame.buttonDivider.setVisibility(View.GONE);

        frame.leftButton.setText(FunSDK.TS("cancel"));
        frame.contentLayout.setVisibility(View.VISIBLE);
        frame.header.setVisibility(View.GONE);
        frame.contentLayout.addView(rootView);

        channelSelector = (ListSelectItem) rootView.findViewById(R.id.lsi_chn_selector);
        setButtonListener(this);
        initWindow((ViewGroup) rootContainer);
    }

    /**
     * Applies a channel from outside. Unlike the spinner path, it does not clear the cached pages
     * or dates.
     */
    public void selectChannel(int index) {
        channelIndex = index;
        initChannelSelector();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 is an error reply: it is shown to the user and nothing else is done.
        if (msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        // This reply carries UTF-8 JSON bytes. Null or empty data is ignored.
        if (msg.what == 5131) {
            byte[] byteData = msgContent.pData;
            if (null == byteData)
                return 0;
            String jsonString = ByteUtils.bytesToString(byteData, "UTF-8");

            if (StringUtils.isStringNULL(jsonString)) {
                return 0;
            }

            // Locked because createPage also sets month and year on calendarMonth. The month is
            // rebuilt from seq, which is the position passed with the request: initCalendar in
            // November with seq 2 gives January of the next year, so setMonth(1).
            synchronized (calendarMonth) {
                Calendar calendar = initCalendar == null ? Calendar.getInstance() : (Calendar) initCalendar.clone();
                calendar.add(Calendar.MONTH, msgContent.seq);
                calendarMonth.setMonth(calendar.get(Calendar.MONTH) + 1);
                calendarMonth.setYear(calendar.get(Calendar.YEAR));
                // The page is redrawn only if parsing succeeds and the page for that seq is still
                // cached.
                if (calendarMonth.onParse(jsonString)) {
                    CalendarPageView pageView = pageViews.get(msgContent.seq);
                    if (null != pageView) {
                        pageView.setFileCalendars(fileDateMap);
                    }
                }
            }
        } else if (msg.what == 6201) {
            if (null == msgContent.pData) {
                return 0;
            }

            // Binary reply. Each of the st_3_nItemCount entries marks its date as true in
            // fileDateMap.
            MediaDates md = new MediaDates();
            ByteUtils.fillStruct(md, msgContent.pData);
            for (int i = 0; i < md.st_3_nItemCount; i++) {
                fileDateMap.put(md.st_4_date[i].getDate(), true);
            }
            // Redraws only the page at the currently selected month offset.
            CalendarPageView pageView = pageViews.get(pageOffset);
            if (null != pageView) {
                pageView.setFileCalendars(fileDateMap);
            }
        } else if (msg.what == 6202) {
            // Parses the JSON string reply into a record map stored on calendarMonth, then redraws
            // the selected page. The 6014 branch below does the same.
            calendarMonth.setRecordMap(new CloudMediaDatesBean().parseJson(msgContent.str));
            CalendarPageView pageView = pageViews.get(pageOffset);
            if (null != pageView) {
                pageView.setFileCalendars(fileDateMap);
            }
        } else if (msg.what == 6014) {
            calendarMonth.setRecordMap(new CloudMediaDatesBean().parseJson(msgContent.str));
            CalendarPageView pageView = pageViews.get(pageOffset);
            if (null != pageView) {
                pageView.setFileCalendars(fileDateMap);
            }
        }

        // Returns 0 on every path.
        return 0;
    }

    /** Each opening builds a new dialog, so its SDK registration ends when it closes. */
    @Override
    public void dismiss() {
        super.dismiss();
        FunSDK.UnRegUser(regUserId);
    }

    public void setDateSelectListener(DateSelectListener listener) {
        dateSelectListener = listener;
    }

    @Override
    public void onDaySelected(Calendar calendar) {
        if (dateSelectListener == null) return;
        // A true return closes the dialog. A false return keeps it open for another pick.
        if (dateSelectListener.onDateSelected(searchMode, calendar.getTime(), deviceSn, channelIndex)) {
            dismiss();
            return;
        }
    }

    @Override
    public void onDayViewClicked(View v, Calendar calendar) {

    }

    @Override
    public View createPage(int position) {
        // Returns no page while the dialog is not attached.
        if (!isAttached()) return null;

        // A clone, so adding months never moves initCalendar, which every page and reply uses as
        // its base.
        Calendar firstCalendar = initCalendar == null ? Calendar.getInstance() : (Calendar) initCalendar.clone();

        CalendarPageView dayView = new CalendarPageView(activity);
        dayView.setOnDaySelectListener(this);
        firstCalendar.add(Calendar.MONTH, position);
        // The page gets the unshifted initCalendar as reference and firstCalendar as the month it
        // displays.
        dayView.setInitCalendar(initCalendar);
        dayView.setCurrentMonth(firstCalendar);
        dayView.setFileCalendars(fileDateMap);
        pageViews.put(position, dayView);

        if (searchMode == 0) {
            synchronized (calendarMonth) {
                calendarMonth.setMonth(firstCalendar.get(Calendar.MONTH) + 1);
                calendarMonth.setYear(firstCalendar.get(Calendar.YEAR));

                SDBDeviceInfo device = DeviceManager.getInstance().findDevice(deviceSn);
                if (device != null && !VideoUtil.isTargetVersion(device.st_7_nType)) {
                    // Skipped when the device is not found or passes isTargetVersion. The final
                    // position argument returns as msgContent.seq, which OnFunSDKResult uses to
                    // rebuild the month.
                    FunSDK.DevCmdGeneral(regUserId, deviceSn, 1446, "OPSCalendar", channelIndex, 10000, calendarMonth.getSendMsg().getBytes(), -1, position);
                }
            }
        } else {
            if (searchMode == 1) {
                synchronized (calendarMonth) {//云存储
                    calendarMonth.setMonth(firstCalendar.get(Calendar.MONTH) + 1);
                    calendarMonth.setYear(firstCalendar.get(Calendar.YEAR));

                    // The start time is year, 1-based month and initCalendar's day of the month,
                    // at midnight, converted to the SDK time type.
                    int[] startTime = new int[]{firstCalendar.get(Calendar.YEAR), firstCalendar.get(Calendar.MONTH) + 1, firstCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0};
                    int time = FunSDK.ToTimeType(startTime);

                    CloudDirectory.SearchMediaByMoth(regUserId, deviceSn, channelIndex, "Main", time, position);
                }
            } else if (searchMode == 2) {
                synchronized (calendarMonth) {//报警
                    calendarMonth.setMonth(firstCalendar.get(Calendar.MONTH) + 1);
                    calendarMonth.setYear(firstCalendar.get(Calendar.YEAR));

                    int[] startTime = new int[]{firstCalendar.get(Calendar.YEAR), firstCalendar.get(Calendar.MONTH) + 1, firstCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0};
                    int time = FunSDK.ToTimeType(startTime);

                    MpsClient.SearchAlarmByMoth(regUserId, deviceSn, channelIndex, "Main", time, position);
                }
            }
        }
        return dayView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // month offset from the middle start page
        pageOffset = position - 1073741823;
        Calendar calendar = initCalendar == null ? Calendar.getInstance() : (Calendar) initCalendar.clone();
        calendar.add(Calendar.MONTH, pageOffset);
        // The header always updates, even when no page is cached for the offset.
        dateText.setText(StringUtils2.formatDate("yyyy/MM", calendar.getTime()));
        // Offsets with no cached page skip the refresh.
        if (null == pageViews || !pageViews.containsKey(pageOffset)) {
            return;
        }
        CalendarPageView pageView = pageViews.get(pageOffset);
        if (null != pageView) {
            // Reapplies the listener, month and record dates so the cached page shows the latest
            // marked days.
            pageView.setOnDaySelectListener(this);
            pageView.setInitCalendar(initCalendar);
            pageView.setCurrentMonth(calendar);
            pageView.setFileCalendars(fileDateMap);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_calendar_left_tv:
                // The arrows move one item with animation, which leads to onPageSelected and a
                // header update.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                break;
            case R.id.dlg_calendar_right_tv:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                break;
            // Cancel closes the dialog, then acts on the host activity's playback flags. The first
            // two checks are exclusive, while each portrait check runs on its own.
            case R.id.left_btn:
                dismiss();
                if(activity instanceof PlayBackActivity) {
                    PlayBackActivity playBackActivity = (PlayBackActivity)activity;
                    if(playBackActivity.wasStopped) {
                        playBackActivity.pausePlayback();
                    }
                } else if(activity instanceof CloudPlayBackActivity) {
                    CloudPlayBackActivity cloudPlayBackActivity = (CloudPlayBackActivity)activity;
                    if(cloudPlayBackActivity.playingNow) {
                        cloudPlayBackActivity.resumePlayback();
                    }
                }
                if(activity instanceof PlayBackPortraitActivity) {
                    PlayBackPortraitActivity playBackPortraitActivity = (PlayBackPortraitActivity)activity;
                    if(playBackPortraitActivity.wasPlayingBeforeShare){
                        playBackPortraitActivity.onClearState();
                    }
                }
                if(activity instanceof CloudPlayBackPortraitActivity) {
                    CloudPlayBackPortraitActivity cloudPlayBackPortraitActivity = (CloudPlayBackPortraitActivity)activity;
                    if(cloudPlayBackPortraitActivity.wasPlayingBeforeShare){
                        cloudPlayBackPortraitActivity.startPlaybackFromFile();
                    }
                }
                break;
        }
    }

    public interface DateSelectListener {
        /**
         * Return true to have the dialog dismiss itself after the pick.
         */
        boolean onDateSelected(int searchMode, Date date, String deviceSn, int channelIndex);
    }
}
