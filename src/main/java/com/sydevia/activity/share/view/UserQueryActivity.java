/*
 * Manages sharing of one device whose id arrives in the "devId" intent extra. The user can search
 * accounts, share the device with one, cancel existing shares, or share the device's QR code
 * image. SharePresenter does the work and answers through the ShareView callbacks. Each callback
 * dismisses the loading dialog its request opened, except success paths that chain a reload, where
 * showMyShares dismisses it. The shared-user panel moves between the header item's height and half
 * the search layout's height, measured on first window focus, with 300 ms animations.
 * shareUserListItem's right value holds the panel state: 1 is expanded and 0 is collapsed.
 */
package com.sydevia.activity.share.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.share.adapter.MyShareUserAdapter;
import app.share.adapter.SearchUserAdapter;
import app.share.presenter.SharePresenter;
import app.share.view.ShareView;
import app.devset.alarmtype.DialogHelper;
import app.device.DeviceManager;
import app.base.util.ClickFilter;
import app.base.util.SharedPrefs;
import app.ui.PermissionActivity;
import app.util.BitmapUtils;
import app.util.ShareHelper;
import app.main.listener.PermissionCallback;
import app.permission.request.PermissionResult;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.io.File;
import java.util.List;

public class UserQueryActivity extends PermissionActivity implements ShareView, SearchUserAdapter.OnSearchUserClickListener, MyShareUserAdapter.OnUserDeleteListener {

    public XTitleBar titleBar;
    public EditText searchInput;
    public Button searchButton;
    public RecyclerView searchResultList;
    public RecyclerView sharedUserList;
    public LinearLayout sharedUserLayout;
    public LinearLayout searchUserLayout;
    public ListSelectItem shareUserListItem;
    public ImageView qrImageView;
    public LinearLayout qrShareLayout;

    public SearchUserAdapter searchUserAdapter;
    public MyShareUserAdapter sharedUserAdapter;

