/*
 * Base view holder for chat message rows: it binds its views, keeps the row's message, position
 * and context, and shows or hides a formatted send time. Attach and detach events of the row are
 * forwarded to two hooks that do nothing here. setData must run before subclasses read mMsg.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.soltefen.thcommon.util.TimeUtils;

public class MsgBaseVH extends RecyclerView.ViewHolder{
    @BindView(R.id.tvSendTime)
    TextView tvSendTime;

    MsgVM mMsg;
    Context mContext;
    SessionTypeEnum sessionTypeEnum;
    FragmentActivity activity;
    protected MsgAdapter adapter;
    protected int position;

    MsgBaseVH(View itemView) {
        super(itemView);
        // ButterKnife.bind picks the generated binding for the runtime class, so a subclass's own
        // views are bound here, before the subclass constructor body runs.
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                MsgBaseVH.this.onViewAttachedToWindow(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                MsgBaseVH.this.onViewDetachedFromWindow(v);
            }
        });
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setAdapter(MsgAdapter adapter) {
        this.adapter = adapter;
    }

    public void setData(MsgVM vm, int position) {
        mMsg = vm;
        this.position = position;

        // tvSendTime is an optional binding and is null in layouts without that id; then only the
        // message and position are stored.
        if(tvSendTime != null) {
            if (vm.showSendTime) {
                tvSendTime.setVisibility(View.VISIBLE);
                tvSendTime.setText(formatTimeStr(vm.time));
            } else {
                tvSendTime.setVisibility(View.GONE);
            }
        }
    }

    public void setSessionTypeEnum(SessionTypeEnum sessionTypeEnum) {
        this.sessionTypeEnum = sessionTypeEnum;
    }

    /**
     * Checks run from the narrowest range to the widest, so a timestamp from today, which would
     * also pass the week and year checks, gets only the convertHHMM_24 text. Yesterday puts the
     * yesterday string and a space before that text, and a time from an earlier year falls through
     * to the yyyy-MM-dd HH:mm:ss pattern. The initial empty value is never returned, because every
     * branch assigns.
     */
    public static String formatTimeStr(long ms) {
        String mTimeStr = "";
        if(DateUtils.isToday(ms))
        {
            mTimeStr = TimeUtils.convertHHMM_24(ms);
        }
        else if(DateHelper.isYesterday(ms))
        {
            mTimeStr = Global.getString(R.string.yesterday) + " " + TimeUtils.convertHHMM_24(ms);
        }
        else if(DateHelper.isThisWeek(ms))
        {
            mTimeStr = DateHelper.getWeekStr(ms) + " " + TimeUtils.convertHHMM_24(ms);
        }
        else if(DateHelper.isThisYear(ms))
        {
            mTimeStr = TimeUtils.convertMMDDHHMM(ms);
        }
        else
        {
            mTimeStr = TimeUtils.convert(ms, "yyyy-MM-dd HH:mm:ss");
        }

        return mTimeStr;
    }

    public void onViewAttachedToWindow(View v) {}
    public void onViewDetachedFromWindow(View v) {}
}
