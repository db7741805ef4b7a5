/*
 * Loading dialog that shows an optional message, or a default loading string when there is none.
 * The message travels from newInstance through the fragment arguments under the key "content".
 * initData reads it back before initView displays it.
 */
package velvenor.freedom.controller;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;

public class WaitingCircleView extends BaseDialog
{
	private String content;
	private TextView contentTV;

	public static WaitingCircleView newInstance()
	{
		return newInstance(null);
	}

	/**
	 * A null or empty message stores no arguments, so initData sets content to null and initView
	 * falls back to R.string.status_loading.
	 */
	public static WaitingCircleView newInstance(String data)
	{
		WaitingCircleView f = new WaitingCircleView();

		if (!TextUtils.isEmpty(data))
		{
			// Supply the message as an argument.
			Bundle args = new Bundle();
			args.putString("content", data);
			f.setArguments(args);
		}
		return f;
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		super.initData(savedInstanceState);
		if (getArguments() != null)
		{
			content = getArguments().getString("content");
		} else
		{
			// Resetting to null means a reused instance whose arguments are gone won't keep
			// showing an old message.
			content = null;
		}
	}

	@Override
	public void initView(View rootView)
	{
		super.initView(rootView);
		contentTV = (TextView) rootView.findViewById(R.id.tvMsg);
		if (TextUtils.isEmpty(content))
		{
			contentTV.setText(R.string.status_loading);
		} else
		{
			// The message is parsed as HTML, so markup such as <b> renders as styling instead of
			// as literal text.
			contentTV.setText(Html.fromHtml(content));
		}
	}

	@Override
	public int getLayoutInflate()
	{
		return R.layout.dialog_process;
	}

	@Override
	public boolean removeDimAmount()
	{
		return false;
	}
}
