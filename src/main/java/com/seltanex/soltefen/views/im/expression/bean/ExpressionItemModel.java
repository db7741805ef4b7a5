package com.seltanex.soltefen.views.im.expression.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One expression. style_type "common" is sent as a sticker, "bubble" as a sticker in a coloured bubble; it
 * travels as the data of an expression message.
 */
public class ExpressionItemModel implements Serializable {
    public long id;
    public String pictureWebpUrl;
    public String thumbnailUrl;
    public String background_color;
    public String style_type;
    public int picture_width;
    public int picture_height;
    /** Words that suggest this expression while typing. */
    public List<String> keywords;
}
