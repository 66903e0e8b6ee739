package app.devicelist;

public class CalendarPagerAdapter {
}
