package com.sydevia.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import app.media.bean.alarm.ring.NotifyRingBean.RingInfo;
import app.ringtone.RingtoneList;
import app.ringtone.RingtonePlayer;

import com.lib.FunSDK;
import com.mobile.base.BaseListFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.List;

public class SelectXMNotifyRingFragment extends BaseListFragment {

	public XTitleBar titleBar;
	public RingListAdapter ringAdapter;

	@Override
	public void P1() {
		super.P1();
		// This stops preview playback and undoes the MODE_RINGTONE set in the adapter constructor.
		ringAdapter.stopRingtone();
		// 还原扬声器
		AudioManager mAudioManger = (AudioManager) MyApplication
				.d()
				.getSystemService(Context.AUDIO_SERVICE);
		mAudioManger.setMode(AudioManager.MODE_NORMAL);
	}

	@Override
	public void g2() {
		super.g2();
		ringAdapter.silenceRingtone();
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ring_select,null);
	}

	@Override
	public void h2(View view, Bundle savedInstanceState) {
		super.h2(view, savedInstanceState);
		// Consuming every touch on the root stops taps from reaching views beneath this fragment.
		view.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
		titleBar = (XTitleBar) view.findViewById(R.id.xb_ring_select);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				G0().onBackPressed();
			}
		});

		// This button stores the highlighted ring before going back. Leaving by the title bar or
		// back does not save.
		view.findViewById(R.id.btn_ring_select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RingtoneList.getInstance(G0()).setRing(G0(), ringAdapter.selectedIndex);
				G0().onBackPressed();
			}
		});
		getListView().setDivider(null);
		ringAdapter = new RingListAdapter(RingtoneList.getInstance(G0()).getRings(),
				RingtoneList.getRingIndex(G0()));
		setListAdapter(ringAdapter);
	}

	public void onCancel(View v) {
		G0().onBackPressed();
	}

	public static final class RingListAdapter extends BaseAdapter {
		public List<RingInfo> items;
		public int selectedIndex;
		public Ringtone ringtone;

		public RingListAdapter(List<RingInfo> ringtones, int selectedIndex) {
			this.items = ringtones;
			this.selectedIndex = selectedIndex;
			// 扬声器
			AudioManager mAudioManger = (AudioManager) MyApplication
					.d()
					.getSystemService(Context.AUDIO_SERVICE);
			// The ringtone audio mode stays set until P1 restores MODE_NORMAL.
			mAudioManger.setMode(AudioManager.MODE_RINGTONE);
		}

		public void stopRingtone() {
			if (ringtone != null) {
				ringtone.stop();
			}
		}

		public void silenceRingtone() {
			if (ringtone != null) {
				ringtone.stop();
			}
		}

		public final ListSelectItem createItemView(ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			ListSelectItem item = (ListSelectItem) inflater.inflate(R.layout.layout_ring_list_item, null);

			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the list position, but selectedIndex stores the ring's own
					// index.
					selectedIndex = items.get((Integer) v.getTag()).getIndex();
					RingListAdapter.this.notifyDataSetChanged();

					// The previous preview is stopped so only one ring plays at a time.
					if (ringtone != null) {
						ringtone.stop();
					}

					// This uses selectedIndex as a list position, which holds only while each
					// ring's getIndex() equals its position.
					RingInfo item = items
							.get(selectedIndex);
					if (item != null) {
						Uri uri = Uri.parse(item.getUri());
						ringtone = RingtonePlayer.getInstance(v.getContext()).createRingtone(uri);
					}
					// If createRingtone gives null, a toast is shown instead of playback.
					if (ringtone != null) {
						ringtone.play();
					} else {
						Toast.makeText(v.getContext(), FunSDK.TS("cannot_play"), Toast.LENGTH_SHORT).show();
					}
				}
			});
			return item;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public RingInfo getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListSelectItem item = null;
			if (convertView == null) {
				item = createItemView(parent);
			} else {
				item = (ListSelectItem) convertView;
			}
			// The tag is reset on every bind because recycled views still carry an older position.
			item.setTag(position);

			RingInfo ringInfo = items.get(position);
			item.setTitle(ringInfo.getTitle());
			// Rows are matched by ring index, the same value the click handler stores.
			if (ringInfo.getIndex() == selectedIndex) {
				item.setTitleColor(item.getContext().getResources().getColor(R.color.theme_color));
				item.setRightImage(1);
			} else {
				item.setTitleColor(item.getContext().getResources().getColor(R.color.default_normal_text_color));
				item.setRightImage(0);
			}
			return item;
		}
	}
}
