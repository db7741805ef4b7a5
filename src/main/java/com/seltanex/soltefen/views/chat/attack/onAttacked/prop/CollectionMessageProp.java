/*
 * Builds one MessageProp row per AnimType at construction, showing the name bitmap, the plus icon
 * and count digits from NumberUtils, with rows stacked 200 px apart from y = 200. draw records
 * each type it is given and paints only rows whose type has been seen. Rows therefore appear as
 * the group run reaches each type and stay visible.
 */
package com.seltanex.soltefen.views.chat.attack.onAttacked.prop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.seltanex.soltefen.views.chat.attack.model.AnimType;
import com.seltanex.soltefen.views.chat.attack.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionMessageProp {

    private final List<AnimType> animTypes;
    private final Bitmap plusIcon;
    private final Paint mPaint;
    private final Context context;
    private List<MessageProp> messageProps;
    private Set<String> showTypes;

    public CollectionMessageProp(Context context, List<AnimType> animTypes, Paint mPaint, Bitmap plusIcon) {
        this.context = context;
        this.animTypes = animTypes;
        this.mPaint = mPaint;
        this.plusIcon = plusIcon;
        init();
    }

    private void init() {
        if (animTypes == null) {
            return;
        }
        messageProps = new ArrayList<>();
        showTypes = new HashSet<>();
        MessageProp messageProp;
        for(int i = 0; i < animTypes.size(); i++) {
            AnimType type = animTypes.get(i);
            // The x given here is replaced in MessageProp.draw, which centres each row
            // horizontally.
            messageProp = new MessageProp(200, 200 + i * 200, null, mPaint);
            // The count is read once here, so the digits show each type's starting count even as
            // the run spends it.
            messageProp.init(type.type, type.getPropName(), plusIcon, NumberUtils.getBitmap(context, type.count));
            messageProps.add(messageProp);
        }
    }

    public void draw(Canvas canvas, String type) {
        // There are no rows when the list was null or empty, so nothing is drawn.
        if (messageProps == null || messageProps.size() == 0) {
            return;
        }
        showTypes.add(type);
        for (MessageProp messageProp : messageProps) {
            if (showTypes.contains(messageProp.animType)) {
                messageProp.freshTextForCollection(canvas);
            }
        }
    }
}
