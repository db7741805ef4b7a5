/*
 * Shows and edits the caption for one day under a tag. bindData turns a yyyyMMdd number into a
 * yyyy-MM-dd key and reads that day's description from the server bean. It then shows the text
 * with an edit icon, or an add-caption prompt when there is none; read-only beans get empty prompt
 * text and a transparent image. A tap opens an edit dialog. updateDesc then shows the new text at
 * once and sends it to the server. On success the text is merged into the tag's tag_day_desc map;
 * on failure the old text is restored.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SpanUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.widget.TagDescEditDialog;
import com.seltanex.soltefen.views.milestone.bean.TagModifyForServer;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.HashMap;

public class NTagDetailFootVH extends BaseHolder {
    @BindView(R.id.tv_add_des)
    TextView addDesTv;

    SpanUtils spanUtils;
    private String desText;
    private NTagDetailActivity.EnterBean bean;
    /**
     * The yyyy-MM-dd key of the day shown. It is used both to read the day's description and as
     * the key of the update request.
     */
    private String currentDateKey;

    public NTagDetailFootVH(View itemView) {
        super(itemView);

        addDesTv.setOnClickListener(v -> editDesc(v));
    }

    public void bindData( long currentTimeDateKey, NTagDetailActivity.EnterBean enterBean) {
        this.bean = enterBean;
        // date key is encoded as yyyyMMdd
        int year = (int) (currentTimeDateKey / 10000);
        // value / 10000 is the year, value % 10000 / 100 the middle two digits for the month, and
        // value % 100 the last two for the day. A month or day below 10 gets a leading zero so
        // each part has two digits.
        int month = (int) (currentTimeDateKey % 10000 / 100);
        int day = (int) (currentTimeDateKey % 100);
        currentDateKey = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
        desText = enterBean.getServerBean().getDayDesc(currentDateKey);
        if (TextUtils.isEmpty(desText)) {
            spanUtils = new SpanUtils()
                    .append(enterBean.canEdit ? Global.getString(R.string.label_add_daily_caption) : "")
                    .setForegroundColor(ResourceUtils.getColorResource(R.color.normal_gray))
                    .appendSpace(5)
                    .appendImage(enterBean.canEdit ? R.drawable.icon_edit_des_default : R.drawable.transparent, 2);
        } else {
            spanUtils = new SpanUtils()
                    .append(desText)
                    .appendSpace(5)
                    .appendImage(enterBean.canEdit ? R.drawable.icon_edit_des_default : R.drawable.transparent, 2);
        }
        addDesTv.setText(spanUtils.create());
    }

    private void editDesc(View v) {
        // Edits stop silently for read-only beans and with a toast when offline, in both cases
        // before any dialog opens.
        if (!bean.canEdit) {
            return;
        }
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }

        TagDescEditDialog.showDialog(((AppCompatActivity) v.getContext()).getSupportFragmentManager(), desText, Global.getString(R.string.add_desc), data -> {
            // The old text is kept so the failure callback can put it back.
            String oldData = desText;
            desText = data;
            updateDesc(oldData, data);
        });
    }

    private void updateDesc(String oldData, String desc) {
        HashMap<String, String> desAry = new HashMap<>();
        // The request body is a JSON object with the single key currentDateKey. A null desc is
        // sent as an empty string.
        desAry.put(currentDateKey, desc == null ? "" : desc);
        String postBean = Global.getGson().toJson(desAry);
        // The view is updated before the request completes. The edit icon is shown without
        // checking canEdit, because editDesc only gets here when canEdit is true.
        addDesTv.setText(new SpanUtils()
                .append(desc)
                .appendSpace(5)
                .appendImage(R.drawable.icon_edit_des_default, 2)
                .create());
        ImageTagServiceFactory.changeTagDesc(bean.babyId, bean.getTagId(), postBean, new THDataCallback<TagModifyForServer>() {
            @Override
            public void dataLoadSuccess(int retCode, TagModifyForServer data) {
                // On success, the same one-entry map becomes tag_day_desc when none exists, or
                // otherwise replaces that day's entry. This way later binds read the new text.
                if (bean.getServerBean().getTag().tag_day_desc == null) {
                    bean.getServerBean().getTag().tag_day_desc = desAry;
                } else {
                    bean.getServerBean().getTag().tag_day_desc.putAll(desAry);
                }
            }

            @Override
            public void dataLoadFail(int retCode, ServerError error) {
                // On failure, both desText and the shown text go back to the value from before the
                // dialog opened.
                desText = oldData;
                addDesTv.setText(new SpanUtils()
                        .append(oldData)
                        .appendSpace(5)
                        .appendImage(R.drawable.icon_edit_des_default, 2)
                        .create());
                THToast.show(R.string.prompt_modify_fail);
            }
        });
    }
}
