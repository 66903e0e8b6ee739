/*
 * Runs a nine-shot panorama capture for one device and shows each shot in a 3×3 grid. A tap on the
 * progress bar starts the presenter. Its callbacks onItemLoading and onItemLoaded update the
 * adapter's per-slot state and the progress text. onImagesReady opens the viewer with the path
 * list and closes this screen. Lifecycle calls pause, resume and stop the presenter, and coming
 * back after a stop offers a retry. The adapter finds slot views by tag string, so updates only
 * reach slots that are currently attached to the grid.
 */
package com.sydevia.devset.panoramic.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity2;
import app.core.devset.panoramic.presenter.PanoramicPTZPresenter;
import app.core.devset.panoramic.view.PanoramicPTZView;
import app.devset.alarmtype.DialogHelper;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.PanoramaView;
import com.ui.controls.RotateView;
import com.ui.controls.SimpleProgressBar;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.SquareImageView;

import java.util.ArrayList;

public class PanoramicPTZActivity extends BaseActivity2 implements PanoramicPTZView {

    public PanoramicPTZPresenter presenter;

    public PanoramicAdapter      adapter;

    public RecyclerView          recyclerView;

    public SimpleProgressBar     progressBar;

    @Override
    public void onStatusChange(int status) {
        // Capture starts only when the id passed in is the progress bar's; initViews registers
        // this activity as the bar's click listener.
        if (status == progressBar.getId()) {
            presenter.start();
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_panoramic_ptz);
        initViews();
        initPresenter();
    }

    public final void initPresenter() {
        // Created after initViews because its callbacks touch adapter and progressBar.
        presenter = new PanoramicPTZPresenter(this, getDeviceId2(), this);
    }

    public final void initViews() {
        ((XTitleBar) findViewById(R.id.create_panoramic_ptz_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        // Three columns over the adapter's nine slots gives a 3×3 grid.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PanoramicAdapter();
        recyclerView.setAdapter(adapter);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setPbColorId(R.color.theme_color);
        progressBar.setOnClickListener(this);
        progressBar.setText(FunSDK.TS("Create_Panorama"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart only follows onStop, which already stopped the presenter. After 500 ms a
        // dialog offers either a retry, which resets every slot to 3 and starts again, or closing
        // the screen.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showDismissingConfirmDialog(PanoramicPTZActivity.this, FunSDK.TS("Operation_Interrupted_Retry"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adapter.resetStates();
                        presenter.start();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onImagesReady(ArrayList<String> pathList) {
        Intent intent = new Intent(this, ShowPanormicActivity.class);
        intent.putStringArrayListExtra("imgList", pathList);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemLoading(int pos) {
        // Positions 9 and up are dropped because the adapter's states array holds nine slots;
        // indexing past it would throw.
        if (pos < 9) {
            adapter.setItemLoading(pos, true);
        }
    }

    @Override
    public void onItemLoaded(int pos, String filePath) {
        if (pos < 9) {
            if (!StringUtils.isStringNULL(filePath)) {
                // Example: pos 3 gives progress 4/9 ≈ 0.444 and the text "4/9". An empty path
                // leaves the progress as it was, but the slot is still bound, as empty.
                progressBar.setProgress((pos + 1) * 1.0f / 9);
                progressBar.setText((pos + 1) + "/9");
            }
            adapter.bindItemImage(pos, filePath);
        }
    }

    public class PanoramicAdapter extends RecyclerView.Adapter<PanoramicAdapter.PanoramicViewHolder> {

        // Per-slot state: 1 loading, 2 image shown, 3 empty or failed (tap to load again)
        public int[] states = new int[9];

        /**
         * Every slot becomes 3 (tappable) and its spinner is hidden; setItemLoading with false
         * leaves the state alone, so the 3 sticks.
         */
        public void resetStates() {
            if (states != null) {
                for (int i = 0; i < states.length; i++) {
                    states[i] = 3;
                    setItemLoading(i, false);
                }
            }
        }

        @Override
        public PanoramicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panoramic, parent, false);
            return new PanoramicViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PanoramicViewHolder holder, int pos) {
            // These tags are how setItemLoading and bindItemImage find a slot's views; a recycled
            // holder is retagged with its new position.
            holder.imageView.setTag("imageView:" + pos);
            holder.loadingView.setTag("rotateView:" + pos);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a slot in state 3 reacts, so taps while loading or showing an image do
                    // nothing. Slots start at 0 (the array default), so they ignore taps until a
                    // reset or a failed load.
                    if (states[pos] == 3) {
                        presenter.selectItem(pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return states.length;
        }

        public void setItemLoading(int position, boolean isLoading) {
            RotateView loadingView = recyclerView.findViewWithTag("rotateView:" + position);
            if (loadingView != null) {
                loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }

            if (isLoading) {
                // A slot in state 3 may still show the placeholder icon, so it is cleared before
                // the spinner shows. The state becomes 1 even when the views are not found.
                if (states[position] == 3) {
                    SquareImageView imageView = recyclerView.findViewWithTag("imageView:" + position);
                    if (imageView != null) {
                        imageView.setImageBitmap(null);
                    }
                }
                states[position] = 1;
            }
        }

        public void bindItemImage(int position, String filePath) {
            final SquareImageView imageView = recyclerView.findViewWithTag("imageView:" + position);
            if (imageView != null) {
                if (!StringUtils.isStringNULL(filePath)) {
                    // Decoded at the image view's current size, so the bitmap matches the square
                    // cell.
                    Bitmap bitmap = PanoramaView.decodeBitmap(getBaseContext(), filePath, imageView.getWidth(), imageView.getHeight());
                    imageView.setImageBitmap(bitmap);
                    states[position] = 2;
                } else {
                    // An empty path shows the placeholder and marks the slot 3, so a tap can ask
                    // the presenter for that slot again through selectItem.
                    imageView.setImageResource(R.drawable.local_video_play);
                    states[position] = 3;
                }
            }
            setItemLoading(position, false);
        }

        public class PanoramicViewHolder extends RecyclerView.ViewHolder {

            public SquareImageView imageView;

            public RotateView      loadingView;

            public PanoramicViewHolder(View itemView) {
                super(itemView);

                // Guards against a null view; both fields then stay null.
                if (itemView != null) {
                    imageView = itemView.findViewById(R.id.imageView);
                    loadingView = itemView.findViewById(R.id.loadingView);
                }
            }
        }
    }
}
