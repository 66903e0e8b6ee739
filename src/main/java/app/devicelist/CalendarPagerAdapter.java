package app.devicelist;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.devset.pager.CalendarPageListener;

/**
 * An endless pager of month pages; each page is made by the listener for its month offset from
 * the middle position, where the pager starts.
 */
public class CalendarPagerAdapter extends PagerAdapter {
    public final CalendarPageListener listener;

    public CalendarPagerAdapter(CalendarPageListener listener) {
        this.listener = listener;
    }

    /** Makes every page again (after a change that affects all months). */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = listener.createPage(position - 1073741823);
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
