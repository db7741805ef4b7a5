/*
 * Shows a list of InviteBabyPermissionBean entries, one row each, using the
 * add_family_or_friends_item layout. The base adapter asks setLayoutContent for the layout, makes
 * holders through createNewViewHolder and calls onBaseBindViewHolder for each position. That
 * method fetches the bean and hands it to ViewHolder.bindData, which fills the avatar, name and
 * permission label. It then either hides the relation and age views for a "group_album" entry or
 * shows the relation text and an age worked out from the birthday.
 */
package com.seltanex.soltefen.views.familytree.recommend;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;

import java.util.Date;

public class FamilyRecommendAuthorizedToMeAdapter extends BaseRecycleViewAdapter<InviteBabyPermissionBean, FamilyRecommendAuthorizedToMeAdapter.ViewHolder> {
    @Override
    public int setLayoutContent() {
        return R.layout.add_family_or_friends_item;
    }

    @Override
    public ViewHolder createNewViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder holder, int position) {
        // The bean is looked up by adapter position in the base adapter's data.
        InviteBabyPermissionBean bean = getDataWithPosition(position);
        holder.bindData(bean);
    }

    public static class ViewHolder extends BaseViewHolder<InviteBabyPermissionBean>{

        @BindView(R.id.add_family_or_friends_item_avatar)
        ImageView avatar;
        @BindView(R.id.add_family_or_friends_item_name)
        TextView name;
        @BindView(R.id.add_family_or_friends_item_age)
        TextView age;
        @BindView(R.id.add_family_or_friends_item_relation)
        TextView relationTitle;
        @BindView(R.id.add_family_or_friends_item_relation_tv)
        TextView relationTV;
        @BindView(R.id.add_family_or_friends_item_permission_tv)
        TextView permissionTV;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(InviteBabyPermissionBean bean) {
            super.bindData(bean);

            // A null or empty picture clears the bitmap, so a recycled row does not keep the
            // previous entry's avatar.
            if(TextUtils.isEmpty(bean.profile_picture)){
                avatar.setImageBitmap(null);
            }else {
                ImageLoaderHelper.getInstance().showCircle(bean.profile_picture, avatar);
            }
            name.setText(bean.name);

            // The label text comes from Role.getRole for the bean's permission value.
            permissionTV.setText(Role.getRole(bean.permission));

            // The literal comes first, so a null relation does not throw and falls into the else
            // branch.
            if ("group_album".equals(bean.relation)) {
                // GONE frees the age view's space, while INVISIBLE keeps the relation views' space
                // so the row layout stays in place.
                age.setVisibility(View.GONE);
                relationTV.setVisibility(View.INVISIBLE);
                relationTitle.setVisibility(View.INVISIBLE);
            } else {
                // Every view this branch uses is set visible again, because a recycled holder may
                // come from a group album row that hid them.
                relationTV.setVisibility(View.VISIBLE);
                relationTV.setText(StringHelper.getMemberInternationalizingRelation(null, null, bean.relation));
                relationTitle.setVisibility(View.VISIBLE);

                // A null birthday hides the age instead of computing it.
                if(bean.birthday != null){
                    // The first three entries of the array from getYMD, computed against the
                    // current time, are passed to ymddayFromYMD to build the age text.
                    int[] ages = DateHelper.getYMD(bean.birthday, new Date());
                    String ageTxt = DateHelper.ymddayFromYMD(ages[0], ages[1], ages[2], true);
                    age.setText(ageTxt);
                    age.setVisibility(View.VISIBLE);
                }else{
                    age.setVisibility(View.GONE);
                }
            }
        }
    }
}
