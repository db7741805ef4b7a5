/*
 * Fills a chat row for a diary-style notification: the action line, an optional comment line, and
 * a one-line abstract taken from the first attached moment's content parts. setData runs the base
 * binding first, then setTextUI picks colours and line limits from the notification's category and
 * type, and then the comment and abstract views are shown or hidden. Views are recycled, so every
 * path sets visibility explicitly and does not rely on the layout's defaults.
 */
package com.seltanex.soltefen.views.im.rv;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.util.Date;
import java.util.List;

public class ChatMsgNotificationDiaryVH extends ChatMsgNotificationBaseVH {
    /**
     * Bubble width limit plus 30dp converted to pixels; computed once when the class loads.
     */
    private static final int size = bubbleMaxWidth+DeviceUtils.dpToPx(30.0);

    @BindView(R.id.layoutRoot) public LinearLayout layoutRoot;
    @BindView(R.id.tv_diary_action_date) public TextView tvDate;
    @BindView(R.id.tv_diary_action) public TextView tvDiaryAction;
    @BindView(R.id.tv_diary_comment) public TextView tvDiaryComment;
    @BindView(R.id.tv_diary_abstract) public TextView tvDiaryAbstract;
    @BindView(R.id.layout_diary_abstract) public LinearLayout layoutDiaryAbstract;
    @BindView(R.id.layout_diary_voice) public LinearLayout layoutDiaryVoice;

    ChatMsgNotificationDiaryVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM data, MsgVM dataPrevious) {
        super.setData(data, dataPrevious);

        tvDiaryAction.setText(data.notificationV2Model.msg);
        // The time is formatted as 24-hour HH:mm, for example 13:05, but the label is hidden for
        // this row type.
        tvDate.setText(DateFormat.format("HH:mm", new Date(data.time)));
        tvDate.setVisibility(View.GONE);
        // Styling runs before any text is chosen, so the abstract's max-lines limit already
        // applies when its text is set below.
        setTextUI(data.notificationV2Model);

        // A comment line appears only for "comment" notifications with non-empty content, prefixed
        // by the localized label and a full-width colon; other types hide it so a recycled row
        // cannot show a stale comment.
        if("comment".equals(data.notificationV2Model.type)) {
            if(StringUtils.isEmpty(data.notificationV2Model.content))
                tvDiaryComment.setVisibility(View.GONE);
            else {
                tvDiaryComment.setVisibility(View.VISIBLE);
                tvDiaryComment.setText(Global.getString(R.string.comment)+"："+data.notificationV2Model.content);
            }
        }
        else {
            tvDiaryComment.setVisibility(View.GONE);
        }

        // A null or empty moments list hides the whole abstract block.
        if(CollectionUtils.isEmpty(data.notificationV2Model.moments)) {
            layoutDiaryAbstract.setVisibility(View.GONE);
        }
        else {
            layoutDiaryAbstract.setVisibility(View.VISIBLE);
            // Only the first moment is read. If its fields or nested part list are missing or
            // empty, the block is hidden and setData returns; the inner abstract and voice views
            // keep whatever a previous bind left them, inside the hidden container.
            if(data.notificationV2Model.moments.get(0).fields == null || !CollectionUtils.isNotEmpty(data.notificationV2Model.moments.get(0).fields.moments)) {
                layoutDiaryAbstract.setVisibility(View.GONE);
                return;
            }

            layoutDiaryAbstract.setVisibility(View.VISIBLE);
            List<RichMetaDataModel> models = data.notificationV2Model.moments.get(0).fields.moments;
            String abstractText = null;
            // Per-type counts of content parts; only whether each count is above zero matters
            // below.
            int text = 0;
            int picture = 0;
            int video = 0;
            int audio = 0;
            for (int i=0; i<models.size(); i++) {
                // A text part counts only if it has a valid word, and abstractText ends up as the
                // last such part; "rich_text" parts count as text but leave abstractText
                // unchanged.
                if("text".equals(models.get(i).type) && StringUtils.hasValidWord(models.get(i).content)) {
                    text++;
                    abstractText = models.get(i).content;
                }
                else if("picture".equals(models.get(i).type)) {
                    picture++;
                }
                else if("rich_text".equals(models.get(i).type)) {
                    text++;
                }
                else if("video".equals(models.get(i).type)) {
                    video++;
                }
                else if("audio".equals(models.get(i).type)) {
                    audio++;
                }
            }
            // Priority is text, then video, then picture, then audio. Example: parts [picture,
            // video] show the video label; [audio, text "hi"] show "hi".
            if(text > 0) {
                tvDiaryAbstract.setText(abstractText);
                tvDiaryAbstract.setVisibility(View.VISIBLE);
                layoutDiaryVoice.setVisibility(View.GONE);
            }
            else if(video > 0) {
                tvDiaryAbstract.setText(R.string.msg_video);
                tvDiaryAbstract.setVisibility(View.VISIBLE);
                layoutDiaryVoice.setVisibility(View.GONE);
            }
            else if(picture > 0) {
                tvDiaryAbstract.setText(R.string.msg_photo);
                tvDiaryAbstract.setVisibility(View.VISIBLE);
                layoutDiaryVoice.setVisibility(View.GONE);
            }
            else if(audio > 0) {
                // Audio alone swaps the text abstract for the voice layout.
                tvDiaryAbstract.setVisibility(View.GONE);
                layoutDiaryVoice.setVisibility(View.VISIBLE);
            }
            else {
                // No recognised part, or only text parts without a valid word, hides both abstract
                // views.
                tvDiaryAbstract.setVisibility(View.GONE);
                layoutDiaryVoice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the abstract's colour and max lines and the comment's colour from the first matching
     * category/type combination. If nothing matches, the previous styling stays on the recycled
     * views.
     */
    private void setTextUI(NotificationV2Model notificationV2Model) {
        if(notificationV2Model == null)
            return;

        // Content updates and rich-text moments give the abstract the first colour and up to 4
        // lines, and the comment the second colour.
        if("update".equals(notificationV2Model.category)
                && "rich_text".equals(notificationV2Model.type)) {
            tvDiaryAbstract.setTextColor(0xff575757);
            tvDiaryAbstract.setMaxLines(4);
            tvDiaryComment.setTextColor(0xffb5b5b5);
        }
        else if("moment".equals(notificationV2Model.category)
                && "content".equals(notificationV2Model.type)
                && "rich_text".equals(notificationV2Model.moment_type)) {
            tvDiaryAbstract.setTextColor(0xff575757);
            tvDiaryAbstract.setMaxLines(4);
            tvDiaryComment.setTextColor(0xffb5b5b5);
        }
        else if("event".equals(notificationV2Model.category)
                && "comment".equals(notificationV2Model.type)
                && "text".equals(notificationV2Model.event_layout)) {
            // Comment notifications swap the two colours and cut the abstract to 2 lines, so the
            // comment stands out.
            tvDiaryAbstract.setTextColor(0xffb5b5b5);
            tvDiaryAbstract.setMaxLines(2);
            tvDiaryComment.setTextColor(0xff575757);
        }
        else if("event".equals(notificationV2Model.category)
                && "like".equals(notificationV2Model.type)
                && "text".equals(notificationV2Model.event_layout)) {
            // Likes keep the swapped colours but allow 4 abstract lines, since no comment text
            // competes for space.
            tvDiaryAbstract.setTextColor(0xffb5b5b5);
            tvDiaryAbstract.setMaxLines(4);
            tvDiaryComment.setTextColor(0xff575757);
        }
        else if("diary".equals(notificationV2Model.category)
                && "like".equals(notificationV2Model.type)) {
            tvDiaryAbstract.setTextColor(0xffb5b5b5);
            tvDiaryAbstract.setMaxLines(4);
            tvDiaryComment.setTextColor(0xff575757);
        }
        else if("diary".equals(notificationV2Model.category)
                && "comment".equals(notificationV2Model.type)) {
            // Diary comments match the event-comment styling: swapped colours, 2 abstract lines.
            tvDiaryAbstract.setTextColor(0xffb5b5b5);
            tvDiaryAbstract.setMaxLines(2);
            tvDiaryComment.setTextColor(0xff575757);
        }
    }
}
