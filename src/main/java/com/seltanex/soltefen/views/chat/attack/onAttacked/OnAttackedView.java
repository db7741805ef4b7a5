/*
 * A full-screen overlay that rains prop bitmaps, driven by Handler runnables that each repost
 * themselves every 40 ms and add batches to propList. play runs one AnimType in rounds. playList
 * queues several types and drains them one batch per tick, with a CollectionMessageProp drawing a
 * row per type. onDraw advances every prop one frame, drops finished props and keeps invalidating
 * while any remain. stop clears all state and pending callbacks, and runs on detach.
 */
package com.seltanex.soltefen.views.chat.attack.onAttacked;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.chat.attack.AnimSoundHelper;
import com.seltanex.soltefen.views.chat.attack.model.AnimType;
import com.seltanex.soltefen.views.chat.attack.onAttacked.prop.AttackProp;
import com.seltanex.soltefen.views.chat.attack.onAttacked.prop.CollectionMessageProp;
import com.seltanex.soltefen.views.chat.attack.onAttacked.prop.MessageProp;
import com.seltanex.soltefen.views.chat.attack.onAttacked.prop.Prop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class OnAttackedView extends View {

    public OnAttackedView(Context context) {
        super(context);
        init();
    }

    public OnAttackedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OnAttackedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Pending types for group mode; the head is consumed first, and CollectionMessageProp holds
     * this same list.
     */
    private final List<AnimType> animQueue = new ArrayList<>();
    /**
     * ConcurrentLinkedQueue's iterator does not throw when batches are added while onDraw
     * iterates.
     */
    private final ConcurrentLinkedQueue<Prop> propList = new ConcurrentLinkedQueue<>();
    /**
     * Props that finished during the current frame, removed after the loop so the iteration is not
     * disturbed.
     */
    private  final List<Prop> endList = new ArrayList<>();
    private Bitmap plusBitmap;
    private MessageProp messageProp;
    private Bitmap typeName;
    /**
     * An empty string means nothing is playing; it is compared to decide whether to vibrate and
     * whether to grow typeCount.
     */
    private String lastType = "";
    private int typeCount;
    private Paint mPaint;
    private Handler mHandler;
    private CollectionMessageProp collectionMessageProp;

    private void init() {
        if (plusBitmap == null) {
            plusBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.num_x);
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        messageProp = new MessageProp(200, 40, null, mPaint);
        // The no-argument Handler uses the Looper of the thread that constructs the view.
        mHandler = new Handler();
    }

    boolean playGroup;
    /**
     * A non-null collectionMessageProp means a group loop is already running. That loop picks up
     * types appended by playList, but rows exist only for types present when it was built.
     */
    private void startGroupAnimate() {
        if (collectionMessageProp != null) {
            return;
        }
        playGroup = true;
        lastType = "";
        collectionMessageProp = new CollectionMessageProp(getContext(), animQueue, mPaint, plusBitmap);
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                if (animQueue.size() > 0) {
                    AnimType animType = animQueue.get(0);
                    // Vibrates once per change of type, not once per batch.
                    if (!lastType.equals(animType.type)) {
                        AnimSoundHelper.playVibrate();
                        lastType = animType.type;
                    }
                    List<AttackProp> attackProps = animType.getAttackPropsForList(getContext(), mPaint);
                    // Null means the head type is spent (count 0 or 15 batches). It is dropped,
                    // and the next tick starts the next type.
                    if (attackProps == null) {
                        animQueue.remove(0);
                    } else {
                        propList.addAll(attackProps);
                    }
                    postInvalidate();
                    mHandler.postDelayed(this, 40);
                } else {
                    // The loop ends without reposting; clearing this lets the next playList start
                    // a new group.
                    collectionMessageProp = null;
                }
            }
        };
        mHandler.post(mRunnable);
    }

    /**
     * Cancels group drawing; typeCount counts consecutive plays of the same type.
     */
    public void play(final AnimType animType) {
        playGroup = false;
        collectionMessageProp = null;
        if (lastType.equals(animType.type)) {
            typeCount++;
            if (typeName == null) {
                typeName = animType.getPropName();
            }
        } else {
            lastType = animType.type;
            typeCount = 1;
            typeName = animType.getPropName();
        }
        AnimSoundHelper.playVibrate();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                List<AttackProp> attackProps = animType.getAttackProps(getContext(), mPaint);
                if (attackProps != null) {
                    // Above 300 queued props the batch is dropped, but the loop keeps running
                    // until getAttackProps returns null.
                    if (propList.size() < 300) {
                        propList.addAll(attackProps);
                    }
                    postInvalidate();
                    mHandler.postDelayed(this, 40);
                }
            }
        };
        mHandler.post(mRunnable);
    }

    public void playList(List<AnimType> list) {
        animQueue.addAll(list);
        startGroupAnimate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /** 结束所有动画 **/
    public void stop() {
        propList.clear();
        endList.clear();
        animQueue.clear();
        collectionMessageProp = null;
        // Removes every pending runnable, which stops both the single and the group loops.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw is one animation step; AttackProp counts frames and ignores the 1/10 time
        // argument.
        for (Prop p : propList) {
            if (p.fresh(canvas, 1f/10)) {
                endList.add(p);
            }
        }
        propList.removeAll(endList);
        // Once every prop has ended, redrawing stops and the group rows are not drawn.
        if (propList.size() == 0) {
            endList.clear();
            return;
        }
        if (playGroup) {
            if (collectionMessageProp != null) {
                collectionMessageProp.draw(canvas, lastType);
            }
        }
        // Requests another frame at once, so the animation runs at the display rate while props
        // remain.
        invalidate();
    }
}
