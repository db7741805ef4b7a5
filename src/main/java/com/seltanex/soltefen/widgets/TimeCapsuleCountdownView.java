/*
 * Draws a flip-clock countdown with four day digits and two digits each for hours, minutes and
 * seconds, where each digit is drawn as a top-half and a bottom-half image taken from two resource
 * tables. Each digit slot uses four stacked ImageViews: an old view and a new view for the top
 * half, and the same for the bottom half. setTime splits the remaining time into digits, repaints
 * only the slots whose digit changed, and starts the top and bottom flip animations on their new
 * views. When the bottom animation ends, onAnimEnd copies the current digits into the views still
 * showing the previous digit, and the isAniming flag is cleared so the next setTime is accepted.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanex.soltefen.R;

import java.util.ArrayList;

public class TimeCapsuleCountdownView extends LinearLayout  {
    private final Context mContext;

    /**
     * Top-half digit images indexed by digit value, so entry n holds the top of digit n. Only
     * indexes 0 to 9 exist.
     */
    private static final int[] whiteTopNumRes = {
            R.drawable.bg_count_num0_white_top, R.drawable.bg_count_num1_white_top
            , R.drawable.bg_count_num2_white_top, R.drawable.bg_count_num3_white_top
            , R.drawable.bg_count_num4_white_top, R.drawable.bg_count_num5_white_top
            , R.drawable.bg_count_num6_white_top, R.drawable.bg_count_num7_white_top
            , R.drawable.bg_count_num8_white_top, R.drawable.bg_count_num9_white_top};
    /**
     * Bottom-half counterpart of whiteTopNumRes, indexed the same way by digits 0 to 9.
     */
    private static final int[] whiteBottomNumRes = {
            R.drawable.bg_count_num0_white_bottom, R.drawable.bg_count_num1_white_bottom
            , R.drawable.bg_count_num2_white_bottom, R.drawable.bg_count_num3_white_bottom
            , R.drawable.bg_count_num4_white_bottom, R.drawable.bg_count_num5_white_bottom
            , R.drawable.bg_count_num6_white_bottom, R.drawable.bg_count_num7_white_bottom
            , R.drawable.bg_count_num8_white_bottom, R.drawable.bg_count_num9_white_bottom};

    /**
     * Set when setTime starts a flip and cleared by the bottom animation's end callback. While it
     * is set, setTime drops updates for up to 1000 ms.
     */
    private boolean isAniming = false;
    /**
     * Wall-clock time in ms when the last flip started. setTime uses it to decide when a still-set
     * isAniming flag is stale.
     */
    private long lastAnimTime = 0;

    /**
     * Each digit slot has an old and a new view for each half. At rest all four show the same
     * digit. During a flip the top-new view still holds the previous top half as it turns away,
     * revealing the top-old view, which already shows the new digit.
     */
    private ImageView mDay1TopOld;
    private ImageView mDay2TopOld;
    private ImageView mDay3TopOld;
    private ImageView mDay4TopOld;
    private ImageView mDay1BottomOld;
    private ImageView mDay2BottomOld;
    private ImageView mDay3BottomOld;
    private ImageView mDay4BottomOld;

    /**
     * These new views are the ones animated: topNew carries the previous top half as it flips
     * away, and bottomNew carries the new bottom half as it flips in over bottomOld, which keeps
     * the previous bottom half until onAnimEnd.
     */
    private ImageView mDay1TopNew;
    private ImageView mDay2TopNew;
    private ImageView mDay3TopNew;
    private ImageView mDay4TopNew;
    private ImageView mDay1BottomNew;
    private ImageView mDay2BottomNew;
    private ImageView mDay3BottomNew;
    private ImageView mDay4BottomNew;

    private ImageView mHour1TopOld;
    private ImageView mHour2TopOld;
    private ImageView mHour1BottomOld;
    private ImageView mHour2BottomOld;

    private ImageView mHour1TopNew;
    private ImageView mHour2TopNew;
    private ImageView mHour1BottomNew;
    private ImageView mHour2BottomNew;

    private ImageView mMin1TopOld;
    private ImageView mMin2TopOld;
    private ImageView mMin1BottomOld;
    private ImageView mMin2BottomOld;

    private ImageView mMin1TopNew;
    private ImageView mMin2TopNew;
    private ImageView mMin1BottomNew;
    private ImageView mMin2BottomNew;

    private ImageView mSecond1TopOld;
    private ImageView mSecond2TopOld;
    private ImageView mSecond1BottomOld;
    private ImageView mSecond2BottomOld;

    private ImageView mSecond1TopNew;
    private ImageView mSecond2TopNew;
    private ImageView mSecond1BottomNew;
    private ImageView mSecond2BottomNew;

    private Animation mTopAnim;
    private Animation mBottomAnim;

    /**
     * Digit each slot shows or is flipping to. It starts at 0 to match the zero images set in
     * initView, and setTime compares it with the newly computed digit to decide which slots flip.
     */
    private int lastDay1;
    private int lastDay2;
    private int lastDay3;
    private int lastDay4;
    private int lastHour1;
    private int lastHour2;
    private int lastMin1;
    private int lastMin2;
    private int lastSecond1;
    private int lastSecond2;

    /**
     * Digits computed by the current setTime call, before they are compared with the last* values.
     */
    private int newDay1;
    private int newDay2;
    private int newDay3;
    private int newDay4;
    private int newHour1;
    private int newHour2;
    private int newMin1;
    private int newMin2;
    private int newSecond1;
    private int newSecond2;

    private int nextDay1;
    private int nextDay2;
    private int nextDay3;
    private int nextDay4;
    private int nextHour1;
    private int nextHour2;
    private int nextMin1;
    private int nextMin2;
    private int nextSecond1;
    private int nextSecond2;

    /**
     * Default used when the layout sets no theme attribute.
     */
    public static final int THEME_WHITE = 2;
    private int countdownTheme = THEME_WHITE;
    
    /**
     * Views to animate in the current setTime call. Both lists are cleared at the start of each
     * call, so only digits that changed in that call flip.
     */
    private final ArrayList<ImageView> topAnimIVs = new ArrayList<>();
    private final ArrayList<ImageView> bottomAnimIVs = new ArrayList<>();

    public TimeCapsuleCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated into this LinearLayout before initView looks up the digit views
        // by id. Each id must exist in that layout, or findViewById returns null.
        LayoutInflater.from(context).inflate(R.layout.timecapsule_countdown_view, this, true);
        mContext = context;

        // Reads index 0 of the TimeCapsuleCountdownTheme styleable and falls back to THEME_WHITE.
        // The TypedArray is recycled right after, as the API requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeCapsuleCountdownTheme);
        countdownTheme = typedArray.getInt(0, THEME_WHITE);
        typedArray.recycle();

        // initView runs last because it needs the inflated children and mContext, which
        // loadAnimation uses.
        initView();
    }

    /**
     * Binds the 40 digit views, sets the resting old images to zero and loads the two flip
     * animations. It must run after the layout is inflated.
     */
    private void initView() {
        mDay1TopOld = (ImageView) findViewById(R.id.tccv_day1_topOld);
        mDay2TopOld = (ImageView) findViewById(R.id.tccv_day2_topOld);
        mDay3TopOld = (ImageView) findViewById(R.id.tccv_day3_topOld);
        mDay4TopOld = (ImageView) findViewById(R.id.tccv_day4_topOld);
        mDay1BottomOld = (ImageView) findViewById(R.id.tccv_day1_bottomOld);
        mDay2BottomOld = (ImageView) findViewById(R.id.tccv_day2_bottomOld);
        mDay3BottomOld = (ImageView) findViewById(R.id.tccv_day3_bottomOld);
        mDay4BottomOld = (ImageView) findViewById(R.id.tccv_day4_bottomOld);
        mHour1TopOld = (ImageView) findViewById(R.id.tccv_hour1_topOld);
        mHour2TopOld = (ImageView) findViewById(R.id.tccv_hour2_topOld);
        mHour1BottomOld = (ImageView) findViewById(R.id.tccv_hour1_bottomOld);
        mHour2BottomOld = (ImageView) findViewById(R.id.tccv_hour2_bottomOld);
        mMin1TopOld = (ImageView) findViewById(R.id.tccv_min1_topOld);
        mMin2TopOld = (ImageView) findViewById(R.id.tccv_min2_topOld);
        mMin1BottomOld = (ImageView) findViewById(R.id.tccv_min1_bottomOld);
        mMin2BottomOld = (ImageView) findViewById(R.id.tccv_min2_bottomOld);
        mSecond1TopOld = (ImageView) findViewById(R.id.tccv_second1_topOld);
        mSecond2TopOld = (ImageView) findViewById(R.id.tccv_second2_topOld);
        mSecond1BottomOld = (ImageView) findViewById(R.id.tccv_second1_bottomOld);
        mSecond2BottomOld = (ImageView) findViewById(R.id.tccv_second2_bottomOld);

        // Old views start at digit 0, matching the zero initial values of the last* fields, so the
        // first setTime flips only the digits that are not zero.
        mDay1TopOld.setImageResource(getTopNumRes(0));
        mDay2TopOld.setImageResource(getTopNumRes(0));
        mDay3TopOld.setImageResource(getTopNumRes(0));
        mDay4TopOld.setImageResource(getTopNumRes(0));
        mHour1TopOld.setImageResource(getTopNumRes(0));
        mHour2TopOld.setImageResource(getTopNumRes(0));
        mMin1TopOld.setImageResource(getTopNumRes(0));
        mMin2TopOld.setImageResource(getTopNumRes(0));
        mSecond1TopOld.setImageResource(getTopNumRes(0));
        mSecond2TopOld.setImageResource(getTopNumRes(0));
        mDay1BottomOld.setImageResource(getBottomNumRes(0));
        mDay2BottomOld.setImageResource(getBottomNumRes(0));
        mDay3BottomOld.setImageResource(getBottomNumRes(0));
        mDay4BottomOld.setImageResource(getBottomNumRes(0));
        mHour1BottomOld.setImageResource(getBottomNumRes(0));
        mHour2BottomOld.setImageResource(getBottomNumRes(0));
        mMin1BottomOld.setImageResource(getBottomNumRes(0));
        mMin2BottomOld.setImageResource(getBottomNumRes(0));
        mSecond1BottomOld.setImageResource(getBottomNumRes(0));
        mSecond2BottomOld.setImageResource(getBottomNumRes(0));

        // The new views get no image here. They keep whatever the layout gives them until the
        // first onAnimEnd or a zero countdown repaints them.
        mDay1TopNew = (ImageView) findViewById(R.id.tccv_day1_topNew);
        mDay2TopNew = (ImageView) findViewById(R.id.tccv_day2_topNew);
        mDay3TopNew = (ImageView) findViewById(R.id.tccv_day3_topNew);
        mDay4TopNew = (ImageView) findViewById(R.id.tccv_day4_topNew);
        mDay1BottomNew = (ImageView) findViewById(R.id.tccv_day1_bottomNew);
        mDay2BottomNew = (ImageView) findViewById(R.id.tccv_day2_bottomNew);
        mDay3BottomNew = (ImageView) findViewById(R.id.tccv_day3_bottomNew);
        mDay4BottomNew = (ImageView) findViewById(R.id.tccv_day4_bottomNew);
        mHour1TopNew = (ImageView) findViewById(R.id.tccv_hour1_topNew);
        mHour2TopNew = (ImageView) findViewById(R.id.tccv_hour2_topNew);
        mHour1BottomNew = (ImageView) findViewById(R.id.tccv_hour1_bottomNew);
        mHour2BottomNew = (ImageView) findViewById(R.id.tccv_hour2_bottomNew);
        mMin1TopNew = (ImageView) findViewById(R.id.tccv_min1_topNew);
        mMin2TopNew = (ImageView) findViewById(R.id.tccv_min2_topNew);
        mMin1BottomNew = (ImageView) findViewById(R.id.tccv_min1_bottomNew);
        mMin2BottomNew = (ImageView) findViewById(R.id.tccv_min2_bottomNew);
        mSecond1TopNew = (ImageView) findViewById(R.id.tccv_second1_topNew);
        mSecond2TopNew = (ImageView) findViewById(R.id.tccv_second2_topNew);
        mSecond1BottomNew = (ImageView) findViewById(R.id.tccv_second1_bottomNew);
        mSecond2BottomNew = (ImageView) findViewById(R.id.tccv_second2_bottomNew);

        // Both animations share one linear interpolator, so both halves turn at constant speed.
        // Only the bottom animation gets a listener, so its end alone drives the cleanup after a
        // flip.
        mTopAnim = AnimationUtils.loadAnimation(mContext, R.anim.pageturning_top);
        LinearInterpolator lin = new LinearInterpolator();
        mTopAnim.setInterpolator(lin);
        mBottomAnim = AnimationUtils.loadAnimation(mContext, R.anim.pageturning_bottom);
        mBottomAnim.setInterpolator(lin);
        mBottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // First repaints the topNew and bottomOld views with the current digits, then
                // clears the flag so the next setTime is accepted.
                onAnimEnd();
                isAniming = false;
                // Clears all twenty new views rather than only those in the animation lists, so
                // any view left with an animation is reset.
                mDay1TopNew.clearAnimation();
                mDay2TopNew.clearAnimation();
                mDay3TopNew.clearAnimation();
                mDay4TopNew.clearAnimation();
                mDay1BottomNew.clearAnimation();
                mDay2BottomNew.clearAnimation();
                mDay3BottomNew.clearAnimation();
                mDay4BottomNew.clearAnimation();
                mHour1TopNew.clearAnimation();
                mHour2TopNew.clearAnimation();
                mHour1BottomNew.clearAnimation();
                mHour2BottomNew.clearAnimation();
                mMin1TopNew.clearAnimation();
                mMin2TopNew.clearAnimation();
                mMin1BottomNew.clearAnimation();
                mMin2BottomNew.clearAnimation();
                mSecond1TopNew.clearAnimation();
                mSecond2TopNew.clearAnimation();
                mSecond1BottomNew.clearAnimation();
                mSecond2BottomNew.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Each digit indexes a ten-entry table, so hour, min and second are expected to be 0 to 99,
     * and day up to 9999 gets one digit per slot. A day above 9999 shows all nines instead. The
     * method is synchronized with onAnimEnd on this view, so the last* digits are not read while
     * they are being rewritten.
     */
    public synchronized void setTime(int day, int hour, int min, int second) {
        // Skip updates while a flip is running, unless it has been going for over a second
        if(isAniming) {
            // A flag set for more than 1000 ms is treated as stale and reset, so a missed end
            // callback cannot freeze the display. Updates that arrive sooner are dropped, not
            // queued.
            long t = System.currentTimeMillis() - lastAnimTime;
            if (t <= 1000)
                return;
            else
                isAniming = false;
        }

        // Empties the lists filled by the previous call before the changed slots of this call are
        // collected.
        topAnimIVs.clear();
        bottomAnimIVs.clear();

        // The sum serves only as a zero test: with non-negative input, any positive component
        // makes it positive, so the countdown counts as over only when all four are zero.
        int count = day + hour + min + second;
        // Example: day 0, hour 0, min 0, second 0 gives count 0, so every digit becomes 0.
        if (count <= 0) {
            newDay1 = 0;
            newDay2 = 0;
            newDay3 = 0;
            newDay4 = 0;
            newHour1 = 0;
            newHour2 = 0;
            newMin1 = 0;
            newMin2 = 0;
            newSecond1 = 0;
            newSecond2 = 0;
        } else if (day > 9999) {
            // Only four day digits fit, so show all nines
            newDay1 = 9;
            newDay2 = 9;
            newDay3 = 9;
            newDay4 = 9;
            newHour1 = 9;
            newHour2 = 9;
            newMin1 = 9;
            newMin2 = 9;
            newSecond1 = 9;
            newSecond2 = 9;
        } else {
            // Example: day 123, hour 5, min 42, second 7 gives day digits 0,1,2,3, hours 0,5,
            // minutes 4,2 and seconds 0,7. day / 1000 is a single digit only because day is at
            // most 9999 in this branch.
            newDay1 = day / 1000;
            newDay2 = day / 100 % 10;
            newDay3 = day / 10 % 10;
            newDay4 = day % 10;
            newHour1 = hour / 10;
            newHour2 = hour % 10;
            newMin1 = min / 10;
            newMin2 = min % 10;
            newSecond1 = second / 10;
            newSecond2 = second % 10;
        }

        // Each block like this runs only when the slot's digit changed. It queues the slot's new
        // views for animation, records the digit, puts the new top half behind the flipping
        // top-new view, and puts the new bottom half on the bottom-new view that flips in.
        // Unchanged slots are not touched.
        if (newDay1 != lastDay1) {
            topAnimIVs.add(mDay1TopNew);
            bottomAnimIVs.add(mDay1BottomNew);
            lastDay1 = newDay1;
            // lastDay1 already holds the new digit here. Top-old sits beneath topNew, so the new
            // top half is revealed as the previous one turns away.
            mDay1TopOld.setImageResource(getTopNumRes(lastDay1));
            // bottomOld keeps the previous bottom half underneath until onAnimEnd, so the lower
            // half changes only as this view flips in.
            mDay1BottomNew.setImageResource(getBottomNumRes(newDay1));
        }

        if (newDay2 != lastDay2) {
            topAnimIVs.add(mDay2TopNew);
            bottomAnimIVs.add(mDay2BottomNew);
            lastDay2 = newDay2;
            mDay2TopOld.setImageResource(getTopNumRes(lastDay2));
            mDay2BottomNew.setImageResource(getBottomNumRes(newDay2));
        }

        if (newDay3 != lastDay3) {
            topAnimIVs.add(mDay3TopNew);
            bottomAnimIVs.add(mDay3BottomNew);
            lastDay3 = newDay3;
            mDay3TopOld.setImageResource(getTopNumRes(lastDay3));
            mDay3BottomNew.setImageResource(getBottomNumRes(newDay3));
        }

        if (newDay4 != lastDay4) {
            topAnimIVs.add(mDay4TopNew);
            bottomAnimIVs.add(mDay4BottomNew);
            lastDay4 = newDay4;
            mDay4TopOld.setImageResource(getTopNumRes(lastDay4));
            mDay4BottomNew.setImageResource(getBottomNumRes(newDay4));
        }

        if (newHour1 != lastHour1) {
            topAnimIVs.add(mHour1TopNew);
            bottomAnimIVs.add(mHour1BottomNew);
            lastHour1 = newHour1;
            mHour1TopOld.setImageResource(getTopNumRes(lastHour1));
            mHour1BottomNew.setImageResource(getBottomNumRes(newHour1));
        }

        if (newHour2 != lastHour2) {
            topAnimIVs.add(mHour2TopNew);
            bottomAnimIVs.add(mHour2BottomNew);
            lastHour2 = newHour2;
            mHour2TopOld.setImageResource(getTopNumRes(lastHour2));
            mHour2BottomNew.setImageResource(getBottomNumRes(newHour2));
        }

        if (newMin1 != lastMin1) {
            topAnimIVs.add(mMin1TopNew);
            bottomAnimIVs.add(mMin1BottomNew);
            lastMin1 = newMin1;
            mMin1TopOld.setImageResource(getTopNumRes(lastMin1));
            mMin1BottomNew.setImageResource(getBottomNumRes(newMin1));
        }

        if (newMin2 != lastMin2) {
            topAnimIVs.add(mMin2TopNew);
            bottomAnimIVs.add(mMin2BottomNew);
            lastMin2 = newMin2;
            mMin2TopOld.setImageResource(getTopNumRes(lastMin2));
            mMin2BottomNew.setImageResource(getBottomNumRes(newMin2));
        }

        if (newSecond1 != lastSecond1) {
            topAnimIVs.add(mSecond1TopNew);
            bottomAnimIVs.add(mSecond1BottomNew);
            lastSecond1 = newSecond1;
            mSecond1TopOld.setImageResource(getTopNumRes(lastSecond1));
            mSecond1BottomNew.setImageResource(getBottomNumRes(newSecond1));
        }

        if (newSecond2 != lastSecond2) {
            topAnimIVs.add(mSecond2TopNew);
            bottomAnimIVs.add(mSecond2BottomNew);
            lastSecond2 = newSecond2;
            mSecond2TopOld.setImageResource(getTopNumRes(lastSecond2));
            mSecond2BottomNew.setImageResource(getBottomNumRes(newSecond2));
        }

        // An exact zero skips the animation. Every view is set straight to the all-zero digits and
        // the flag is cleared, so the finished countdown rests on zeros at once. A negative count
        // gets zero digits too but goes to the animated branch below.
        if (count == 0) {
            isAniming = false;
            setAllNewImg();
            setAllOldImg();
        } else if (!bottomAnimIVs.isEmpty()) {
            // A flip starts only when at least one digit changed. The top and bottom lists are
            // always filled together, so checking one of them is enough.
            isAniming = true;
            // Stored for the 1000 ms stale-flag check at the start of setTime.
            lastAnimTime = System.currentTimeMillis();
            // The same Animation instance is started on every changed slot, so all changed digits
            // flip together.
            for(ImageView iv : topAnimIVs) {
                iv.startAnimation(mTopAnim);
            }
            // The bottom animation carries the end listener, so starting it is what later triggers
            // onAnimEnd and clears isAniming.
            for(ImageView iv : bottomAnimIVs) {
                iv.startAnimation(mBottomAnim);
            }
        }
    }

    /**
     * Brings the topNew and bottomOld views of every slot to the current digits, so after a flip
     * all four views of a slot agree. Slots that did not change are repainted with the digit they
     * already show.
     */
    private synchronized void onAnimEnd() {
        // topNew just flipped away showing the previous top half. Setting the current digit here
        // makes it match topOld once its animation is cleared.
        mDay1TopNew.setImageResource(getTopNumRes(lastDay1));
        mDay2TopNew.setImageResource(getTopNumRes(lastDay2));
        mDay3TopNew.setImageResource(getTopNumRes(lastDay3));
        mDay4TopNew.setImageResource(getTopNumRes(lastDay4));
        mHour1TopNew.setImageResource(getTopNumRes(lastHour1));
        mHour2TopNew.setImageResource(getTopNumRes(lastHour2));
        mMin1TopNew.setImageResource(getTopNumRes(lastMin1));
        mMin2TopNew.setImageResource(getTopNumRes(lastMin2));
        mSecond1TopNew.setImageResource(getTopNumRes(lastSecond1));
        mSecond2TopNew.setImageResource(getTopNumRes(lastSecond2));
        // bottomOld held the previous bottom half under the flipping view. It now takes the
        // current digit, matching bottomNew.
        mDay1BottomOld.setImageResource(getBottomNumRes(lastDay1));
        mDay2BottomOld.setImageResource(getBottomNumRes(lastDay2));
        mDay3BottomOld.setImageResource(getBottomNumRes(lastDay3));
        mDay4BottomOld.setImageResource(getBottomNumRes(lastDay4));
        mHour1BottomOld.setImageResource(getBottomNumRes(lastHour1));
        mHour2BottomOld.setImageResource(getBottomNumRes(lastHour2));
        mMin1BottomOld.setImageResource(getBottomNumRes(lastMin1));
        mMin2BottomOld.setImageResource(getBottomNumRes(lastMin2));
        mSecond1BottomOld.setImageResource(getBottomNumRes(lastSecond1));
        mSecond2BottomOld.setImageResource(getBottomNumRes(lastSecond2));
    }

    /**
     * Sets both new views of every slot to the current digits with no animation. It is used
     * together with setAllOldImg when the countdown reaches zero.
     */
    private void setAllNewImg() {
        mDay1TopNew.setImageResource(getTopNumRes(lastDay1));
        mDay2TopNew.setImageResource(getTopNumRes(lastDay2));
        mDay3TopNew.setImageResource(getTopNumRes(lastDay3));
        mDay4TopNew.setImageResource(getTopNumRes(lastDay4));
        mHour1TopNew.setImageResource(getTopNumRes(lastHour1));
        mHour2TopNew.setImageResource(getTopNumRes(lastHour2));
        mMin1TopNew.setImageResource(getTopNumRes(lastMin1));
        mMin2TopNew.setImageResource(getTopNumRes(lastMin2));
        mSecond1TopNew.setImageResource(getTopNumRes(lastSecond1));
        mSecond2TopNew.setImageResource(getTopNumRes(lastSecond2));
        mDay1BottomNew.setImageResource(getBottomNumRes(lastDay1));
        mDay2BottomNew.setImageResource(getBottomNumRes(lastDay2));
        mDay3BottomNew.setImageResource(getBottomNumRes(lastDay3));
        mDay4BottomNew.setImageResource(getBottomNumRes(lastDay4));
        mHour1BottomNew.setImageResource(getBottomNumRes(lastHour1));
        mHour2BottomNew.setImageResource(getBottomNumRes(lastHour2));
        mMin1BottomNew.setImageResource(getBottomNumRes(lastMin1));
        mMin2BottomNew.setImageResource(getBottomNumRes(lastMin2));
        mSecond1BottomNew.setImageResource(getBottomNumRes(lastSecond1));
        mSecond2BottomNew.setImageResource(getBottomNumRes(lastSecond2));
    }

    /**
     * Counterpart of setAllNewImg for the old views. After both run, all four views of each slot
     * show the same digit.
     */
    private void setAllOldImg() {
        mDay1TopOld.setImageResource(getTopNumRes(lastDay1));
        mDay2TopOld.setImageResource(getTopNumRes(lastDay2));
        mDay3TopOld.setImageResource(getTopNumRes(lastDay3));
        mDay4TopOld.setImageResource(getTopNumRes(lastDay4));
        mHour1TopOld.setImageResource(getTopNumRes(lastHour1));
        mHour2TopOld.setImageResource(getTopNumRes(lastHour2));
        mMin1TopOld.setImageResource(getTopNumRes(lastMin1));
        mMin2TopOld.setImageResource(getTopNumRes(lastMin2));
        mSecond1TopOld.setImageResource(getTopNumRes(lastSecond1));
        mSecond2TopOld.setImageResource(getTopNumRes(lastSecond2));
        mDay1BottomOld.setImageResource(getBottomNumRes(lastDay1));
        mDay2BottomOld.setImageResource(getBottomNumRes(lastDay2));
        mDay3BottomOld.setImageResource(getBottomNumRes(lastDay3));
        mDay4BottomOld.setImageResource(getBottomNumRes(lastDay4));
        mHour1BottomOld.setImageResource(getBottomNumRes(lastHour1));
        mHour2BottomOld.setImageResource(getBottomNumRes(lastHour2));
        mMin1BottomOld.setImageResource(getBottomNumRes(lastMin1));
        mMin2BottomOld.setImageResource(getBottomNumRes(lastMin2));
        mSecond1BottomOld.setImageResource(getBottomNumRes(lastSecond1));
        mSecond2BottomOld.setImageResource(getBottomNumRes(lastSecond2));
    }

    /**
     * Maps a digit to its top-half drawable. A num outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    private int getTopNumRes(int num) {
        return whiteTopNumRes[num];
    }
    /**
     * Bottom-half lookup with the same 0 to 9 range as getTopNumRes.
     */
    private int getBottomNumRes(int num) {
        return whiteBottomNumRes[num];
    }
}
