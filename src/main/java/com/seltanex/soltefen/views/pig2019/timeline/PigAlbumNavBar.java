/*
 * A side drawer for an album timeline that slides horizontally between translationX 0 (open) and
 * MAX_DISTANCE (closed). It holds an expandable navigator list and a vertical drag handle that
 * scrubs the timeline. Touches on the handle and the content go through one gesture routine, which
 * decides once per gesture whether the finger is dragging the drawer or scrubbing. The list has
 * its own horizontal drag-to-close detector, and both routines share the same press fields. Picks
 * in the list and the jump bar post EventBus events and close the drawer. Scrubbing reports a 0–1
 * fraction to ScrollTimelineListener and widens the handle into a date label, which shrinks back
 * after 500 ms without movement.
 */
package com.seltanex.soltefen.views.pig2019.timeline;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.familytree.memberlist.adapters.MemberTimelineNavAdapter;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineNavBean;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyDateJumpDialog;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyScrollToEvent;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.ColorGradientUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class PigAlbumNavBar extends RelativeLayout implements View.OnClickListener{

    /**
     * Horizontal offset of the fully closed drawer. Every open/closed test compares translationX
     * with this value exactly.
     */
    private static final int MAX_DISTANCE = DeviceUtils.dpToPx(280);
    /**
     * Finger travel that must be passed before a gesture counts as a drag. It is also the release
     * threshold that decides which way the drawer settles.
     */
    private static final int MIN_DRAG_DISTANCE = DeviceUtils.dpToPx(15);
    /**
     * Vertical range the drag handle's top margin is clamped to while scrubbing. These values are
     * computed once at class load, from the screen height DeviceUtils reports at that time.
     */
    private static final int DRAG_MIN_HEIGHT = (int) ResourceUtils.getDimension(R.dimen.album_drag_bar_top_margin);
    private static final int DRAG_MAX_HEIGHT = DeviceUtils.screenHPixels - (int) ResourceUtils.getDimension(R.dimen.album_drag_bar_bottom_margin);
    private static final int MAX_DATE_DRAG_BAR_WIDTH = DeviceUtils.dpToPx(190);
    private static final int MIN_DATE_DRAG_BAR_WIDTH = DeviceUtils.dpToPx(56);
    /**
     * Backdrop behind the drawer. It is assigned from outside and is dereferenced by
     * setTranslationX and animToX, so it must be set before init() or any drawer movement.
     */
    public View navBG;

    /**
     * Press snapshot written on ACTION_DOWN by both touch routines. It holds the raw finger
     * position and the drawer translation at that moment.
     */
    float pressX,pressY,pressPositionX,pressPositionY;
    private View bg;
    ExpandableListView lvNavigator;
    MemberTimelineNavAdapter mAdapter;

    /**
     * Per-gesture state for onTouchEvent. DETECT lasts until one axis passes MIN_DRAG_DISTANCE,
     * and the mode is reset to DETECT on every release or cancel.
     */
    private final int DRAG_MODE_DETECT = 0;
    private final int DRAG_MODE_SCROLL_TIMELINE = 1;
    private final int DRAG_MODE_DRAG_DRAWER = 2;
    int dragMode = DRAG_MODE_DETECT;

    private ViewGroup dragBar;
    private ViewGroup dragBarNormalState;
    private TextView dragBarPressState;

    /**
     * Latched true once a list gesture has been judged a horizontal drag, so later moves keep
     * dragging even if the vertical offset grows.
     */
    boolean isListToDratClose = false;
    private final ColorGradientUtils mColorGradientUtil = new ColorGradientUtils(ResourceUtils.getColorResource(R.color.black_80), ResourceUtils.getColorResource(R.color.transparent));
    private ScrollTimelineListener scrollTimelineListener;
    private DateDragBarTextProvider dateDragBarTextProvider;
    private String showDateDragBarStr;
    /**
     * Width the handle is headed to, not its measured width. showDateDragBarText compares against
     * it to avoid restarting the widen animation on every move.
     */
    private int dateDragBarWidth = MIN_DATE_DRAG_BAR_WIDTH;

    /**
     * Switches the adapter to memberId, then fills it in birthday layout when that member has a
     * birthday, otherwise in date layout.
     */
    public void refreshNav(String memberId, LinkedHashMap<Integer, List<Integer>> pdatas){
        mAdapter.setMemberId(memberId);

        IMember m = MemberProvider.getInstance().getMemberById(memberId);
        if(m != null && m.getMBirthday() != null) {
            mAdapter.setDataWithBirthday(pdatas);
        } else {
            mAdapter.setDataWithDate(pdatas);
        }
    }

    public void refreshMember(String memberId) {
        mAdapter.setMemberId(memberId);
    }

    /**
     * Same layout choice as refreshNav, but the member is found from the adapter's current baby
     * id. refreshNav or refreshMember should have set it first.
     */
    public void refreshData(LinkedHashMap<Integer, List<Integer>> pdatas){
        IMember m = MemberProvider.getInstance().getMemberByBabyId(mAdapter.getBabyId());
        if(m != null && m.getMBirthday() != null) {
            mAdapter.setDataWithBirthday(pdatas);
        } else {
            mAdapter.setDataWithDate(pdatas);
        }
    }

    public PigAlbumNavBar(Context context) {
        super(context);
        initView();
    }

    public PigAlbumNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PigAlbumNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout and wires every listener. The handle and the content share onTouchEvent,
     * while the list uses its own detector so it can still scroll and take clicks.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pig_album_nav_bar, this, true);
        dragBar = findViewById(R.id.pig_album_nav_drag_bar);
        dragBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(v, event);
            }
        });
        dragBarNormalState = findViewById(R.id.pig_album_nav_drag_bar_iv);
        dragBarPressState = findViewById(R.id.pig_album_nav_drag_bar_tv);
        findViewById(R.id.pig_album_nav_content).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(v, event);
            }
        });
        // Top padding equal to the status bar height keeps the content below the status bar.
        findViewById(R.id.pig_album_nav_content).setPadding(0, DeviceUtils.statusBarHeight, 0, 0);
        bg = findViewById(R.id.pig_album_nav_bg);
        bg.setOnClickListener(this);
        // The jump bar closes the drawer and asks, through EventBus, for the date-jump dialog.
        findViewById(R.id.pig_album_nav_jump_date_bar).setOnClickListener((v) -> {
            animToX(MAX_DISTANCE);
            EventBus.getDefault().post(new ToBabyDateJumpDialog());
        });

        lvNavigator = findViewById(R.id.lvNavigator);
        lvNavigator.setGroupIndicator(null);
        lvNavigator.setDivider(null);
        lvNavigator.setChildDivider(null);
        mAdapter = new MemberTimelineNavAdapter(getContext());
        lvNavigator.setAdapter(mAdapter);

        // Returns false unless a horizontal drag is in progress, so vertical moves and taps still
        // reach the ExpandableListView.
        lvNavigator.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isListToDratClose = false;
                        pressX = event.getRawX();
                        pressY = event.getRawY();
                        pressPositionX = getTranslationX();

                        // Stops ancestors from intercepting the rest of this gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        float nowdistance;
                        // Release rule, shared with onTouchEvent. With no net travel the drawer
                        // toggles from where it was pressed. A leftward pull of at least 15dp
                        // opens it, and a shorter one closes it. A rightward push of at least 15dp
                        // closes it, and a shorter one opens it. For example, −40dp ends at 0,
                        // while +10dp ends at 0 as well.
                        if(isListToDratClose) {
                            isListToDratClose = false;
                            nowdistance = event.getRawX() - pressX;
                            if(nowdistance == 0f) {
                                if(pressPositionX == MAX_DISTANCE) {
                                    animToX( 0);
                                } else {
                                    animToX( MAX_DISTANCE);
                                }
                            } else if(nowdistance < 0) {
                                if(Math.abs(nowdistance) < MIN_DRAG_DISTANCE) {
                                    animToX( MAX_DISTANCE);
                                } else {
                                    animToX( 0);
                                }
                            } else {
                                if(Math.abs(nowdistance) < MIN_DRAG_DISTANCE) {
                                    animToX( 0);
                                } else {
                                    animToX( MAX_DISTANCE);
                                }
                            }
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float endX = event.getRawX();
                        float endY = event.getRawY();
                        float distanceX = endX - pressX;
                        float distanceY = endY - pressY;

                        // A drag starts only when horizontal travel passes the threshold while
                        // vertical travel stays under it. A diagonal swipe of 30dp by 20dp
                        // therefore keeps scrolling the list.
                        if(isListToDratClose || (Math.abs(distanceX) > MIN_DRAG_DISTANCE && Math.abs(distanceY) < MIN_DRAG_DISTANCE)) {
                            isListToDratClose = true;
                            // The new offset is relative to where the drawer was at press time,
                            // clamped to 0..MAX_DISTANCE.
                            nowdistance = pressPositionX + distanceX;
                            if(nowdistance < 0) {
                                nowdistance = 0f;
                            } else if(nowdistance > MAX_DISTANCE) {
                                nowdistance = MAX_DISTANCE;
                            }

                            setTranslationX( nowdistance);
                            return true;
                        }

                        break;
                }
                return false;
            }
        });
        // Returning true consumes every group click, so the list never expands or collapses a
        // group by itself. Expansion is driven only by the code below.
        lvNavigator.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            MemberTimelineNavBean b = mAdapter.getGroup(groupPosition);
            switch (b.type) {
                // Today and birthday groups jump the timeline to their month, reset the adapter's
                // expansion and selection, and close the drawer. Birthday does this only when it
                // has data.
                case MemberTimelineNavBean.TYPE_TODAY:
                    EventBus.getDefault().post(new ToBabyScrollToEvent(b.getMonth(), 0));
                    mAdapter.setCurrentExpendItemIndex(0);
                    mAdapter.setCurrentSelectChildItemIndex(0, -1);
                    animToX(MAX_DISTANCE);
                    break;
                case MemberTimelineNavBean.TYPE_BIRTHDAY:
                    if(b.hasData) {
                        EventBus.getDefault().post(new ToBabyScrollToEvent(b.getMonth(), 0));
                        mAdapter.setCurrentExpendItemIndex(0);
                        mAdapter.setCurrentSelectChildItemIndex(0, -1);
                        animToX(MAX_DISTANCE);
                    }
                    break;
                default:
                    // Type 3 groups only expand when they have data; any other type always toggles
                    if(b.type != MemberTimelineNavBean.TYPE_PRE_BIRTHDAY || b.hasData) {
                        try {
                            if(lvNavigator.isGroupExpanded(groupPosition)){
                                lvNavigator.collapseGroup(groupPosition);
                                // The arrow is the view tagged with the group position. If no such
                                // view is found, the animation call throws, and the catch below
                                // logs it.
                                ImageView iv_arrow = lvNavigator.findViewWithTag(groupPosition);
                                iv_arrow.startAnimation(toUpRotateAnimation(200, iv_arrow));
                                // Index 0 also stands for "nothing expanded", which is why the
                                // collapse of a previous group below is skipped when prev is 0.
                                mAdapter.setCurrentExpendItemIndex(0);
                            }else{
                                int prev = mAdapter.getCurrentExpendGroupItemIndex();
                                if(prev > 0){
                                    // Keeps at most one group open by collapsing the previously
                                    // expanded one first.
                                    lvNavigator.collapseGroup(prev);
                                }
                                lvNavigator.expandGroup(groupPosition);
                                mAdapter.setCurrentExpendItemIndex(groupPosition);

                                ImageView iv_arrow = lvNavigator.findViewWithTag(groupPosition);
                                iv_arrow.startAnimation(toDownRotateAnimation(200, iv_arrow));
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    break;
            }
            return true;
        });
        // Children without data return true to swallow the click. A child with data marks the
        // selection, refreshes the list, scrolls the timeline to its month and closes the drawer.
        lvNavigator.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            MemberTimelineNavBean b = mAdapter.getChild(groupPosition, childPosition);
            if(b != null && b.hasData) {
                mAdapter.setCurrentSelectChildItemIndex(groupPosition, childPosition);
                mAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new ToBabyScrollToEvent(b.getMonth(), 0));
                animToX(MAX_DISTANCE);
                return false;
            }

            return true;
        });
    }

    /**
     * Starts the drawer closed. Because setTranslationX is overridden, this also sets the handle
     * state and the backdrop colour, so navBG must already be set.
     */
    public void init() {
        setTranslationX(MAX_DISTANCE);
    }

    /**
     * Rotates the arrow from 180° back to 0° around its centre. When it ends, the animation is
     * cleared and the list is refreshed, so the row is drawn from adapter state instead of the
     * filled-after rotation.
     */
    private RotateAnimation toDownRotateAnimation(long duration, View v){

        RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
                if(mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    private RotateAnimation toUpRotateAnimation(long duration, View v){
        RotateAnimation animation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
                if(mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * Gesture routine for the drag handle and the content. It always returns true, so these views
     * receive the whole gesture.
     */
    private boolean onTouchEvent(View v, MotionEvent event) {
        float nowDistance;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressX = event.getRawX();
                pressY = event.getRawY();
                pressPositionX = getTranslationX();
                pressPositionY = getTranslationY();
                dragMode = DRAG_MODE_DETECT;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = event.getRawX();
                float endY = event.getRawY();
                float distanceX = endX - pressX;
                float distanceY = endY - pressY;
                switch (dragMode) {
                    case DRAG_MODE_DETECT:
                        // Vertical movement is checked first and wins only while the drawer is
                        // fully closed. With the drawer open, any axis passing the threshold ends
                        // up dragging the drawer.
                        if(Math.abs(distanceY) > MIN_DRAG_DISTANCE && !isDrawberOpen()) {
                            dragMode = DRAG_MODE_SCROLL_TIMELINE;
                            if(scrollTimelineListener != null)
                                scrollTimelineListener.onScrollStateChange(true);
                        } else if(Math.abs(distanceX)> MIN_DRAG_DISTANCE) {
                            dragMode = DRAG_MODE_DRAG_DRAWER;
                        }
                        break;
                    case DRAG_MODE_DRAG_DRAWER:
                        nowDistance = pressPositionX + distanceX;
                        if(nowDistance < 0) {
                            nowDistance = 0f;
                        } else if(nowDistance > MAX_DISTANCE) {
                            nowDistance = MAX_DISTANCE;
                        }

                        setTranslationX( nowDistance);
                        break;
                    case DRAG_MODE_SCROLL_TIMELINE:
                        // Scrub position follows the raw finger Y, clamped to the handle range.
                        // For example, with a range of 100..1700 and a finger at 900, the handle's
                        // top margin becomes 900 and the listener receives (900−100)/1600 = 0.5.
                        int bgY = (int) endY;

                        if(bgY < DRAG_MIN_HEIGHT)
                            bgY = DRAG_MIN_HEIGHT;
                        else if(bgY > DRAG_MAX_HEIGHT) {
                            bgY = DRAG_MAX_HEIGHT;
                        }

                        moveDragDateBar(true, bgY);

                        if(scrollTimelineListener != null)
                            scrollTimelineListener.notifyScrollTo(((float)(bgY-DRAG_MIN_HEIGHT))/(DRAG_MAX_HEIGHT - DRAG_MIN_HEIGHT));
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                nowDistance = event.getRawX() - pressX;
                switch (dragMode) {
                    // A press released without passing the threshold is a tap, and it toggles the
                    // drawer. It is judged by the current offset, not the offset at press time.
                    case DRAG_MODE_DETECT:
                        if(getTranslationX() == MAX_DISTANCE)
                            animToX( 0);
                        else
                            animToX( MAX_DISTANCE);
                        break;
                    case DRAG_MODE_DRAG_DRAWER:
                        if(nowDistance == 0f) {
                            if(pressPositionX == MAX_DISTANCE) {
                                animToX( 0);
                            } else {
                                animToX( MAX_DISTANCE);
                            }
                        } else if(nowDistance < 0) {
                            if(Math.abs(nowDistance) < MIN_DRAG_DISTANCE) {
                                animToX(MAX_DISTANCE);
                            } else {
                                animToX( 0);
                            }
                        } else {
                            if(Math.abs(nowDistance) < MIN_DRAG_DISTANCE) {
                                animToX( 0);
                            } else {
                                animToX( MAX_DISTANCE);
                            }
                        }
                        break;
                    case DRAG_MODE_SCROLL_TIMELINE:
                        if(scrollTimelineListener != null)
                            scrollTimelineListener.onScrollStateChange(false);
                        break;
                }
                dragMode = DRAG_MODE_DETECT;
                break;
        }

        return true;
    }

    public void openDrawer() {
        animToX( 0);
    }

    public void closeDrawer() {
        animToX( MAX_DISTANCE);
    }

    /**
     * True for any offset short of fully closed, including a drawer in the middle of an animation
     * or a drag.
     */
    public boolean isDrawberOpen() {
        return getTranslationX() < MAX_DISTANCE;
    }

    /**
     * Animates to toX with the view's shared property animator. The listener is cleared at end or
     * cancel, so it does not fire again for later animate() calls on this view.
     */
    private void animToX(float toX) {
        animate()
                .translationX(toX)
                .setListener(new THAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // At rest the backdrop gets a fixed colour: transparent when closed,
                        // black_60 otherwise.
                        if(getTranslationX() == MAX_DISTANCE) {
                            navBG.setBackgroundColor(ResourceUtils.getColorResource(R.color.transparent));
                            setDragBarState(false);
                        } else {
                            navBG.setBackgroundColor(ResourceUtils.getColorResource(R.color.black_60));
                            setDragBarState(true);
                        }
                        animate().setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        setDragBarState(getTranslationX() != MAX_DISTANCE);
                        animate().setListener(null);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // When starting from closed, the open state is applied immediately, so the
                        // handle hides and the backdrop click catcher appears as the drawer begins
                        // to move.
                        if(getTranslationX() == MAX_DISTANCE) {
                            setDragBarState(true);
                        }
                    }
                })
                .start();
    }

    /**
     * Every manual offset updates the handle state and tints the backdrop with
     * offset/MAX_DISTANCE. For example, 140dp of 280dp passes 0.5 to the gradient helper built
     * from black_80 and transparent.
     */
    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        setDragBarState(translationX >= MAX_DISTANCE ? false : true);
        navBG.setBackgroundColor(mColorGradientUtil.getColor(translationX / (float) MAX_DISTANCE));
    }

    /**
     * Open shows bg, the full-area click target that closes the drawer, and hides the handle.
     * Closed does the reverse. The arrow inside the drawer rotates to 180° or 0° to match.
     */
    private void setDragBarState(boolean isOpen) {
        if(isOpen) {
            this.findViewById(R.id.pig_album_nav_drag_bar_ivv).animate().rotation(180f).start();
            bg.setVisibility(VISIBLE);
            dragBar.setVisibility(GONE);
        } else {
            this.findViewById(R.id.pig_album_nav_drag_bar_ivv).animate().rotation(0f).start();
            bg.setVisibility(GONE);
            dragBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        animToX( MAX_DISTANCE);
    }

    public void setScrollTimelineListener(ScrollTimelineListener s) {
        scrollTimelineListener = s;
    }

    public void setDateDragBarTextProvider(DateDragBarTextProvider dateDragBarTextProvider) {
        this.dateDragBarTextProvider = dateDragBarTextProvider;
    }

    /**
     * 滚动Drag Bar
     * @param gestureDirectionParam 滑动的方向数值[0-1]
     */
    public void scrollDateBar(float gestureDirectionParam) {
        if(gestureDirectionParam < 0 || gestureDirectionParam > 1) {
            gestureDirectionParam = 0;
        }
        moveDragDateBar(false, (int) (DRAG_MIN_HEIGHT + gestureDirectionParam * (DRAG_MAX_HEIGHT - DRAG_MIN_HEIGHT)));
    }

    /**
     * Places the handle by setting its top margin to y. The date label is refreshed only during a
     * finger scrub.
     */
    private void moveDragDateBar(boolean showText, int y) {
        ViewHelper.resetLayoutParams(dragBar)
                .setTopMargin(y)
                .requestLayout();
        if(showText)
            showDateDragBarText();
    }

    /**
     * 显示Drag Bar对应的文字
     */
    public void showDateDragBarText() {
        if(dateDragBarTextProvider != null) {
            showDateDragBarStr = dateDragBarTextProvider.getDateDragBarText();
            if(showDateDragBarStr != null) {
                if(showDateDragBarPS == null) {
                    // The subject is created lazily on first use and then reused. Its subscriber
                    // runs on the main thread because it touches views.
                    showDateDragBarPS = PublishSubject.create();
                    showDateDragBarPS.debounce(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseRxSubscriber<String>() {
                                @Override
                                public void onNext(String s) {
                                    showDateBar(null);
                                    showDateDragBarAnim(MIN_DATE_DRAG_BAR_WIDTH);
                                    dateDragBarWidth = MIN_DATE_DRAG_BAR_WIDTH;
                                }
                            });
                }

                showDateDragBarPS.onNext("");
                if(dateDragBarWidth < MAX_DATE_DRAG_BAR_WIDTH) {
                    dateDragBarWidth = MAX_DATE_DRAG_BAR_WIDTH;
                    showDateDragBarAnim(dateDragBarWidth);
                } else {
                    showDateBar(showDateDragBarStr);
                }
            }
        }
    }

    private ValueAnimator dateDragBarAnim;
    private PublishSubject showDateDragBarPS;
    /**
     * Animates the handle width from its current measured width to targetWidth. Any running
     * animation is stripped of listeners and cancelled first, so two animations never write the
     * width at once.
     */
    private void showDateDragBarAnim(int targetWidth) {
        if(dateDragBarAnim != null) {
            dateDragBarAnim.removeAllUpdateListeners();
            dateDragBarAnim.cancel();
        }
        dateDragBarAnim = ValueAnimator.ofInt(dragBar.getMeasuredWidth(), targetWidth);
        dateDragBarAnim.addUpdateListener((animation) -> {
            int v = (int)animation.getAnimatedValue();
            ViewHelper.resetLayoutParams(dragBar)
                    .setWidth(v)
                    .requestLayout();
            // On the final frame the animator is dropped. Text is shown only after widening, never
            // after shrinking.
            if(v == targetWidth) {
                dateDragBarAnim.removeAllUpdateListeners();
                dateDragBarAnim = null;
                if(targetWidth == MAX_DATE_DRAG_BAR_WIDTH)
                    showDateBar(showDateDragBarStr);
            }
        });
        dateDragBarAnim.start();
    }

    /**
     * An empty string shows the icon state. Otherwise the label shows showDateDragBarStr, not the
     * parameter, with four spaces of padding, and its width is set to 60dp plus the measured width
     * of that text.
     */
    private void showDateBar(String str) {
        if(TextUtils.isEmpty(str)) {
            dragBarPressState.setText(null);
            dragBarNormalState.setVisibility(View.VISIBLE);
            dragBarPressState.setVisibility(View.GONE);
        } else {
            dragBarPressState.setText(showDateDragBarStr + "    ");
            ViewHelper.resetLayoutParams(dragBarPressState)
                    .setWidth((int) (DeviceUtils.dpToPx(60) + StringHelper.getTextWidth(dragBarPressState.getPaint(), dragBarPressState.getText().toString(), 0, dragBarPressState.getText().length())))
                    .requestLayout();
            dragBarNormalState.setVisibility(View.GONE);
            dragBarPressState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the host that owns the timeline. It is told when a handle scrub starts and
     * stops, and receives the position fraction during it.
     */
    public interface ScrollTimelineListener {
        /**
         * 当拖动状态改变后调用此方法
         * @param isDragScroll true：进入拖动；false：停止拖动
         */
        void onScrollStateChange(boolean isDragScroll);

        /**
         * 拖动bar拖动后返回的拖动距离百分比，[0-1]
         * @param toDistancePercent
         */
        void notifyScrollTo(float toDistancePercent);
    }

    /**
     * Queried on each scrub move and each showDateDragBarText call. A null result leaves the label
     * as it is.
     */
    public interface DateDragBarTextProvider {
        String getDateDragBarText();
    }
}
