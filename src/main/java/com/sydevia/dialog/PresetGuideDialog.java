/*
 * Shows the preset guide layout as a dialog and closes it when the i_know view is tapped; it takes
 * no input and reports nothing back.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.base.BaseDialogFragment;
import com.xmtech.anysee.pro.R;

public class PresetGuideDialog extends BaseDialogFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.DialogFragment_style);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(R.layout.activity_guide_preset, null);
		// This click is the only dismissal wired here.
		this.rootView.findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
