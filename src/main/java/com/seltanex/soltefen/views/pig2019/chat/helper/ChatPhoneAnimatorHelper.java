/*
 * Animates one chat row between a closed state and an open state that reveals an audio button next
 * to the phone icon. show() and hide() run 300 ms ValueAnimators over a 0 to 1 progress, and
 * showUIHandler turns each frame's progress into translation, rotation, alpha and divider padding
 * on the views passed to setTarget. The mode field tracks Close, Animator and Open, and is copied
 * into the bound Pig2019ChatVM when an animation starts or ends, so setVM can restore a rebound
 * row without animating. setTarget must run before setVM or any animation, because those touch the
 * views and the VM directly. A nested RecyclerView touch listener closes whichever row is open
 * when a touch lands outside its phone and audio icons.
 */
package com.seltanex.soltefen.views.pig2019.chat.helper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.pig2019.chat.model.Pig2019ChatVM;
import com.seltanex.soltefen.views.pig2019.chat.rv.Pig2019ChatConversationVH;
import com.seltanex.soltefen.widgets.DeviceBatteryView;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

public class ChatPhoneAnimatorHelper {

    /**
     * Animator means a show or hide is running or queued; toggle() ignores taps in that state.
     */
    public enum PhoneUIMode {
        Open,
        Close,
        Animator,
    }

    private static final int ANIMATOR_DURATION = 300;
    /**
     * Pixel distance that leftContent and the audio icon slide left when fully open.
     */
    private static final int LEFT_CONTENT_TRANSLATION_X = DeviceUtils.dpToPx(72);
    private static final int PHONE_ROTATION = 360;
    private static final int VERTICAL_DIVIDER_HEIGHT = DeviceUtils.dpToPx(32);
    /**
     * tvAudioLabel sits this far to the right when closed and slides to zero when open.
     */
    private static final int AUDIO_LABEL_TRANSLATION_X = DeviceUtils.dpToPx(144);
    private static final int SHOW_DURATION = ANIMATOR_DURATION;
    private static final int HIDE_DURATION = ANIMATOR_DURATION;

    /**
     * IN
     */
    private Pig2019ChatVM vm;
    private OnActionListener onActionListener;

    /**
     * OUT
     */
    private PhoneUIMode mode = PhoneUIMode.Close;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Saved visibility of the battery text, taken before it is hidden on open and restored on
     * close. It stays GONE until the first save.
     */
    private int originVisibility = View.GONE;

    /* view */
    private ImageView imgPhone;
    private ImageView imgAudio;
    private DeviceBatteryView deviceBatteryView;
    private TextView tvDeviceBattery;
    private View audioDividerLeft;
    private View audioDividerRight;
    private TextView tvPhoneLabel;
    private TextView tvAudioLabel;
    private ViewGroup leftContent;

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void setVM(Pig2019ChatVM conversationVM) {
        this.vm = conversationVM;
        // A null or Close mode restores the closed look. Any other value, including Animator left
        // by an interrupted animation, snaps straight to fully open.
        if (conversationVM.mode != null && conversationVM.mode != PhoneUIMode.Close) {
            mode = PhoneUIMode.Open;
            afterUIHandler(1);
        } else {
            mode = PhoneUIMode.Close;
            afterUIHandler(0);
        }
    }

