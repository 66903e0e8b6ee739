/*
 * Lets a DragSortListView start a drag only from a row's handle, and supplies the floating copy of
 * that row. A down event is matched to a row and its handle, and a hit calls startDrag; the list
 * then takes its floating view from createFloatView and later passes it to onDestroyFloatView,
 * which frees the single bitmap held here.
 */
package common.widget.drag.sort;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mobeta.android.dslv.DragSortListView;

/**
 * Starts a drag when a row of the list is touched on its drag handle; the floating row is a
 * picture of the row.
 */
public class DragController implements View.OnTouchListener, DragSortListView.FloatViewManager {
    private final DragSortListView listView;
    private int dragHandleId;
    private int dragInitMode;
    private boolean sortEnabled = true;
    private int removeMode;
    private Bitmap floatBitmap;

    public DragController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    public void setRemoveMode(int mode) {
        removeMode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Only a down event can start a drag; moves and ups are left to the list.
        if (!sortEnabled || !listView.isDragEnabled() || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = listView.pointToPosition(x, y);
        if (position == DragSortListView.INVALID_POSITION) {
            return false;
        }
        // pointToPosition counts from the start of the adapter, so subtracting the first visible
        // position gives the child index on screen.
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        // A handle id of 0 makes the whole row the handle.
        View handle = row == null ? null : (dragHandleId == 0 ? row : row.findViewById(dragHandleId));
        if (handle == null || !handle.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        handle.getGlobalVisibleRect(rect);
        int[] listLocation = new int[2];
        listView.getLocationOnScreen(listLocation);
        // The touch is relative to the list, so the list's screen location is added before testing
        // it against the handle's visible rectangle.
        if (!rect.contains(listLocation[0] + x, listLocation[1] + y)) {
            return false;
        }
        return listView.startDrag(position - listView.getHeaderViewsCount(), y);
    }

    public View createFloatView(int position) {
        // The drag position excludes headers, so they are added back before taking the child
        // index, e.g. position 5 with 1 header and first visible 3 gives child 3.
        View row = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return null;
        }
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new android.graphics.Canvas(floatBitmap));
        ImageView image = new ImageView(listView.getContext());
        image.setAlpha(0.8f);
        image.setImageBitmap(floatBitmap);
        return image;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        // The image is cleared before the bitmap is recycled so the view no longer draws it.
        if (floatView instanceof ImageView) {
            ((ImageView) floatView).setImageDrawable(null);
        }
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
    }
}
