/*
 * Shows an optional alert title above a list of tappable hot-issue titles, and passes the open_url
 * of whichever one is tapped to the registered listener. Both constructors inflate the layout into
 * this view and bind the two child views by id before setData fills them. The click handlers read
 * mListener only when a tap happens, so setListener may be called before or after setData.
 */
package com.seltanex.soltefen.views.MyInfo.feedback;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.repository.server.model.FeedBackHotItem;

import java.util.List;

public class FeedbackHotIssueView extends LinearLayout{
    @BindView(R.id.ll_hot_issue)
    LinearLayout llHotIssue;
    @BindView(R.id.alert_title)
    TextView alertTitle;
    private Context mContext;
    OnItemClickListener mListener;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public FeedbackHotIssueView(Context context) {
        super(context);
        init(context);
    }

    public FeedbackHotIssueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Passing this with attach=true makes the inflated layout a child of this view, so
        // ButterKnife can find ll_hot_issue and alert_title inside it.
        LayoutInflater.from(context).inflate(R.layout.feedback_history_hot_issue, this, true);
        ButterKnife.bind(this);
    }

    public void setData(List<FeedBackHotItem> list, FeedBackHotItem alert) {
        if (alert != null) {
            alertTitle.setText(alert.title);
            alertTitle.setVisibility(VISIBLE);
            // The lambda captures this alert, so a later setData call replaces the handler with
            // one for the new alert.
            alertTitle.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClicked(alert.open_url);
                }
            });
            // The whole view is shown when there is an alert or a non-empty list; nothing in
            // setData hides it.
            setVisibility(VISIBLE);
        } else {
            alertTitle.setVisibility(GONE);
        }

        // Clearing first means each setData call replaces the old rows instead of adding to them.
        llHotIssue.removeAllViews();

        if (list != null && list.size() > 0) {
        for(final FeedBackHotItem item: list) {
            llHotIssue.addView(newHotIssueView(item));
        }
        setVisibility(VISIBLE);}
    }


    /**
     * Builds one row as a plain TextView: size 16 in the default sp unit, 15dp left and right
     * padding, 12dp top and 11dp bottom, converted to pixels by DeviceUtils.dpToPx.
     */
    private TextView newHotIssueView(final FeedBackHotItem item) {
        if (item == null) {
            return null;
        }
        TextView textView = new TextView(mContext);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#70C4FF"));
        textView.setPadding(DeviceUtils.dpToPx(15), DeviceUtils.dpToPx(12),
                DeviceUtils.dpToPx(15), DeviceUtils.dpToPx(11));
        textView.setText(item.title);
        textView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClicked(item.open_url);
            }
        });
        return textView;
    }

    /**
     * Receives the open_url of the tapped alert or row, which may be null if the item has none.
     */
    public interface OnItemClickListener   {
        void onClicked(String url);
    }
}
