/*
 * Turns a number from 0 to 999 into a list of digit bitmaps, most significant digit first, so a
 * count can be drawn with image digits. Each digit bitmap is decoded from its drawable on first
 * use and then reused from a static cache by every later call.
 */
package com.seltanex.soltefen.views.chat.attack.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltanex.soltefen.R;

import java.util.ArrayList;
import java.util.List;

public class NumberUtils {

    private final static int[] numRess = {R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4,
            R.drawable.num_5, R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9};

    private static final Bitmap[] numBitmaps = new Bitmap[10];

    /**
     * Splits by range: 357 gives 3 (357/100), 5 (357/10%10) and 7 (357%100%10, the same as
     * 357%10), and 42 gives 4 and 2. A number of 1000 or more matches no branch and yields an
     * empty list.
     */
    public static List<Bitmap> getBitmap(Context context, int number) {
        List<Bitmap> list = new ArrayList<>();

        if (number < 10) {
            list.add(getBitmapByIndex(context, number));
        } else if (number >= 10 && number < 100) {
            list.add(getBitmapByIndex(context, number / 10));
            list.add(getBitmapByIndex(context, number % 10));
        } else if (number >= 100 && number < 1000) {
            list.add(getBitmapByIndex(context, number / 100));
            list.add(getBitmapByIndex(context, number / 10 % 10));
            list.add(getBitmapByIndex(context, number % 100 % 10));
        }

        return list;
    }

    /**
     * The first request for a digit decodes it from resources, and later requests return that same
     * cached Bitmap. The index must be 0 to 9.
     */
    private static Bitmap getBitmapByIndex(Context context, int index) {
        if (numBitmaps[index] == null) {
            numBitmaps[index] = BitmapFactory.decodeResource(context.getResources(), numRess[index]);
        }
        return numBitmaps[index];
    }
}
