/*
 * Binds a sticker shown inside a bubble. For the bubble style it tints the bubble with the
 * message's color when that color parses. It then gives the image the picture's width-to-height
 * ratio and loads its WebP picture.
 */
package com.seltanex.soltefen.views.im.rv;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.widgets.ScaleImageView;
import com.soltefen.thcommon.util.StringUtils;

class ChatMsgExpressionBubbleVH extends ChatMsgBaseVH {
    private ExpressionItemModel expressionItemModel;

    @BindView(R.id.img_expression)
    ScaleImageView imgExpression;
    @BindView(R.id.bubble)
    FrameLayout layoutBubble;

    ChatMsgExpressionBubbleVH(View itemView) {
        super(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    void setData(MsgVM msg, MsgVM prevMsg) {
        super.setData(msg, prevMsg);
        expressionItemModel = msg.expressionItemModel;
        // Matched case-insensitively; for any other style only the base fields are bound.
        if ("bubble".equalsIgnoreCase(expressionItemModel.style_type)) {
            // Background tint lists exist from API 21; on older versions the bubble keeps its
            // layout background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The tint is cleared first, so a reused holder does not keep the previous
                // message's color when the new one has none or a bad one.
                layoutBubble.setBackgroundTintList(null);
                if (StringUtils.isNotEmpty(expressionItemModel.background_color)) {
                    try {
                        final int color = Color.parseColor(expressionItemModel.background_color);
                        layoutBubble.setBackgroundTintList(ColorStateList.valueOf(color));
                    } catch (Exception e) {
                        // malformed color: keep the default bubble background
                    }
                }
            }
            imgExpression.setAspectRatio(expressionItemModel.picture_width, expressionItemModel.picture_height);
            ImageLoaderHelper.getInstance().show(expressionItemModel.pictureWebpUrl, imgExpression);
        }
    }
}
