/*
 * Shows a voice clip in the rich-editor list by handing the model to a VoicePlayerView. The holder
 * subscribes to the default EventBus when constructed and unsubscribes only when an
 * OnViewDestroyEvent arrives, which also stops the player. onDestroy stops the player without
 * unsubscribing. Diary mode drops the root background and styles the divider, and the divider is
 * hidden in every mode.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.event.OnViewDestroyEvent;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;
import com.seltanex.soltefen.widgets.RichEditor.VoicePlayerView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RichVoiceViewHolder extends RichBaseMediaViewHolder<RichVoiceDataModel>
{
    @BindView(R.id.rich_media_base_root)
    FrameLayout root;
    @BindView(R.id.voicePlayerView)
    VoicePlayerView voicePlayerView;
    @BindView(R.id.rich_content_divider)
    View divider;
    @BindView(R.id.layoutMediaContent)
    ViewGroup layoutMediaContent;

    public RichVoiceViewHolder(int contentMode, View itemView) {
        super(itemView);
        // Registering here means every holder created stays subscribed, and stays referenced by
        // the bus, until an OnViewDestroyEvent is posted.
        EventBus.getDefault().register(this);
        voicePlayerView.setOnClickListener(this);
        // diary mode: ruled, borderless layout
        if(contentMode == RichEditorView.CONTENT_TYPE_DIARY) {
            root.setBackground(null);
            divider.getLayoutParams().height = DeviceUtils.dpToPx(0.5);
            divider.setBackgroundColor(ResourceUtils.getColorResource(R.color.soltefen_gray));
        }
        divider.setVisibility(View.GONE);
    }

    @Override
    public void bindData(RichVoiceDataModel data, boolean focus) {
        super.bindData(data, focus);
        voicePlayerView.setData(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        voicePlayerView.onDestroy();
    }

    /**
     * Delivered on the main thread. If onDestroy has already run, voicePlayerView.onDestroy is
     * called a second time here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnViewDestroyEvent event)
    {
        voicePlayerView.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
