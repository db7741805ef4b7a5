/*
 * Holds one prop type and a count, and hands out batches of eight AttackProp objects at random
 * points on and just past the screen. getAttackProps plays count rounds of prop_group_num props
 * each. getAttackPropsForList spends one count per batch and stops after COLLECTION_MAX_NUM
 * batches. Both modes share subNum, and reset restores it along with currentIndex. The static
 * helpers look up a type's icon, name bitmap, animated URL or label in AttackPropHelper.propMap
 * and fall back to the default entry for unknown types.
 */
package com.seltanex.soltefen.views.chat.attack.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.views.chat.attack.AttackPropHelper;
import com.seltanex.soltefen.views.chat.attack.onAttacked.prop.AttackProp;
import com.soltefen.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class AnimType {

    /**
     * 1-based round counter; getAttackProps keeps producing while currentIndex <= count.
     */
    public int currentIndex = 1;
    public String type;
    public int count;
    AttackProp attackProp;
    /**
     * Static and mutable, so a change affects every instance; at 8 props per batch, 48 gives 6
     * batches per round.
     */
    public static int prop_group_num = 48;
    private int subNum;//子组

    public AnimType(String type, int count) {
        this.type = type;
        this.count = count;
    }

    /**
     * Leaves count at 1, so a following getAttackProps run plays exactly one round.
     */
    public void reset() {
        count = 1;
        currentIndex = 1;
        subNum = 0;
    }

    /**
     * Returns null once every round is done. For example, with count 2, calls 1–6 fill round 1
     * (subNum 8..48, then currentIndex becomes 2), calls 7–12 fill round 2, and the 13th call
     * returns null.
     */
    public List<AttackProp> getAttackProps(Context mContext, Paint mPaint) {
        if (currentIndex > count) {
            return null;
        }
        List<AttackProp> attackProps = new ArrayList<>();
        subNum = subNum + 8;
        for (int i = 0; i < 8; i++) {
            // nextInt's upper bound is exclusive, so positions range from 50 px before to just
            // under 50 px past each screen edge.
            int x = ThreadLocalRandom.current().nextInt(-50, DeviceUtils.screenWPixels + 50);
            int y = ThreadLocalRandom.current().nextInt(-50, DeviceUtils.screenHPixels + 50);
            attackProp = new AttackProp(x, y, getPropRes(), mPaint);
            attackProps.add(attackProp);
        }
        // With 48 and 8, subNum lands exactly on 48; other values would close a round on the first
        // batch that passes the limit.
        if (subNum >= prop_group_num) {
            currentIndex++;
            subNum = 0;
        }
        return attackProps;
    }

    public static final int COLLECTION_MAX_NUM = 15;
    /**
     * Each call spends one count for eight props. With count 20, it returns 15 batches, then null,
     * leaving count at 5.
     */
    public List<AttackProp> getAttackPropsForList(Context mContext, Paint mPaint) {
        if (count <= 0 || subNum >= COLLECTION_MAX_NUM) {
            return null;
        }
        List<AttackProp> attackProps = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            int x = ThreadLocalRandom.current().nextInt(-50, DeviceUtils.screenWPixels + 50);
            int y = ThreadLocalRandom.current().nextInt(-50, DeviceUtils.screenHPixels + 50);
            attackProp = new AttackProp(x, y, getPropRes(), mPaint);
            attackProps.add(attackProp);
        }
        count--;
        subNum = subNum + 1;
        return attackProps;
    }

    //region : prop tools static methed
    public static AttackPropHelper.Biu getDefault() {
        return AttackPropHelper.defaultBiu;
    }

    /**
     * The say-hi type decodes its drawable again on each call; every other type reads the cached
     * icon from propMap.
     */
    public static Bitmap getPropRes(String type) {
        if (StringUtils.equals(type, THBiu.TYPE_SAY_HI))
            return BitmapFactory.decodeResource(ResourceUtils.res, R.drawable.icon_say_hi_2);
        else {
            AttackPropHelper.Biu biu = AttackPropHelper.propMap.get(type);
            if (biu == null) {
                return getDefault().icon;
            } else {
                return biu.icon;
            }
        }
    }

    /**
     * Unlike the bitmap getters, there is no say-hi case here, so that type gets the default
     * entry's URL.
     */
    public static String getPropAnimatedUrl(String type) {
        AttackPropHelper.Biu biu = AttackPropHelper.propMap.get(type);
        if (biu == null) {
            return getDefault().picture_webp_url;
        } else {
            return biu.picture_webp_url;
        }
    }

    public Bitmap getPropRes() {
        return getPropRes(type);
    }

    public static Bitmap getPropName(String type) {
        // For say-hi, the name bitmap is the same drawable that getPropRes returns.
        if (StringUtils.equals(type, THBiu.TYPE_SAY_HI)) {
            return BitmapFactory.decodeResource(ResourceUtils.res, R.drawable.icon_say_hi_2);
        } else {
            AttackPropHelper.Biu biu = AttackPropHelper.propMap.get(type);
            if (biu == null) {
                return getDefault().text;
            } else {
                return biu.text;
            }
        }
    }

    public Bitmap getPropName() {
        return getPropName(type);
    }

    /**
     * Unknown types get a fixed fallback label instead of the default entry's name.
     */
    public static String getPropStr(String type) {
        AttackPropHelper.Biu biu = AttackPropHelper.propMap.get(type);
        if (biu == null) {
            return "道具";
        } else {
            return biu.name;
        }
    }
    //endregion
}
