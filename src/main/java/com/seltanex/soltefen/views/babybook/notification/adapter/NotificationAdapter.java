/*
 * Shows NotificationV2Model items in a RecyclerView through BaseRecyclerAdapter. onCreate inflates
 * one row per holder, and onBind passes each item to NotificationHolder.bindData. The holder keeps
 * the item it currently shows in its data field. bindData fills the avatar, the relative time with
 * its icon, the title, the optional content and the thumbnail. A tap on the row opens the item's
 * open_url through SwitchToUriHelper.
 */
package com.seltanex.soltefen.views.babybook.notification.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;

import velvenor.freedom.tools.LogHelper;

public class NotificationAdapter extends BaseRecyclerAdapter<NotificationV2Model> {
    private final ActivityBase mActivity;

    public NotificationAdapter(ActivityBase activity){
        mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bb_notification_list_item, parent, false);
        return new NotificationHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, NotificationV2Model data) {
        ((NotificationHolder)holder).bindData(data);
    }

    class NotificationHolder extends BaseHolder {
        @BindView(R.id.root_layout)
        RelativeLayout rootLayout;
        @BindView(R.id.iv_avatar)
        ImageView avatarIV;
        @BindView(R.id.iv_image)
        ImageView imageIV;
        @BindView(R.id.tv_title)
        TextView titleTV;
        @BindView(R.id.tv_content)
        TextView contentTV;
        @BindView(R.id.tv_time)
        TextView timeTV;
        @BindView(R.id.special_iv)
        ImageView specialIv;
        /**
         * This holds the item last bound. The click listener reads it at tap time, so a recycled
         * holder opens the URL of the item it shows now, not the one it was created for.
         */
        NotificationV2Model data;

        public NotificationHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder, not on every bind. Null data or an empty
            // open_url makes the tap do nothing, and any exception from parsing or switching is
            // logged rather than thrown.
            itemView.setOnClickListener(v -> {
                try {
                    if(this.data != null && !TextUtils.isEmpty(this.data.open_url)){
                        SwitchToUriHelper.switchTo(v.getContext(), Uri.parse(data.open_url), "main_webview");
                    }
                } catch (Exception e) {
                    LogHelper.e("ERROR:" + e);
                    e.printStackTrace();
                }
            });
        }

        public void bindData(NotificationV2Model data){
            // A null item leaves the previous item's data and views in place.
            if(data == null) return;
            // The field must be set first because setAvatar, setTime and setView all read
            // this.data instead of the parameter.
            this.data = data;
            setAvatar();
            setTime(data.getIcon());
            setView();
        }

        private void setTime(int icon) {
            // Multiplying by 1000L makes the product a long, so a large time such as 3,000,000
            // gives 3,000,000,000 instead of overflowing int, which tops out at 2,147,483,647.
            timeTV.setText(DateHelper.getDistanceNowTime(data.time * 1000L));
            // The special case needs all three conditions: the photo icon, a non-empty open_url,
            // and open_url containing "from=tag_record". The photo icon then moves to specialIv
            // and the time gets the tag icon. Both branches set specialIv's visibility, so a
            // recycled row never keeps the other row's state.
            if(icon==R.drawable.bb_icon_photo&&!TextUtils.isEmpty(data.open_url)&&data.open_url.contains("from=tag_record")){
                specialIv.setVisibility(View.VISIBLE);
                specialIv.setImageResource(icon);
                timeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tag_notify, 0, 0, 0);
            }else{
                specialIv.setVisibility(View.GONE);
                timeTV.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
        }

        private void setAvatar() {
            data.setIconWithImageView(avatarIV);
        }

        private void setView(){
            String image_url = "";
            // Content starts INVISIBLE, which keeps its space, and only the moment branches below
            // make it visible.
            contentTV.setVisibility(View.INVISIBLE);
            // A switch on a String throws NullPointerException when category is null. Categories
            // not listed fall to default and show only the title.
            switch (data.category){
                case "update":
                case "moment":
                case "user_upload":
                case "photo":
                case "event":
                    titleTV.setText(data.msg);
                    // Only the first moment is used. The list must be non-null and non-empty, and
                    // its first element non-null.
                    if(data.getMoments() != null && data.getMoments().size() > 0 && data.getMoments().get(0) != null) {
                        String[] urls = data.getMoments().get(0).getPictures(ImageLoaderHelper.IMG_WIDTH_SMALL, true, true);
                        // Element 1 of the returned array is preferred. Element 0 is used when
                        // element 1 is empty.
                        image_url = TextUtils.isEmpty(urls[1]) ? urls[0] : urls[1];
                        // For type caption, content or comment (any case), with non-empty content,
                        // the notification's own content is shown. Otherwise the moment's text is
                        // shown when it is a text moment, or a rich-text moment whose content is
                        // neither empty nor the literal "null".
                        if(("caption".equalsIgnoreCase(data.type) || "content".equalsIgnoreCase(data.type) || "comment".equalsIgnoreCase(data.type)) && !TextUtils.isEmpty(data.content)){
                            contentTV.setVisibility(View.VISIBLE);
                            contentTV.setText(data.content);
                        }else if(data.getMoments().get(0).isText() || (data.getMoments().get(0).isRichText() && !TextUtils.isEmpty(data.getMoments().get(0).content) && !"null".equalsIgnoreCase(data.getMoments().get(0).content))){
                            contentTV.setText(data.getMoments().get(0).content);
                            contentTV.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    titleTV.setText(data.msg);
                    break;
            }

            // An empty image_url hides the thumbnail with GONE, so it takes no space. This happens
            // for default categories or when no first moment is usable.
            if(TextUtils.isEmpty(image_url)){
                imageIV.setVisibility(View.GONE);
            }else{
                imageIV.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().show(image_url, imageIV);
            }
        }
    }
}