    public SharePresenter presenter;
    /**
     * Set only when showQrCode receives a non-null bitmap. While it is null, the QR share button
     * ends in a failure toast.
     */
    public Bitmap qrBitmap;
    public LinearLayout searchLayout;
    /**
     * The expanded panel height in pixels. 0 means it has not been measured yet, and expandLayout
     * and collapseLayout do nothing until it is set.
     */
    public int expandHeight;
    public String userName;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_queryl);
        findViews();
        bindEvents();
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        // With no intent the activity finishes before the presenter and adapters exist, so nothing
        // below runs.
        if (intent == null) {
            finish();
            return;
        }
        String devId = intent.getStringExtra("devId");

        presenter = new SharePresenter(this);
        // The extra is passed to the presenter unchanged, even when it is absent.
        presenter.setDevId(devId);

        searchUserAdapter = new SearchUserAdapter(this);
        searchResultList.setLayoutManager(new LinearLayoutManager(this));
        searchResultList.setAdapter(searchUserAdapter);

        sharedUserAdapter = new MyShareUserAdapter(this);
        sharedUserList.setLayoutManager(new LinearLayoutManager(this));
        sharedUserList.setAdapter(sharedUserAdapter);

        // One dialog covers both loads, and whichever of showMyShares or showQrCode answers first
        // dismisses it.
        getLocationHelper().show();
        presenter.loadMyShares();
        presenter.loadQrCode(this);
    }

    public final void bindEvents() {
        titleBar.setLeftClick(this::onBackClicked);
        searchButton.setOnClickListener(this);

        searchResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting to drag the search results collapses the shared-user panel.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    collapseFromOutside(UserQueryActivity.this);
                }
            }
        });

        shareUserListItem.setOnClickListener(this::onToggleClicked);
        qrShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that ClickFilter reports as repeated for this view id are dropped before
                // any permission request.
                if (ClickFilter.getInstance().isRepeatedClick(v.getId())) {
                    return;
                }
                requestStoragePermission(
                        UserQueryActivity.this,
                        FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        new PermissionCallback() {
                            @Override
                            public void onResult(PermissionResult result) {
                                // A null or denied result does nothing. A granted result with no
                                // bitmap, or a failed save, falls through to the failure toast.
                                if (result != null) {
                                    if (result.granted) {
                                        if (getQrBitmap(UserQueryActivity.this) != null) {
                                            DeviceManager.getInstance().setDeviceThumbnail(getQrBitmap(UserQueryActivity.this));
                                            // The file name is fixed, so every share writes to the
                                            // same path under MyApplication.cloudSecret.
                                            String fileName = MyApplication.cloudSecret + File.separator + "devShareQrCode.png";
                                            boolean isCreateFile = BitmapUtils.saveBitmap(getQrBitmap(UserQueryActivity.this), fileName);
                                            if (isCreateFile) {
                                                // Returning here skips the failure toast below.
                                                ShareHelper.getInstance(UserQueryActivity.this).shareFile(fileName);
                                                return;
                                            }
                                        }
                                        Toast.makeText(UserQueryActivity.this, FunSDK.TS("TR_Share_F"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        },
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        });
    }

    //点击返回键
    private void onBackClicked() {
        finish();
    }

    public final void findViews() {
        titleBar = findViewById(R.id.xb_share_dev_title);
        searchInput = findViewById(R.id.et_search_user);
        searchButton = findViewById(R.id.btn_search_user);
        searchResultList = findViewById(R.id.rv_search_user_list);
        sharedUserList = findViewById(R.id.rv_shared_user_list);
        FrameLayout sharedUserFrame = findViewById(R.id.fl_shared_user);
        this.sharedUserLayout = findViewById(R.id.ll_shared_user_list);
        this.searchUserLayout = findViewById(R.id.ll_search_user_list);
        this.shareUserListItem = findViewById(R.id.lis_share_user_list);
        this.qrImageView = findViewById(R.id.iv_dev_share_qr_code);
        this.qrShareLayout = findViewById(R.id.ll_dev_share);
        this.searchLayout = findViewById(R.id.ll_search_share);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The height is measured once, on the first focus gain while expandHeight is 0. For
        // example, a 900 px search layout gives 450. If half the height is 0, the check repeats on
        // the next focus gain.
        if (hasFocus && expandHeight == 0) {
            expandHeight = searchLayout.getHeight() / 2;
            expandOnStart();
        }
    }

    public final void expandOnStart() {
        // The cast requires sharedUserLayout to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sharedUserLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = expandHeight;
        }
        this.sharedUserLayout.requestLayout();
        this.searchUserLayout.requestLayout();
        // The panel is sized at once, without animation, and marked expanded so that the delayed
        // collapseLayout call actually runs.
        shareUserListItem.setRightImage(1);
        // One second later the panel collapses with an animation, posted on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseFromOutside(UserQueryActivity.this);
            }
        },1000);
    }

    // 展开布局
    public final void expandLayout() {
        if (expandHeight == 0) {
            return;
        }

        // The panel is already expanded, so no animation starts.
        if (shareUserListItem.getRightValue() == 1) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) searchResultList.getLayoutManager();
        // Animates from the header item's height up to expandHeight. For example, a 120 px header
        // and an expandHeight of 450 give values from 120 to 450 over 300 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(shareUserListItem.getHeight(), expandHeight);
        animator.addUpdateListener(animation -> updateSearchHeight(layoutManager, animation));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animator);
        animatorSet.start();

        // The state flips when the animation starts, not when it ends, so a tap during the
        // animation starts the reverse animation.
        shareUserListItem.setRightImage(1);
    }

    private void updateSearchHeight(LinearLayoutManager layoutManager, ValueAnimator animation) {
        float currentHeight = (float) animation.getAnimatedValue();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sharedUserLayout.getLayoutParams();
        if (layoutParams != null) {
            // The offset is the old height minus the frame's value, and it must be computed before
            // the height is replaced. For example, an old height of 120 and a value of 150 give an
            // offset of -30 for the first visible result.
            layoutManager.scrollToPositionWithOffset(layoutManager.findFirstVisibleItemPosition(), (int) (layoutParams.height - currentHeight));
            layoutParams.height = (int) currentHeight;
        }
        sharedUserLayout.requestLayout();
        searchUserLayout.requestLayout();
    }

    /**
     * These static forwarders reach this activity's members from the anonymous listener, callback
     * and delayed runnable in this class.
     */
    public static void collapseFromOutside(UserQueryActivity activity) {
        activity.collapseLayout();
    }

    public static Bitmap getQrBitmap(UserQueryActivity activity) {
        return activity.qrBitmap;
    }

    public static boolean requestStoragePermission(UserQueryActivity activity, String denyMessage, PermissionCallback permissionCallback, String[] permission) {
        return activity.requestPermissionsWithCallback(denyMessage, permissionCallback, permission);
    }

    // 收起布局
    public final void collapseLayout() {
        if (expandHeight == 0) {
            return;
        }

        // The panel is already collapsed, so no animation starts.
        if (shareUserListItem.getRightValue() == 0) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) searchResultList.getLayoutManager();
        // The mirror of expandLayout: animates from expandHeight down to the header item's height,
        // then marks the panel collapsed.
        ValueAnimator animator = ValueAnimator.ofFloat(expandHeight, shareUserListItem.getHeight());
        animator.addUpdateListener(animation -> updateCollapseHeight(layoutManager, animation));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animator);
        animatorSet.start();

        shareUserListItem.setRightImage(0);
    }

    private void updateCollapseHeight(LinearLayoutManager layoutManager, ValueAnimator animation) {
        float currentHeight = (float) animation.getAnimatedValue();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sharedUserLayout.getLayoutParams();
        if (layoutParams != null) {
            // Same offset rule as updateSearchHeight. Shrinking from 450 to 420 gives an offset of
            // +30.
            layoutManager.scrollToPositionWithOffset(layoutManager.findFirstVisibleItemPosition(), (int) (layoutParams.height - currentHeight));
            layoutParams.height = (int) currentHeight;
        }
        sharedUserLayout.requestLayout();
        searchUserLayout.requestLayout();
    }

    private void onToggleClicked(View v) {
        // A right value of 1 means expanded, so the tap collapses the panel; any other value
        // expands it.
        if (shareUserListItem.getRightValue() == 1) {
            collapseLayout();
        } else {
            expandLayout();
        }
    }

    @Override
    public void showSearchResults(List<SearchUserInfoBean> items) {
        getLocationHelper().dismissDialog();
        // An empty result shows a toast, but the list is still handed to the adapter.
        if (items == null || items.isEmpty()) {
            Toast.makeText(this, FunSDK.TS("TR_Search_User_Empty"), Toast.LENGTH_LONG).show();
        }
        searchUserAdapter.setItems(items);
    }

    @Override
    public void onStatusChange(int status) {
        if (status == R.id.btn_search_user) {
            // The key is trimmed, so whitespace-only input counts as empty.
            String searchKey = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(searchKey)) {
                Toast.makeText(this, FunSDK.TS("TR_Please_enter_user_name"), Toast.LENGTH_LONG).show();
            } else {
                // The stored login name is re-read on each search. The empty default skips the
                // self-share check.
                userName = SharedPrefs.getInstance(this).getString("user_username", "");
                if (!TextUtils.isEmpty(userName) && StringUtils.contrast(searchKey, userName)) {
                    Toast.makeText(this, FunSDK.TS("TR_Unable_Share_To_Self"), Toast.LENGTH_LONG).show();
                } else {
                    getLocationHelper().show();
                    presenter.searchUser(searchInput.getText().toString().trim());
                }
            }
        }
    }

    @Override
    public void onUserClick(int position, SearchUserInfoBean item) {
        if (item != null) {
            // Sharing only happens after the user confirms in the dialog.
            DialogHelper.showDismissingConfirmDialog(this,
                    FunSDK.TS("TR_Is_Sure_To_Share"),
                    view -> shareToUser(item, view),
                    null);
        }
    }

    private void shareToUser(SearchUserInfoBean item, View v) {
        // This dialog is dismissed by onShareResult on failure, or by showMyShares after the
        // reload on success.
        getLocationHelper().show();
        presenter.shareToUser(item);
    }

    @Override
    public void onDelete(int position, MyShareUserInfoBean item) {
        if (item != null) {
            DialogHelper.showDismissingConfirmDialog(this,
                    FunSDK.TS("TR_Is_Sure_To_Cancel_Share"),
                    view -> cancelShareToUser(item, view),
                    null);
        }
    }

    private void cancelShareToUser(MyShareUserInfoBean item, View v) {
        getLocationHelper().show();
        presenter.cancelShare(item);
    }

    @Override
    public void showMyShares(List<MyShareUserInfoBean> items) {
        getLocationHelper().dismissDialog();
        if (items == null || items.isEmpty()) {
            setViewVisibility(R.id.iv_shared_user_list_empty, View.VISIBLE);
        } else {
            setViewVisibility(R.id.iv_shared_user_list_empty, View.GONE);
        }

        // Expands the panel after each load. This does nothing before the height is measured or
        // while the panel is already open, so on the first load expandOnStart may do the opening
        // instead.
        expandLayout();
        sharedUserAdapter.setItems(items);
    }

    @Override
    public void showQrCode(Bitmap qrCode) {
        getLocationHelper().dismissDialog();
        // A null bitmap keeps the previous qrBitmap, but the dialog is dismissed either way.
        if (qrCode != null) {
            qrBitmap = qrCode;
            qrImageView.setImageBitmap(qrCode);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Returns 0 without handling any SDK message.
        return 0;
    }

    @Override
    public void onShareResult(boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(this, FunSDK.TS("TR_Share_S"), Toast.LENGTH_LONG).show();
            // The dialog stays up until the reload reaches showMyShares.
            presenter.loadMyShares();
        } else {
            getLocationHelper().dismissDialog();
            Toast.makeText(this, FunSDK.TS("TR_Share_F"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancelShareResult(boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_S"), Toast.LENGTH_LONG).show();
            presenter.loadMyShares();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
            getLocationHelper().dismissDialog();
        }
        // The adapter is refreshed for both outcomes, including failure.
        sharedUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Left empty. The QR share click handles its permission result in its own PermissionCallback.
     */
    @Override
    public void onPermissionResult(boolean hasPermission, PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }
}
