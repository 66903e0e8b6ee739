/*
 * Collects one line of text in a dialog that the back key and outside touches cannot close, and
 * hands it to a TextConfirmListener when confirm is tapped. The chaining setters may run before or
 * after the views exist. Values are kept in fields, and refreshViews copies them onto whichever
 * views have been found. onViewCreated finds the views, wires the buttons and calls refreshViews
 * once. Text changes are relayed to an optional caller TextWatcher.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.xmtech.anysee.pro.R;

/**
 * 输入框对话框，提供空白编辑行供用户输入字符串
 *
 */
public class EditTextDialog extends BaseDialogFragment {
	public EditText editText;
	public TextView confirmButton;
	public String title = "";
	public String hint = "";
	public TextConfirmListener textConfirmListener;
	public int maxLength;
	public TextView titleView;
	public TextView tipView;
	public String tip = ""; // 提示
	public int tipColor = Color.BLACK; // 提示颜色
	public TextWatcher textWatcher;
	/**
	 * Set by show and cleared by every afterTextChanged, so the first afterTextChanged after
	 * showing is not forwarded to textWatcher; the before and on callbacks are always forwarded.
	 */
	public boolean suppressCallback = false;
	public static abstract class EmptyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	@Override
	public void onAttach( Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(1, R.style.DialogFragment_style);
		// Back press and outside touches do not close the dialog; of its own controls only cancel
		// and confirm dismiss it.
		setCancelable(false);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.edit_text_dialog, null);

		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
	public void onViewCreated( View view,  Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		editText = (EditText) view.findViewById(R.id.edit_text);
		confirmButton = (TextView) view.findViewById(R.id.modify_ok);
		titleView = (TextView) view.findViewById(R.id.dialog_title);
		tipView = (TextView) view.findViewById(R.id.tip);

		// 取消按钮
		View cancel = view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
				EditTextDialog.this.dismiss();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entered text is first written into the title field, so a later refreshViews
				// would show it as the title, and is then passed to the listener; with no listener
				// the dialog just closes.
				title = editText.getText().toString();
				if (textConfirmListener != null) {
					textConfirmListener.onTextConfirmed(title);
				}
				EditTextDialog.this.dismiss();
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (textWatcher != null) {
					textWatcher.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (textWatcher != null) {
					textWatcher.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (textWatcher != null && !suppressCallback) {
					textWatcher.afterTextChanged(s);
				}
				suppressCallback = false;
			}
		});

		// A maxLength of zero or less leaves the field without a length filter; setMaxLength
		// covers later calls.
		if (maxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) {
			} });
		}

		refreshViews();
	}

	@Override
	public void show( androidx.fragment.app.FragmentManager manager,  String tag) {
		super.show(manager, tag);
		// The flag is raised right after super.show commits the fragment transaction, which does
		// not build the view at once, so it is already set when the first text change arrives.
		suppressCallback = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	// 文本确认监听器
	public interface TextConfirmListener {
		void onTextConfirmed(String editText);
	}

	public String getInputText() {
		return editText.getText().toString();
	}

	// 文本确认监听器设置
	public EditTextDialog setTextConfirmListener(TextConfirmListener listener) {
		this.textConfirmListener = listener;
		return this;
	}

	/**
	 * Acts only if the button already exists; the state is not stored, so a call before
	 * onViewCreated has no effect and refreshViews does not restore it.
	 */
	public EditTextDialog setConfirmButtonState(boolean enable, @ColorInt int color) {
		if(confirmButton != null) {
			confirmButton.setEnabled(enable);
			confirmButton.setTextColor(color);
		}
		return this;
	}

	public EditTextDialog setHint(String hint) {
		this.hint = hint;
		refreshViews();
		return this;
	}

	public EditTextDialog setTitle(String title) {
		this.title = title;
		refreshViews();
		return this;
	}

	public EditTextDialog setTip(String tip) {
		this.tip = tip;
		refreshViews();
		return this;
	}

	public EditTextDialog setTipColor(@ColorInt int tipColor) {
		this.tipColor = tipColor;
		refreshViews();
		return this;
	}

	/**
	 * Non-positive values are ignored and keep the previous limit; a positive one is stored for
	 * onViewCreated and applied at once if the field exists. Example: setMaxLength(20) then
	 * setMaxLength(0) leaves the limit at 20.
	 */
	public EditTextDialog setMaxLength(int maxLength) {
		if (maxLength > 0) {
			this.maxLength = maxLength;

			try {
				if (editText != null) {
					editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) {
					} });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	/**
	 * Null checks let this run before the views exist; tipView is made visible on every call, even
	 * when tip is empty.
	 */
	public EditTextDialog refreshViews() {
		if (editText != null) {
			editText.setHint(hint);
		}

		if (titleView != null) {
			titleView.setText(title);
		}

		if (confirmButton != null) {
			confirmButton.setText(FunSDK.TS("confirm"));
		}

		if (tipView != null) {
			tipView.setText(tip);
			tipView.setTextColor(tipColor);
			tipView.setVisibility(View.VISIBLE);
		}

		return this;
	}

	public EditTextDialog setTextWatcher(TextWatcher textWatcher) {
		this.textWatcher = textWatcher;
		return this;
	}
}