    public void setTarget(ViewGroup leftContent,
                          ImageView imgPhone,
                          ImageView imgAudio,
                          DeviceBatteryView deviceBatteryView,
                          TextView tvDeviceBattery,
                          View audioDividerLeft,
                          View audioDividerRight,
                          TextView tvPhoneLabel,
                          TextView tvAudioLabel) {
        this.leftContent = leftContent;
        this.imgPhone = imgPhone;
        this.imgAudio = imgAudio;
        this.deviceBatteryView = deviceBatteryView;
        this.tvDeviceBattery = tvDeviceBattery;
        this.audioDividerLeft = audioDividerLeft;
        this.audioDividerRight = audioDividerRight;
        this.tvPhoneLabel = tvPhoneLabel;
        this.tvAudioLabel = tvAudioLabel;
        // The audio icon starts hidden. Its click acts only in Open mode, so taps during an
        // animation or during the hide delay are dropped.
        this.imgAudio.setVisibility(View.GONE);
        this.imgAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode != PhoneUIMode.Open) {
                    return;
                }
                hideDelay();
                if (onActionListener != null) {
                    onActionListener.onClickAudio();
                }
            }
        });
    }

    public PhoneUIMode getCurrentMode() {
        // Reads the VM's saved mode rather than the local field; it is null before setVM.
        return vm == null ? null : vm.mode;
    }

    /**
     * Open schedules a hide and reports the phone tap, Close animates open, and Animator ignores
     * the tap.
     */
    public void toggle() {
        if (mode == PhoneUIMode.Open) {
            hideDelay();
            if (this.onActionListener != null) {
                this.onActionListener.onClickPhone();
            }
        } else if (mode == PhoneUIMode.Close) {
            show();
        } else if (mode == PhoneUIMode.Animator) {
            //nop
        }
    }

    public void show() {
        // The animator and its listeners are built on first use and reused for every later show.
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofFloat(0, 1).setDuration(SHOW_DURATION);
            showAnimator.addListener(new THAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mode = PhoneUIMode.Animator;
                    // vm must already be set, since the listener writes the mode straight into it.
                    vm.mode = mode;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mode = PhoneUIMode.Open;
                    vm.mode = mode;
                    imgAudio.setClickable(true);
                }
            });
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    showUIHandler(value);
                }
            });
        }
        imgAudio.setVisibility(View.VISIBLE);
        // Saved before hiding, so the end listener of hide, or afterUIHandler(0), can restore it.
        originVisibility = tvDeviceBattery.getVisibility();
        tvDeviceBattery.setVisibility(View.GONE);
        showAnimator.start();
    }

    public void hideDelay() {
        // Set at once so toggle and the audio click ignore taps during the one-second wait.
        // vm.mode stays Open until hide's animator actually starts.
        mode = PhoneUIMode.Animator;
        ThreadHelper.postUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 1, TimeUnit.SECONDS);
    }

    public void hide() {
        if (hideAnimator == null) {
            // Runs from 1 down to 0 through the same showUIHandler, so hiding replays the show
            // frames in reverse.
            hideAnimator = ValueAnimator.ofFloat(1, 0).setDuration(HIDE_DURATION);
            hideAnimator.addListener(new THAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mode = PhoneUIMode.Animator;
                    vm.mode = mode;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mode = PhoneUIMode.Close;
                    vm.mode = mode;
                    imgAudio.setVisibility(View.GONE);
                    imgAudio.setClickable(false);
                    tvDeviceBattery.setVisibility(originVisibility);
                }
            });
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    showUIHandler(value);
                }
            });
        }
        hideAnimator.start();
    }

    private void showUIHandler(float value) {
        // For example, at value 0.5 leftContent shifts left by 36dp worth of pixels, and the three
        // icons are rotated 180 degrees.
        leftContent.setTranslationX(-value * LEFT_CONTENT_TRANSLATION_X);

        imgPhone.setRotation(PHONE_ROTATION * value);
        imgAudio.setRotation(PHONE_ROTATION * value);
        deviceBatteryView.setRotation(PHONE_ROTATION * value);

        imgAudio.setAlpha(value);

        audioDividerLeft.setAlpha(value);
        audioDividerRight.setAlpha(value);
        // At value 0 each divider gets half of 32dp as top and bottom padding (16dp each side); at
        // value 1 the padding is 0. The division is integer division after the cast.
        int padding = (int) ((1 - value) * VERTICAL_DIVIDER_HEIGHT) / 2;
        audioDividerLeft.setPadding(0, padding, 0, padding);
        audioDividerRight.setPadding(0, padding, 0, padding);

        imgAudio.setTranslationX(-value * LEFT_CONTENT_TRANSLATION_X);
        tvPhoneLabel.setAlpha(value);
        tvAudioLabel.setAlpha(value);
        tvAudioLabel.setTranslationX((1 - value) * AUDIO_LABEL_TRANSLATION_X);
    }

    /**
     * Applies a finished state without animating. Value 0 matches the end of hide and value 1
     * matches the end of show, including the saved battery-text visibility.
     */
    private void afterUIHandler(float value) {
        showUIHandler(value);
        if (value == 0) {
            imgAudio.setVisibility(View.GONE);
            imgAudio.setClickable(false);
            tvDeviceBattery.setVisibility(originVisibility);
        } else if (value == 1) {
            imgAudio.setVisibility(View.VISIBLE);
            imgAudio.setClickable(true);
            originVisibility = tvDeviceBattery.getVisibility();
            tvDeviceBattery.setVisibility(View.GONE);
        }
    }

    public interface OnActionListener {
        void onClickAudio();

        void onClickPhone();
    }

    /**
     * Intercepts touches while a row's phone UI is open. A touch on that row's phone or audio icon
     * passes through normally; any other touch closes the row and is consumed.
     */
    public static class ChatPhoneItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {

        /**
         * Bounds are inclusive and compared against the event's coordinates rounded to whole
         * pixels. With a null item, the test uses the container's own edges. Otherwise the
         * horizontal edges come from the item's left and right plus its translationX, and the
         * vertical edges come from the container's top plus the item's top and bottom.
         */
        private boolean isHit(MotionEvent event, View container, View pig2019Item) {
            boolean hit = false;
            if (event != null && container != null) {
                int x = Math.round(event.getX());
                int y = Math.round(event.getY());
                // [left, top, right, bottom]
                int[] bounds = new int[4];
                bounds[0] = pig2019Item == null
                        ? container.getLeft()
                        : pig2019Item.getLeft() + (int) pig2019Item.getTranslationX();
                bounds[2] = pig2019Item == null
                        ? container.getRight()
                        : pig2019Item.getRight() + (int) pig2019Item.getTranslationX();
                bounds[1] = container.getTop() + (pig2019Item == null ? 0 : pig2019Item.getTop());
                bounds[3] = pig2019Item == null
                        ? container.getBottom()
                        : container.getTop() + pig2019Item.getBottom();
                if (x >= bounds[0] && x <= bounds[2] && y >= bounds[1] && y <= bounds[3]) {
                    hit = true;
                }
            }
            return hit;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            // Only rows currently attached are scanned. If several rows report Open, the last one
            // in child order is used.
            int childCount = layoutManager.getChildCount();
            Pig2019ChatConversationVH hoLocked = null;

            // Get which Pig2019Data item is locked.
            for (int i = 0; i < childCount; i++) {
                View view = layoutManager.getChildAt(i);
                RecyclerView.ViewHolder ho = rv.getChildViewHolder(view);
                if (ho instanceof Pig2019ChatConversationVH) {
                    Pig2019ChatConversationVH messageChatVH = (Pig2019ChatConversationVH) ho;
                    if (messageChatVH.getPhoneMode() == PhoneUIMode.Open) {
                        hoLocked = messageChatVH;
                    }
                }
            }

            if (hoLocked != null) {
                boolean isHitPhone = false;
                // The touch must fall inside the row and also over either the phone icon or the
                // audio icon.
                isHitPhone = isHit(e, hoLocked.itemView, null)
                        && (isHit(e, hoLocked.itemView, hoLocked.imgPhone)
                        || isHit(e, hoLocked.itemView, hoLocked.imgAudio));
                if (isHitPhone) {
                    return super.onInterceptTouchEvent(rv, e);
                } else {
                    // Handle event
                    hoLocked.closePhone();
                    // Returning true intercepts this touch, so the row's children do not receive
                    // it.
                    return true;
                }
            } else {
                // Continue if no lock item.
                return super.onInterceptTouchEvent(rv, e);
            }
        }
    }
}
