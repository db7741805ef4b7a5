/*
 * The two-argument bindData works out separately whether the AI part and the ad part are shown. It
 * shows or hides each one, then gives the row its natural height, or 0 when neither part is shown.
 * The click listeners are set again on each bind that shows the AI part, so they use that bind's
 * model and paths. Marking the recommendation read through Pig2019AIHelper is all this holder does
 * to dismiss it.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.babybook.home.models.BabyBookMultifunctionBarModel;
import com.seltanex.soltefen.views.home.MainHome.ad.ADBanner;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019AIHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;

import velvenor.freedom.os.io.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Timeline row of the multifunction bar: the photos on the phone that the AI scan recommends
 * uploading (at least four, the first four shown), and under them the ads when there are any.
 * Tapping the photos opens the gallery with them selected; either that or the close button marks
 * the recommendation read, which removes the row.
 */
public class Pig2019AlbumTimelineAIVH extends BaseViewHolder<BabyBookMultifunctionBarModel> {
    private final View aiRoot;
    private final TextView aiTV;
    /**
     * Four fixed slots, filled in order from the recommended paths.
     */
    private final ImageView[] aiIVs = new ImageView[4];
    private final ADBanner adBanner;

    public Pig2019AlbumTimelineAIVH(View itemView) {
        super(itemView);
        aiRoot = itemView.findViewById(R.id.pig_tab1_ai_root);
        aiTV = itemView.findViewById(R.id.pig_tab1_ai_tv);
        aiIVs[0] = itemView.findViewById(R.id.pig_tab1_ai_iv1);
        aiIVs[1] = itemView.findViewById(R.id.pig_tab1_ai_iv2);
        aiIVs[2] = itemView.findViewById(R.id.pig_tab1_ai_iv3);
        aiIVs[3] = itemView.findViewById(R.id.pig_tab1_ai_iv4);
        adBanner = itemView.findViewById(R.id.pig_tab1_ad_banner);
    }

    public void bindData(BabyBookMultifunctionBarModel model, List<ADBean> ads) {
        super.bindData(model);
        // Needs a model whose mode is not MODE_NONE and that has recommended photos.
        boolean showAI = model != null && model.mode != BabyBookMultifunctionBarModel.MODE_NONE
                && model.recommendPhotos != null;
        boolean showAD = ads != null && !ads.isEmpty();

        if (showAI) {
            IMember member = MemberProvider.getInstance().getMemberById(model.memberId);
            // An unknown member, or the user themself, gets the "my" wording. Any other member is
            // named by display name.
            String tip = member == null || member.isMyself() ? Global.getString(R.string.new_photo_tips_my)
                    : Global.getString(R.string.new_photo_tips, member.getMDisplayName());
            aiTV.setText(tip);
            List<String> paths = model.recommendPhotos.getDataPath();
            // Stops at whichever runs out first, the four slots or the paths.
            for (int i = 0; i < aiIVs.length && i < paths.size(); i++) {
                ImageLoaderHelper.getInstance().show(paths.get(i), aiIVs[i]);
            }
            aiRoot.setOnClickListener(v -> {
                // The gallery ticks its items by their local path, the media store's URI from Q on.
                List<String> picks = new ArrayList<>();
                // Every recommended path is passed, not only the four shown.
                for (String path : paths) {
                    picks.add(FileUtils.getFitFilePath(path));
                }
                SimplePhotoLocalGridActivity.launchActivity(v.getContext(), model.memberId, picks, "timeline_ai");
                // Runs after the gallery is launched, so the recommendation is marked read once
                // opened.
                Pig2019AIHelper.setAIReaded(model.memberId);
            });
            // Closing only marks the recommendation read; the row itself is not changed here.
            itemView.findViewById(R.id.pig_tab1_ai_close_btn).setOnClickListener(v -> Pig2019AIHelper.setAIReaded(model.memberId));
        }
        aiRoot.setVisibility(showAI ? View.VISIBLE : View.GONE);

        if (showAD) {
            adBanner.setData(ads);
        }
        adBanner.setVisibility(showAD ? View.VISIBLE : View.GONE);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // WRAP_CONTENT lets whichever parts are visible set the height. Zero collapses the row
        // while it keeps its position.
        params.height = showAI || showAD ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        itemView.setLayoutParams(params);
    }
}
