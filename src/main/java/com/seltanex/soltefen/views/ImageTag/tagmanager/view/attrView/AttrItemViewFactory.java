/*
 * Builds the editor row for one tag attribute by switching on its columns_type string. The two
 * date kinds share DateItemView and differ only in the mode they set. Select, location and text
 * each get their own ItemView subclass. Every row gets the taken value and the attribute data
 * before it is returned.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

public class AttrItemViewFactory {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_SELECT = "select";
    public static final String TYPE_DATE = "datetime";
    public static final String TYPE_AGE = "dateage";
    public static final String TYPE_LOCATION = "location";

    public static ItemView createItemView(Context context, TagEntity.TagAttribute data, long taken){
        ItemView itemView;
        switch (data.columns_type) {
            case TYPE_AGE:
                itemView = new DateItemView(context);
                ((DateItemView)itemView).setMode(TYPE_AGE);
                break;
            case TYPE_DATE:
                itemView = new DateItemView(context);
                ((DateItemView)itemView).setMode(TYPE_DATE);
                break;
            case TYPE_SELECT:
                itemView = new SpinnerItemView(context);
                break;
            case TYPE_LOCATION:
                itemView = new LocationItemView(context);
                break;
            case TYPE_TEXT:
            // Any unrecognised columns_type, as well as "text", falls through to a plain
            // StringItemView.
            default:
                itemView = new StringItemView(context);
                break;
        }
        // taken is set before setData because DateItemView.setData falls back to the inherited
        // taken when the attribute has no stored value.
        itemView.setTaken(taken);
        itemView.setData(data);
        return itemView;
    }

}
