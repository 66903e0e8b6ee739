/*
 * Lets the user browse storage in a pager with one page per storage area and then either confirm a
 * directory or pick a file with a required suffix. initFromArguments builds the tab names and one
 * list layout per tab, resolves the external and internal root paths from the API level and
 * all-files access, and then creates the adapters in setupPager. The title bar text doubles as the
 * current selection: item clicks, the back arrow and page changes all rewrite it, and confirm
 * hands it to the PathSelectListener. The list tag (0 or 1) ties each list to the internalPath or
 * externalPath field that must track its current directory.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

import app.feature.adapter.FileListAdapter;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseListFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.FileManagerListLayout;
import com.sydevia.widget.IndicatorView;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件管理的主要界面，不只是作为管理时的主界面，还需要作为文件选择的主界面。
 */
public class FileManagerFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 布局中标题栏
     */
    public XTitleBar titleBar;

    /**
     * 目标操作按钮。
     */
    public Button confirmButton;

    /**
     * 选择监听器，用于将选中的文件存放地给与监听器。
     */
    public PathSelectListener pathListener;

    /**
     * 内部存储和外部存储各用一个adapter
     * 内部存储放在右侧
     * 外部存储放在左侧
     */
    public FileListAdapter internalAdapter = null;

    /**
     * Only the adapters that setupPager creates for the chosen tabs are non-null; the other one
     * stays null.
     */
    public FileListAdapter externalAdapter = null;

    /**
     * 界面按存储分页，
     * 选择哪个页面之后，哪个页面就显示对应的相关值。（注意，这里指的是内部存储和外部存储，以及其对应的路径）
     */
    public ViewPager viewPager;

    /**
     * Hidden when there is a single tab; otherwise it shows the titles from
     * FilePagerAdapter.getPageTitle.
     */
    public IndicatorView indicatorView;

    /**
     * 创建FileManagerFragment实例
     *
     * @param curPath 当前路径
     * @param suffix  需要显示的文件后缀
     * @return FileManagerFragment实例
     */
    public static FileManagerFragment newInstance(String curPath, String suffix) {
        // Both values end up in internalPath and fileSuffix in initFromArguments; a null suffix
        // makes confirm usable at once.
        Bundle bundle = new Bundle();
        bundle.putString("cur_path", curPath);
        bundle.putString("file_suffix", suffix);
        FileManagerFragment managerFragment = new FileManagerFragment();
        managerFragment.setArguments(bundle);
        return managerFragment;
    }

    /**
     * 外部存储路径和内部存储路径
     */
    public String internalPath = null;

    /**
     * Set only when an external tab exists, which is below API 29 or on newer versions with
     * all-files access.
     */
    public String externalPath = null;

    /**
     * 每个页面对应的存储名称，外部存储或内部存储。
     */
    public ArrayList<String> storageNames;

    /**
     * 显示内部存储或外部存储的layout。
     */
    public ArrayList<View> listLayouts = new ArrayList<>();

    /**
     * 可选择的文件的后缀名
     */
    public String fileSuffix;

    @Override
    public void onAttach(Context context) {
        // The listener is taken only when the host implements PathSelectListener; otherwise
        // confirm just goes back.
        if (context instanceof PathSelectListener) {
            this.pathListener = (PathSelectListener) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here, so a confirm after destruction reports nothing.
        this.pathListener = null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return LayoutInflater.from(requireActivity()).inflate(R.layout.xm_ui_lib_filemanager, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consuming every touch keeps taps from reaching views under this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 屏蔽点击事件，不向下传递
                return true;
            }
        });
        this.initViews(view);
        this.initFromArguments();
    }

    /**
     * 实例化视图
     */
    public final void initViews(View view) {
        titleBar = view.findViewById(R.id.xb_file_manager);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The left title-bar button moves the current page up one directory instead of
                // leaving the screen.
                refreshCurrentPage(FileManagerFragment.this);
            }
        });
        confirmButton = view.findViewById(R.id.xm_ui_lib_ok);
        confirmButton.setOnClickListener(this);
        View cancelButton = view.findViewById(R.id.xm_ui_lib_cancel);
        cancelButton.setOnClickListener(this);

        viewPager = view.findViewById(R.id.vp_filemanager);
        indicatorView = view.findViewById(R.id.indicator_view);
    }

    /**
     * 获取fragment绑定的activity参数
     */
    public final void initFromArguments() {
        Bundle args = getArguments();
        // On API 29 and above resolveStoragePaths replaces this value.
        internalPath = args.getString("cur_path");
        fileSuffix = args.getString("file_suffix");

        // 初始化adapter之前就要根据路径和android版本去判断
        // 在内部或外部存储中显示什么
        buildStorageTabs();

        // Runs after buildStorageTabs and before setupPager, which needs both the tab count and
        // the paths to build its adapters.
        resolveStoragePaths();

        setupPager();

        // 没有指定后缀时文件不可选择，直接让按钮可以按下
        confirmButton.setEnabled(StringUtils.isStringNULL(fileSuffix));
    }

    public final void resolveStoragePaths() {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Above API 29 with all-files access both roots are set, giving the two tabs built in
        // buildStorageTabs; the titles set in the other branches are later reset by setupPager.
        if (sdkVersion > 29) {
            if (Environment.isExternalStorageManager()) {
                // 拥有所有文件访问权限时，外部存储和内部存储都使用
                externalPath = Environment.getExternalStorageDirectory() + "";
                // The internal root is built from MyApplication.pushToken turned into a string.
                internalPath = MyApplication.pushToken + "";
            } else {
                // 只使用内部存储
                internalPath = MyApplication.pushToken + "";
                titleBar.setTitleText(internalPath);
            }
        } else if (sdkVersion == 29) {
            // 只使用内部存储
            internalPath = MyApplication.pushToken + "";
            titleBar.setTitleText(internalPath);
        } else {
            // 只使用外部存储
            externalPath = Environment.getExternalStorageDirectory() + "";
            titleBar.setTitleText(externalPath);
        }
    }

    public final void buildStorageTabs() {
        storageNames = new ArrayList<>();
        int sdkVersion = Build.VERSION.SDK_INT;
        // These branches must match resolveStoragePaths: two names only with all-files access
        // above API 29, and external always at index 0 then.
        if (sdkVersion > 29) {
            if(Environment.isExternalStorageManager()){
                // 外部存储在idx=0处显示
                storageNames.add(FunSDK.TS("TR_External_Storage"));
                storageNames.add(FunSDK.TS("TR_Internal_Storage"));
            } else {
                storageNames.add(FunSDK.TS("TR_Internal_Storage"));
            }
        } else if (sdkVersion == 29) {
            storageNames.add(FunSDK.TS("TR_Internal_Storage"));
        } else {
            storageNames.add(FunSDK.TS("TR_External_Storage"));
        }
        // 为每个存储创建显示列表
        for (int i = 0; i < storageNames.size(); i++) {
            FileManagerListLayout listLayout = new FileManagerListLayout(getContext());
            listLayout.getListView().setOnItemClickListener(this);
            // The index tag tells onItemClick and refreshCurrentPath which path field a list
            // belongs to.
            listLayout.getListView().setTag(i);
            listLayouts.add(listLayout);
        }
    }

    public final void setupPager() {
        if (storageNames == null) return;
        FilePagerAdapter adapter = new FilePagerAdapter();
        viewPager.setAdapter(adapter);
        indicatorView.setupWithViewPager(viewPager);
        // With one tab its storage follows the API level: internal from API 29 (Q) on, external
        // below, as in buildStorageTabs.
        if (storageNames.size() == 1) {
            // 如果仅有一个内部存储或外部存储 则不需要显示tab，同时标题显示存储地址
            indicatorView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                internalAdapter = new FileListAdapter(getContext(), internalPath);
                titleBar.setTitleText(internalPath);
            } else {
                externalAdapter = new FileListAdapter(getContext(), externalPath);
                titleBar.setTitleText(externalPath);
            }
        } else if (storageNames.size() == 2) {
            indicatorView.setVisibility(View.VISIBLE);
            // 默认显示外部存储
            titleBar.setTitleText(externalPath);
            externalAdapter = new FileListAdapter(getContext(), externalPath);
            internalAdapter = new FileListAdapter(getContext(), internalPath);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                bindPageAdapter(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The page listener does not fire for the page shown first, so page 0 is bound here by
        // hand.
        bindPageAdapter(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_ui_lib_cancel:
                this.goBack(v);
                break;
            case R.id.xm_ui_lib_ok:
                this.onConfirmClick(v);
                break;
            default:
                break;
        }
    }

    public final void onConfirmClick(View v) {
        if (this.pathListener != null) {
            // The title holds either the current directory or the file picked last, and that text
            // is what the listener gets.
            this.pathListener.onPathSelected(titleBar.getTitleText());
        }
        this.goBack(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileListAdapter adapter = (FileListAdapter) parent.getAdapter();
        String filePath = adapter.getFilePath(position);
        if (StringUtils.isStringNULL(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.isDirectory()) {
            // The suffix check is a case-sensitive endsWith: with suffix ".bin", "/a/fw.bin" is
            // taken, while "/a/fw.BIN" and "/a/fw.txt" show the toast.
            if (this.fileSuffix != null && filePath.endsWith(this.fileSuffix)) {
                titleBar.setTitleText(filePath);
                // 选择后高亮选中项
                adapter.selectItem(position);
                this.confirmButton.setEnabled(true);
            } else {
                Toast.makeText(getContext(), FunSDK.TS("TR_Local_Upgrade_Tip"), Toast.LENGTH_LONG).show();
            }
            return;
        }
        // Entering a directory clears any earlier file choice, so confirm stays off until a new
        // file is picked, unless no suffix is required.
        this.confirmButton.setEnabled(StringUtils.isStringNULL(fileSuffix));
        // enterDirectory gives the new directory path; when it reports none, the title and path
        // fields stay as they were.
        String newPath = adapter.enterDirectory(position);
        if (!StringUtils.isStringNULL(newPath)) {
            titleBar.setTitleText(newPath);
            if ((parent.getTag()) instanceof Integer) {
                Integer tag = (Integer) parent.getTag();
                // Tag 1 only exists with two tabs, where page 1 is internal storage.
                if (tag == 1) {
                    // 说明是内部存储
                    internalPath = newPath;
                } else if (tag == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && storageNames.size() == 1) {
                        // 只有一个页面时，Android 10及以上显示的是内部存储
                        internalPath = newPath;
                    } else {
                        externalPath = newPath;
                    }
                }
                // 更新空列表图片显示情况
                FileManagerListLayout fileManagerListLayout = (FileManagerListLayout) listLayouts.get(tag);
                ImageView show_empty_img = fileManagerListLayout.getImageView();
                if (adapter.getCount() == 0) {
                    show_empty_img.setVisibility(View.VISIBLE);
                } else {
                    show_empty_img.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void goBack(View v) {
        this.requireActivity().onBackPressed();
    }

    public static void refreshCurrentPage(FileManagerFragment fragment) {
        fragment.refreshCurrentPath();
    }

    /**
     * 返回当前页面的上一级目录，并更新标题和路径
     */
    public final void refreshCurrentPath() {
        // Picks the page view by the current item index and reads the adapter bound to its list.
        FileManagerListLayout currentListLayout = (FileManagerListLayout) viewPager.getChildAt(viewPager.getCurrentItem());
        ListView listView = currentListLayout.getListView();
        FileListAdapter currentAdapter = (FileListAdapter) listView.getAdapter();
        if (currentAdapter != null) {
            String filePath = (currentAdapter).backToParent();
            // Moving up clears any file picked earlier, just as entering a directory does.
            confirmButton.setEnabled(StringUtils.isStringNULL(fileSuffix));
            if (!StringUtils.isStringNULL(filePath)) {
                titleBar.setTitleText(filePath);
            }
            if (listView.getTag() instanceof Integer) {
                if ((Integer) listView.getTag() == 1) {
                    // 如果刷新时是内部存储的页面
                    internalPath = filePath;
                } else if ((Integer) listView.getTag() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && storageNames.size() == 1) {
                        // 只有一个页面时，Android 10及以上显示的是内部存储
                        internalPath = filePath;
                    } else {
                        externalPath = filePath;
                    }
                }
                ImageView show_empty_img = currentListLayout.getImageView();
                if (currentAdapter.getCount() == 0) {
                    show_empty_img.setVisibility(View.VISIBLE);
                } else {
                    show_empty_img.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Raw accessor that FilePagerAdapter uses to reach the prebuilt page views.
     */
    public static ArrayList getListLayouts(FileManagerFragment fileManagerFragment) {
        return fileManagerFragment.listLayouts;
    }

    public final void bindPageAdapter(int position) {
        // Each tab's list is created once, and its adapter is chosen again on every page change.
        FileManagerListLayout fileManagerListLayout = (FileManagerListLayout) listLayouts.get(position);
        ListView listView = fileManagerListLayout.getListView();

        ImageView show_empty_img = fileManagerListLayout.getImageView();
        // 对storageNames进行校验
        if (storageNames != null && storageNames.size() == 1) {
            // 只有一个存储时不需要分页显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                titleBar.setTitleText(internalPath);
                listView.setAdapter(internalAdapter);
            } else {
                titleBar.setTitleText(externalPath);
                listView.setAdapter(externalAdapter);
            }
        } else if (storageNames != null && storageNames.size() == 2) {
            if (position == 0) {
                // 外部存储文件列表
                titleBar.setTitleText(externalPath);
                FileListAdapter adapter = externalAdapter;
                listView.setAdapter(adapter);
            } else if (position == 1) {
                // 内部存储文件列表
                titleBar.setTitleText(internalPath);
                FileListAdapter adapter = internalAdapter;
                listView.setAdapter(adapter);
            }
        }
        // 设置空时的布局样式
        if (listView.getAdapter().getCount() == 0) {
            listView.setVisibility(View.GONE);
            show_empty_img.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            show_empty_img.setVisibility(View.GONE);
        }
    }

    /**
     * 选择文件路径的监听器，返回当前父视图所属选择的文件路径。
     */
    public interface PathSelectListener {
        /**
         * 当选择文件路径之后的回调方法
         *
         * @param path 选择的文件路径
         */
        void onPathSelected(String path);
    }

    /**
     * Serves the list layouts built in buildStorageTabs instead of making new views, so each page
     * keeps its adapter and state.
     */
    public class FilePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return storageNames == null ? 0 : storageNames.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is the key object, which is why isViewFromObject compares by
            // identity.
            View view = (View) getListLayouts(FileManagerFragment.this).get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) getListLayouts(FileManagerFragment.this).get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) getStorageNames(FileManagerFragment.this).get(position);
        }
    }

    /**
     * Raw accessor that getPageTitle uses to read the tab names.
     */
    public static ArrayList getStorageNames(FileManagerFragment fileManagerFragment) {
        return fileManagerFragment.storageNames;
    }
}
