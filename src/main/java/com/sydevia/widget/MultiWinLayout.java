/*
 * Arranges video windows in a square grid of RelativeLayout cells nested in row LinearLayouts,
 * where each cell's id is its window index. setViewCount must run first to build the cells;
 * bindPlayers then attaches each player to its cell and registers this layout as the player's
 * gesture listener. Gesture callbacks coming back from the players drive the shared state: a
 * single tap selects a window, a double tap maximizes a window by hiding the others or restores
 * the grid, and the results go to the MultiWinListener. The fields selectedIndex, singleMode,
 * touching and pendingClick carry state between these callbacks. onZoom turns one-finger touches
 * into PTZ movement when the player is a fisheye player.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.base.util.SharedPrefs;
import app.device.DeviceManager;
import app.player.VideoPlayerBase;
import app.player.fisheye.FisheyePlayPresenter;
import app.util.DeviceAbility;
import app.res.attrs.Styleables;

import com.lib.FunSDK;
import com.ui.media.VideoWndCtrl;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;
import com.xmtech.anysee.pro.R;

/**
 * 分割窗口
 *
 */
public class MultiWinLayout extends LinearLayout implements
        GLSurfaceView20.OnZoomListener, VideoWndCtrl.OnGestureListener,
		VRSoftGLView.OnZoomListener {

	/**
	 * Optional; every call site checks it for null first.
	 */
	public MultiWinListener listener;

    /**
     * Indexed [row][column]; window index i maps to cells[i / columns][i % rows], which equals i %
     * columns because rows always equals columns.
     */
    public RelativeLayout[][] cells;
    // 窗口属性
    public int windowCount;
    public int columns;
    public int rows;

    // 窗口边框背景: [0]未选中, [1]选中
    public int[] borderColors = new int[2];

    public int itemLayoutId; // 窗口资源ID

    public VideoPlayerBase[] players; // player列表

    /**
     * -1 means nothing is selected; setViewCount resets it, and getSelectedId reports 0 in that
     * case.
     */
    public int selectedIndex = -1;

    /**
     * True when one window fills the layout, either because windowCount is 1 or because a double
     * tap hid the others.
     */
    public boolean singleMode = false;

    public boolean autoFourWindows;

    /**
     * Set by onDoubleTap and cleared on ACTION_UP or on tap confirmation; while it is set, onZoom
     * ignores events.
     */
    public boolean touching;

	/**
	 * Set when a tap hits the already selected window, or any window in single mode;
	 * onSingleTapConfirmed then reports onWindowClicked and clears it.
	 */
	public boolean pendingClick;

	/**
     * 多播放策略接口
     */
    public interface MultiWinListener {

		boolean onWindowClicked(int index, View view);

		/**
		 * isMulti is true when the layout is not in single mode after the double tap has been
		 * handled.
		 */
		boolean onWindowTouch(View view, MotionEvent event, boolean isMulti);
        /**
         * 窗口切换单/多窗口模式或被点击
         *
         * @param index:窗口{0,N)
         * @param realByUser:进入单窗口或点击时为true, 返回多窗口时为false
         */
        void onWindowSelectChanged(int index, boolean realByUser);

        /**
         * 请求选中(intend为true)或取消选中指定的控件
         *
         * @param index:窗口{0,N)
         * @return 放回true表示允许选中，否则取消选中
         */
        boolean onWindowSelectRequest(int index, boolean intend);

        /**
         * 播放状态点击
         *
         * @param index:窗口{0,N)
         */
        default void onWindowPlayingTap(int index) {
        }


		/**
		 * Receives every gesture event that reaches onGestureEvent.
		 */
		void onWindowEvent(View view, MotionEvent event);
    }

    public MultiWinLayout(Context context) {
        super(context);
    }

    public MultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute indexes 0 to 3 give the cell layout, the auto-four flag, and the drawables for
        // the unselected and selected borders. Only this constructor reads them, so the other two
        // constructors leave itemLayoutId and both border ids at 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.MULTI_WIN_LAYOUT);
        borderColors[0] = typedArray.getResourceId(
                2,
                R.drawable.wnd_margin_normal);
        borderColors[1] = typedArray.getResourceId(
                3, R.drawable.wnd_margin_selected);
        itemLayoutId = typedArray.getResourceId(
                0, 0);
        autoFourWindows = typedArray.getBoolean(
                1, false);
        typedArray.recycle();
    }

    public MultiWinLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置播放窗口的个数
     */
    public void setViewCount(int count) {
        clearWindows();
        selectedIndex = -1;
        this.windowCount = count;
        singleMode = count == 1;
        // Rows and columns are both the square root rounded up. So 4 gives 2x2 and 9 gives 3x3,
        // and 6 gives 3x3 while windowCount stays 6.
        rows = columns = (int) Math.ceil(Math.sqrt(windowCount));
		// Cells are built for the whole square, so 6 windows also create and add three extra
		// cells; getWindowCell and getWindowView only reach indexes below windowCount.
		cells = new RelativeLayout[rows][columns];
        setOrientation(VERTICAL);
        setWeightSum(columns);
        // Each pass adds one horizontal row of equal weight, and cell id i * columns + j is the
        // window index used everywhere else.
        for (int i = 0; i < columns; i++) {
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setWeightSum(rows);
            param.weight = 1;

            for (int j = 0; j < rows; j++) {
                LayoutParams cellParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                cellParam.weight = 1;

                cells[i][j] = new RelativeLayout(getContext());
                cells[i][j].setId(i * columns + j);
                // A single window gets no border drawable.
                if (!singleMode) {
                    cells[i][j].setBackgroundResource(R.drawable.wnd_margin_normal);
                }
                row.addView(cells[i][j], cellParam);

				// Without an item layout the cell stays empty and gets no click listener;
				// otherwise a click reports the cell id as a selection made by the user.
				if (itemLayoutId != 0) {
					View cellContent = LayoutInflater.from(getContext()).inflate(itemLayoutId, null);
					cells[i][j].addView(cellContent,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					cells[i][j].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getListener() != null) {
								getListener().onWindowSelectChanged(v.getId(), true);
							}
						}
					});
				}
            }

            addView(row, param);
        }
    }

	private MultiWinListener getListener() {
		return listener;
	}

	/**
     * 将视频播放器与这个多窗口布局绑定
     *
     * @param videoPlayers 视频播放器
     * @return 绑定成功或失败.
     */
    public boolean bindPlayers(VideoPlayerBase... videoPlayers) {
        if (videoPlayers == null) {
            return false;
        }

        // The varargs array itself is kept and is later indexed by window id in selectWindow,
        // setChildrenVisibility, onDoubleTap and onZoom.
        players = videoPlayers;
        // Binds at most min(windowCount, players.length) players and skips null entries.
        for (int i = 0; i < windowCount && i < players.length; i++) {
            if (players == null || players[i] == null)
                continue;


            players[i].bindView(cells[i / columns][i % rows]);
            players[i].setOnViewSimpleGestureListener(this);
        }

        // The zoom listener is set only in single mode, and only when view 0 of the first player
        // is one of the GL views.
        if (players.length > 0 && players[0] != null
                && (players[0].getVideoWndCtrl().getView(0) instanceof GLSurfaceView20 ||
                players[0].getVideoWndCtrl().getView(0) instanceof VRSoftGLView) && singleMode) {
            players[0].setOnZoomListener(0, this);
        }

        return true;
    }



    public final void selectWindow(View v) {
        // Tapping the selected window, or any window in single mode, only marks a pending click.
        // Otherwise the listener can refuse the selection; if it accepts, the new cell gets the
        // selected border, and the old cell gets the normal border and is told it was deselected.
        // With no listener, selection still moves but the new cell's border does not change.
        if (selectedIndex == v.getId() || singleMode) {
			pendingClick = true;
            return;
        }
        pendingClick = false;
		if (getListener() != null) {
			if (getListener().onWindowSelectRequest(v.getId(), true)) {
                v.setBackgroundResource(borderColors[1]);
            } else {
                return;
            }
        }

        if (selectedIndex >= 0) {
            cells[selectedIndex / columns][selectedIndex % rows]
                    .setBackgroundResource(borderColors[0]);
			if (getListener() != null) {
				getListener().onWindowSelectRequest(selectedIndex, false);
            }
        }

        selectedIndex = v.getId();

        if ((players[v.getId()].getVideoWndCtrl().getView(v.getId()) instanceof GLSurfaceView20 ||
                players[v.getId()].getVideoWndCtrl().getView(v.getId()) instanceof VRSoftGLView) && singleMode) {
            players[v.getId()].setOnZoomListener(0, this);
        }

    }

    /**
     * 选中指定的窗口 Id{0, N)
     */
    public void setSelected(int index) {
        // Indexes out of range are ignored without notice.
        if (index >= 0 && index < windowCount) {
            selectWindow(getWindowCell(index));
        }
    }

    /**
     * 移去消除所有的窗口
     */
    public final void clearWindows() {
        // Each row is emptied before the rows themselves are removed.
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup row = (ViewGroup) getChildAt(i);
            if (row != null) {
                row.removeAllViews();
            }
        }
        this.removeAllViews();
    }

    /**
     * 取得窗口的主要功能试图
     */
    public View getWindowView(int index) {
        if (cells != null && index < windowCount) {
            // Returns the cell's first child, which is the inflated item layout when itemLayoutId
            // is set.
            return cells[index / columns][index % rows].getChildAt(0);
        }
        return null;
    }

    public RelativeLayout getWindowCell(int index) {
        if (cells != null && index < windowCount) {
            return cells[index / columns][index % rows];
        }
        return null;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    public int getSelectedId() {
        return Math.max(selectedIndex, 0);
    }

    public boolean isMaximized() {
        return singleMode || windowCount == 1;
    }

    /**
     * A layout of one window can't leave its maximized state.
     */
    public boolean isLocked() {
        return windowCount <= 1;
    }

    public boolean hasMultipleWindows() {
        return windowCount > 1;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (autoFourWindows) {
            setViewCount(4);
        }
    }

    /**
     * 设置除指定窗口外其它窗口的可见性, 并通知对应的播放器
     */
    public final void setChildrenVisibility(View exclude, int visibility) {
        // Every cell other than exclude gets the visibility; its player is cleared when the cell
        // is shown and its window is reset when the cell is hidden. Rows other than the excluded
        // cell's row also get the visibility. Example with 4 windows and exclude id 3: rowIndex is
        // 1, row 0 and its two cells are hidden, and in row 1 only cell 2 is hidden.
        for (int row = 0; row < getChildCount(); row++) {
            int rowIndex = exclude.getId() / columns;
            ViewGroup group = (ViewGroup) getChildAt(row);
            if (group != null) {
                for (int col = 0; col < group.getChildCount(); col++) {
                    View child = group.getChildAt(col);
                    if (child.getId() != exclude.getId()) {
                        child.setVisibility(visibility);
                        int index = row * columns + col;
                        if (index < players.length && players[index] != null) {
                            if (visibility == VISIBLE) {
                                players[index].clear();
                            } else {
                                players[index].resetWindow();
                            }
                        }
                    }
                }

                if (row != rowIndex) {
                    group.setVisibility(visibility);
                }
            }
        }

    }

    public void setOnMultiWndListener(MultiWinListener listener) {
		this.listener = listener;
    }

    @Override
	public boolean onDown(View v, MotionEvent e) {
		return false;
	}

    /**
     * 第三方传进来的触控点击事件
     */
    @Override
	public boolean onDoubleTap(View v, MotionEvent e) {
		touching = true;
        // From single mode, this restores every window and reports realByUser false. From the
        // grid, it maximizes only when the tapped window's player has media status 0, hiding the
        // others and reporting true.
        if (windowCount > 1) {
            if (singleMode) {
                cells[v.getId() / columns][v.getId() % rows].setBackgroundResource(R.drawable.wnd_margin_selected);
                setChildrenVisibility(v, View.VISIBLE);
                singleMode = false;
                if (getListener() != null) {
					getListener().onWindowSelectChanged(v.getId(), false);
                }
            } else if (players[v.getId()].getMediaStatus() == 0) {
                cells[v.getId() / columns][v.getId() % rows].setBackgroundResource(0);
                setChildrenVisibility(v, View.GONE);
                singleMode = true;
                if (getListener() != null) {
					getListener().onWindowSelectChanged(v.getId(), true);
                }

                if ((players[v.getId()].getVideoWndCtrl().getView(v.getId()) instanceof GLSurfaceView20 ||
                        players[v.getId()].getVideoWndCtrl().getView(v.getId()) instanceof VRSoftGLView) && singleMode) {
                    players[v.getId()].setOnZoomListener(0, this);
                }
            }
        }

		// This callback runs on every double tap, even in a layout with one window.
		if (getListener() != null) {
			getListener().onWindowTouch(this, e, !singleMode);
        }
        return false;
    }

    @Override
	public boolean onSingleTapUp(View v, MotionEvent e) {
        // If the player's play state is 1, the tap becomes onWindowPlayingTap; any other state
        // goes through selectWindow.
        int selectedId = v.getId();

        if (players != null && selectedId < players.length) {
            if (players[selectedId].getPlayState() == 1) {
				if (getListener() != null) {
					getListener().onWindowPlayingTap(selectedId);
                }
            } else {
                selectWindow(v);
            }
        }

        return false;
    }

	@Override
	public boolean onSingleTapConfirmed(View v, MotionEvent e) {
		// Fires only after selectWindow marked a pending click, and passes the current
		// selectedIndex, which can still be -1 in single mode.
		if (getListener() != null && pendingClick == true) {
			getListener().onWindowClicked(selectedIndex, v);
        }

		pendingClick = false;
        touching = false;
        return false;
    }

    @Override
	public boolean onTouch(View v, MotionEvent e) {
		// Returns false so that the event keeps propagating.
		if (e.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
        }
        return false;
    }

    @Override
    public void onZoomTouch(float distanceX, View dView, MotionEvent dEvent) {
		// The horizontal distance becomes the scale argument of onZoom.
		onZoom(distanceX, dView, dEvent);
    }

	@Override
	public void onGestureEvent(View v, MotionEvent e) {
		if (getListener() != null) {
			getListener().onWindowEvent(v, e);
        }
    }

    @Override
    public void onTurn(boolean turnLeft, boolean isEnd) {

    }

    @Override
	public void onScaleChanged(float scaleX, float scaleY) {

    }

    @Override
	public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
    }

    @Override
	public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
    }

    /**
     * These preference flags are read on every PTZ move and passed to the direction handler.
     */
    private boolean getPTZLeft() {
        return SharedPrefs.getInstance(getContext()).getBoolean(
                "ptz_is_control_left", false);
    }

    private boolean getPTZUp() {
        return SharedPrefs.getInstance(getContext()).getBoolean(
                "ptz_is_control_up", false);
    }

    @Override
    public void onZoom(float scale, View v, MotionEvent event) {
        // Events are ignored while a double tap is in progress. Only a scale of exactly 1 with a
        // fisheye player at the selected index, or at index 0 when nothing is selected, drives
        // PTZ.
        if(touching) {
			return;
		}

        float x = event.getX();
        float y = event.getY();

        if (scale == 1) {
			if (players[Math.max(selectedIndex, 0)] instanceof FisheyePlayPresenter) {
				FisheyePlayPresenter fishEye;
				fishEye = ((FisheyePlayPresenter) players[Math.max(selectedIndex, 0)]);
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						fishEye.getPtzDirection().onTouchDown(true, x, y);
						break;
					}
					case MotionEvent.ACTION_UP: {
						fishEye.getPtzDirection().onTouchUp(true, x, y);
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						// Moves use device PTZ when the current device has that capability, and
						// otherwise electronic PTZ if the SDK reports a positive ability value;
						// with neither, the move is dropped.
						if (DeviceAbility.hasPtzCapability(DeviceManager.getInstance().getCurrentDevId(), DeviceManager.getInstance().getState())) {
							fishEye.getPtzDirection().onTouchMove(true, x, y, true, getPTZLeft(), getPTZUp());
						} else if (FunSDK.GetDevAbility(DeviceManager.getInstance().getCurrentDevId(), "OtherFunction/SupportElectronicPTZ") > 0) {
							fishEye.getPtzDirection().onTouchMove(true, x, y, false, getPTZLeft(), getPTZUp());
						}
						break;
					}
				}
			}
		}
    }
}
