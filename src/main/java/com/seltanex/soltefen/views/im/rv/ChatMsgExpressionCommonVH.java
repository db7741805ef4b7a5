/*
 * Binds a plain sticker without a bubble. The read status is pinned to the end and centered
 * vertically. For the common style the bubble background is removed, the image is sized to a third
 * of the picture's pixel size taken as dp, and the picture loads over a placeholder.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.seltanex.soltefen.views.im.model.MsgVM;

class ChatMsgExpressionCommonVH extends ChatMsgBaseVH {
    private ExpressionItemModel expressionItemModel;

    @BindView(R.id.layoutRoot)
    public LinearLayout layoutRoot;
    @BindView(R.id.img_expression)
    ImageView imgExpression;
    @BindView(R.id.bubble)
    FrameLayout layoutBubble;
    @BindView(R.id.layout_read_status)
    ViewGroup layoutReadStatus;

    ChatMsgExpressionCommonVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM msg, MsgVM prevMsg) {
        super.setData(msg, prevMsg);
        expressionItemModel = msg.expressionItemModel;

        // The cast needs the status layout to sit in a FrameLayout. The gravity is reapplied on
        // every bind, whatever the style.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)layoutReadStatus.getLayoutParams();
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        layoutReadStatus.setLayoutParams(layoutParams);
        if ("common".equalsIgnoreCase(expressionItemModel.style_type)) {
            layoutChatStatus.setVisibility(View.VISIBLE);
            // Resource 0 removes the bubble background.
            layoutBubble.setBackgroundResource(0);
            // Integer division turns a 300 x 240 picture into 100 x 80 dp. A size under 3 gives 0
            // and falls back to 100.
            int showWidth = expressionItemModel.picture_width/3;
            int showHeight = expressionItemModel.picture_height/3;
            if (showWidth == 0) {
                showWidth = 100;
            }
            if (showHeight == 0) {
                showHeight = 100;
            }
            ViewGroup.LayoutParams layoutParams2 = imgExpression.getLayoutParams();
            layoutParams2.width = DeviceUtils.dpToPx(showWidth);
            layoutParams2.height = DeviceUtils.dpToPx(showHeight);
            imgExpression.setLayoutParams(layoutParams2);
            // The placeholder replaces whatever a reused holder showed until the new picture
            // loads.
            imgExpression.setImageResource(R.drawable.placeholder_shape_c16dp_dddddd);
            ImageLoaderHelper.getInstance().show(expressionItemModel.pictureWebpUrl, imgExpression);
        }
    }
}
