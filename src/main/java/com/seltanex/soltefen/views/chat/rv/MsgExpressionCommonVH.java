/*
 * Shows an expression message whose style is common as a picture in the bubble, after placing the
 * read-status layout at the end of its parent, vertically centred.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.seltanex.soltefen.views.im.model.MsgVM;

public class MsgExpressionCommonVH extends MsgBaseBubbleVH{
    @BindView(R.id.img_expression)
    ImageView imgExpression;
    @BindView(R.id.layout_read_status)
    ViewGroup layoutReadStatus;

    private ExpressionItemModel expressionItemModel;

    public MsgExpressionCommonVH(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(MsgVM data, int pos){
        super.setData(data,pos);
        // The model is dereferenced in the style check below, so a message without an expression
        // model throws there.
        expressionItemModel = data.expressionItemModel;

        // The cast requires layoutReadStatus to sit in a FrameLayout; any other parent throws
        // ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutReadStatus.getLayoutParams();
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        layoutReadStatus.setLayoutParams(layoutParams);

        // Calling equalsIgnoreCase on the literal means a null style_type fails the check instead
        // of throwing; any other style leaves layoutChatStatus and imgExpression untouched.
        if ("common".equalsIgnoreCase(expressionItemModel.style_type)) {
            layoutChatStatus.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().show(expressionItemModel.pictureWebpUrl, imgExpression, R.drawable.rect_r60_grey30,null);
        }
    }
}
