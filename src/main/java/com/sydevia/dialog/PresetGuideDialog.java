package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.base.BaseDialogFragment;
import com.xmtech.anysee.pro.R;

/**
 * One-screen preset guide; the i_know button is its only handler.
 */
public class PresetGuideDialog extends BaseDialogFragment
{
	@Override
	public void H1(Bundle savedInstanceState)
	{
		super.H1(savedInstanceState);
		s3(STYLE_NORMAL, R.style.DialogFragment_style);
	}

	@Override
	public View M1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(R.layout.activity_guide_preset, null);
		this.rootView.findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				j3();
			}
		});
		return super.M1(inflater, container, savedInstanceState);
	}
}
