/*
 * Renders one search-result row for both search adapters. getView reuses a recycled row and its
 * SearchKeyResultHolder, then chooses what to show by the item's type. A section header shows only
 * the title line. A moment, event or comment shows the content block with its date, text and,
 * where present, a picture, duration or relation label. Highlight tags in summaries are rewritten
 * by replaceEmContent before Html.fromHtml renders them.
 */
package com.seltanex.soltefen.views.search;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.search.model.SearchEvent;
import com.seltanex.soltefen.views.search.model.SearchMoment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchHelper {
    public static View getView(Object object, View convertView, ViewGroup parent, LayoutInflater mInflater) {
        // The holder is created once per inflated row and kept in the row's tag, so recycled rows
        // skip the findViewById lookups.
        SearchKeyResultHolder mHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_key_result_item, null);
            mHolder = new SearchKeyResultHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (SearchKeyResultHolder) convertView.getTag();
        }

        // Each branch sets visibility both ways because a recycled row keeps whatever state its
        // previous item left. An object of any other type, or null, leaves the row as it was.
        if (object instanceof SearchKeyAllAdapter.SearchAllHeader) {
            mHolder.layoutSearcnContentItem.setVisibility(View.GONE);
            mHolder.tvSearchTitleItem.setVisibility(View.VISIBLE);
            mHolder.tvSearchTitleItem.setText(((SearchKeyAllAdapter.SearchAllHeader) object).title);
        } else if (object instanceof SearchMoment) {
            SearchMoment moment = (SearchMoment) object;
            mHolder.layoutSearcnContentItem.setVisibility(View.VISIBLE);
            mHolder.tvSearchTitleItem.setVisibility(View.GONE);

            mHolder.tvTakenAt.setText(DateHelper.babyOldAndDotDateTime(moment.months, moment.days, moment.taken_at_gmt));
            // Text and rich-text moments show who wrote them instead of a picture. Every other
            // moment shows its large picture, plus the duration for video only.
            if (moment.isText() || moment.isRichText()) {
                mHolder.layoutPicture.setVisibility(View.GONE);
                mHolder.tvDiaryBy.setVisibility(View.VISIBLE);
                mHolder.tvDiaryBy.setText(StringHelper.getRelationVisibleByKey(moment.relation));
                mHolder.tvContent.setText(Html.fromHtml(getHeightLightText(moment.summary, moment.content)));
            } else {
                fastLoadPhoto(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG), moment.orientation, mHolder.imgContent);
                mHolder.layoutPicture.setVisibility(View.VISIBLE);
                mHolder.tvDiaryBy.setVisibility(View.GONE);
                mHolder.tvContent.setText(Html.fromHtml(getHeightLightText(moment.summary, moment.content)));

                if (moment.isVideo()) {
                    mHolder.tvDuration.setVisibility(View.VISIBLE);
                    mHolder.tvDuration.setText(moment.getVideoTimeFormat());
                } else {
                    mHolder.tvDuration.setVisibility(View.GONE);
                }
            }
        } else if (object instanceof SearchEvent) {
            mHolder.layoutSearcnContentItem.setVisibility(View.VISIBLE);
            mHolder.tvSearchTitleItem.setVisibility(View.GONE);
            mHolder.tvDiaryBy.setVisibility(View.GONE);

            SearchEvent event = (SearchEvent) object;

            mHolder.tvTakenAt.setText(DateHelper.babyOldAndDotDateTime(event));
            mHolder.tvContent.setText(Html.fromHtml(getHeightLightText(event.summary, event.caption)));

            // Only the first layout_detail entry supplies the event's picture and duration. A null
            // or empty list hides the picture area.
            if (event.layout_detail != null && event.layout_detail.size() > 0) {
                mHolder.layoutPicture.setVisibility(View.VISIBLE);
                NMoment nMoment = event.layout_detail.get(0);

                if (nMoment.isVideo()) {
                    mHolder.tvDuration.setVisibility(View.VISIBLE);
                    mHolder.tvDuration.setText(nMoment.getVideoTimeFormat());
                } else {
                    mHolder.tvDuration.setVisibility(View.GONE);
                }

                fastLoadPhoto(nMoment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG), nMoment.orientation, mHolder.imgContent);
            } else {
                mHolder.layoutPicture.setVisibility(View.GONE);
            }
        } else if (object instanceof CommentModel) {
            mHolder.layoutSearcnContentItem.setVisibility(View.VISIBLE);
            mHolder.tvSearchTitleItem.setVisibility(View.GONE);

            CommentModel model = (CommentModel) object;

            // Comments use a prettified date and plain content, with no highlight conversion.
            mHolder.tvTakenAt.setText(DateHelper.prettifyDate(model.getDateTime(), true));
            mHolder.layoutPicture.setVisibility(View.GONE);
            mHolder.tvDiaryBy.setVisibility(View.VISIBLE);
            mHolder.tvDiaryBy.setText(StringHelper.getRelationVisibleByKey(model.getRelationship()));
            mHolder.tvContent.setText(model.getContent());
        }
        // Stores the bound item under the search_tag key, apart from the holder kept in the
        // untagged slot.
        convertView.setTag(R.id.search_tag, object);
        return convertView;
    }

    private static void fastLoadPhoto(String url, int orientation, ImageView img) {
        // An empty or null url clears the image, so a recycled row does not keep its previous
        // picture.
        if(TextUtils.isEmpty(url)){
            img.setImageBitmap(null);
        }else{
            ImageLoaderHelper.getInstance().show(url, img);
        }
    }

    /**
     * Returns the summary with its em highlight tags rewritten, ready for Html.fromHtml.
     */
    public static String getHeightLightText(String normal, String gray) {
        return replaceEmContent(normal);
    }

    /**
     * For example, "a <em>b</em>" becomes "a <font color='#ff5050'>b</font>". Null or empty input
     * returns an empty string. The patterns are literal, so only lower-case em tags match.
     */
    private static String replaceEmContent(String normal) {
        if (TextUtils.isEmpty(normal)) {
            return "";
        }
        Pattern pEm1 = Pattern.compile("<em>");
        Matcher mEm1 = pEm1.matcher(normal);
        normal = mEm1.replaceAll("<font color='#ff5050'>");

        Pattern pEm2 = Pattern.compile("</em>");
        Matcher mEm2 = pEm2.matcher(normal);
        normal = mEm2.replaceAll("</font>");
        return normal;
    }
}
