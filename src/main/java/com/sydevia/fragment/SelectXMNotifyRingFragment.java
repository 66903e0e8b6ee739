/*
 * Lets the user pick a notification ring from RingtoneList and previews each tapped ring through
 * RingtonePlayer. The adapter tracks the chosen ring by its id and repaints rows to mark it; the
 * bottom button saves that id through setRing and goes back. Creating the adapter switches the
 * audio mode to ringtone, and onDestroyView sets it back to normal after stopping any preview.
 * onStop and onDestroyView need the adapter that onViewCreated creates.
 */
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

import app.lib.base.model.setting.ring.RingItem;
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
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a playing preview before the audio mode is set back to normal.
		ringAdapter.stopRingtone();
		// 还原扬声器
		AudioManager mAudioManger = (AudioManager) MyApplication
				.getInstance()
				.getSystemService(Context.AUDIO_SERVICE);
		mAudioManger.setMode(AudioManager.MODE_NORMAL);
	}

	@Override
	public void onStop() {
		super.onStop();
		ringAdapter.silenceRingtone();
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ring_select,null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Consuming every touch keeps taps from reaching views behind this fragment.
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
				requireActivity().onBackPressed();
			}
		});

		view.findViewById(R.id.btn_ring_select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Despite its id, this button saves the selected ring id before leaving.
				RingtoneList.getInstance(requireActivity()).setRing(requireActivity(), ringAdapter.selectedIndex);
				requireActivity().onBackPressed();
			}
		});
		getListView().setDivider(null);
		// The starting selection is the saved ring index from RingtoneList.
		ringAdapter = new RingListAdapter(RingtoneList.getInstance(requireActivity()).getRings(),
				RingtoneList.getRingIndex(requireActivity()));
		setListAdapter(ringAdapter);
	}

	/**
	 * Goes back without saving the selection.
	 */
	public void onCancel(View v) {
		requireActivity().onBackPressed();
	}

	public static final class RingListAdapter extends BaseAdapter {
		public List<RingItem> items;
		/**
		 * Holds a ring id, not a list position; getView compares it with each item's getId().
		 */
		public int selectedIndex;
		/**
		 * The preview currently playing, if any; it is stopped before a new one starts.
		 */
		public Ringtone ringtone;

		public RingListAdapter(List<RingItem> ringtones, int selectedIndex) {
			this.items = ringtones;
			this.selectedIndex = selectedIndex;
			// 扬声器
			AudioManager mAudioManger = (AudioManager) MyApplication
					.getInstance()
					.getSystemService(Context.AUDIO_SERVICE);
			// Constructing the adapter changes the global audio mode; the fragment restores
			// MODE_NORMAL in onDestroyView.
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

		/**
		 * The click listener is attached once per inflated row and reads the row's tag, which
		 * getView resets on each bind, so recycled rows report their current position.
		 */
		public final ListSelectItem createItemView(ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			ListSelectItem item = (ListSelectItem) inflater.inflate(R.layout.layout_ring_list_item, null);

			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedIndex = items.get((Integer) v.getTag()).getId();
					RingListAdapter.this.notifyDataSetChanged();

					// Stops the previous preview so two rings never play at once.
					if (ringtone != null) {
						ringtone.stop();
					}

					RingItem item = items
							.get(selectedIndex);
					if (item != null) {
						Uri uri = Uri.parse(item.getUri());
						ringtone = RingtonePlayer.getInstance(v.getContext()).createRingtone(uri);
					}
					if (ringtone != null) {
						ringtone.play();
					} else {
						// When no Ringtone object is available, a "cannot_play" toast is shown
						// instead.
						Toast.makeText(v.getContext(), FunSDK.TS("cannot_play"), Toast.LENGTH_SHORT).show();
					}
				}
			});
			return item;
		}

		@Override
		public int getCount() {
			// A null list is shown as an empty list.
			return items == null ? 0 : items.size();
		}

		@Override
		public RingItem getItem(int position) {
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
			// The tag must be refreshed on every bind because convertView may have shown another
			// position before.
			item.setTag(position);

			RingItem ringInfo = items.get(position);
			item.setTitle(ringInfo.getName());
			// The row whose item id matches selectedIndex gets the theme color and right image 1;
			// every other row is reset to the default color and image 0.
			if (ringInfo.getId() == selectedIndex) {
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
