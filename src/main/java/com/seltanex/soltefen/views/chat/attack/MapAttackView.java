/*
 * Attack control over a map of members. Tapping the button fires the current prop from a point
 * above the button, along an arrow angle clamped to ±60 degrees, at the member rects from
 * THMapView plus any visible extra target views. A long press opens BiuPropChooseDialog, and a
 * chosen prop updates the icon, the current type and AttackPropHelper's selection. onBeAttack
 * plays an incoming prop from a member's avatar toward a fixed point near the bottom centre.
 * initWithMap must be called before onAttack, onBeAttack or showChooseDialog, because it sets the
 * activity, the map view, the AttackHelper and the current type.
 */
package com.seltanex.soltefen.views.chat.attack;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.chat.attack.model.AnimType;
import com.seltanex.soltefen.views.chat.attack.model.THBiu;
import com.seltanex.soltefen.views.chat.attack.toAttack.AttackHelper;
import com.seltanex.soltefen.views.chat.attack.toAttack.ExplodeView;
import com.seltanex.soltefen.views.chat.map.THMapView;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapAttackView extends FrameLayout {

    /**
     * Bound in degrees for setDegree. 0 points straight up, and positive values rotate clockwise.
     */
    private static final float MAX_DEGREE = 60.f;

    @BindView(R.id.ivAttackArrow)
    ImageView ivAttackArrow;
    @BindView(R.id.ivAttack)
    ImageView ivAttack;

    /**
     * Source of the member rects used as attack targets, keyed by id. It is set only in
     * initWithMap.
     */
    THMapView mMapView;
    AnimType currentType;
    private OnLongClickTriggerListener onLongClickTriggerListener;

    public void setOnLongClickTriggerListener(OnLongClickTriggerListener listener) {
        onLongClickTriggerListener = listener;
    }

    private boolean menuOpen;
    AppCompatActivity activity;
    private float mDegree;

    /**
     * Extra views added to the targets on each attack, in insertion order. Each one's index
     * becomes part of its key.
     */
    private final List<View> extraTargets = new ArrayList<>();
    AttackHelper attackHelper;
    private int biuType;
    BiuPropChooseDialog chooseDialog;

    public MapAttackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.group_chat_map_attack_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Draws the attack animations into the activity's content view.
     */
    public void initWithMap(Activity activity, THMapView mapView, int biuType) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        initWithMap(activity, viewGroup, mapView, biuType);
    }

    public void initWithMap(Activity activity, ViewGroup viewGroup, THMapView mapView, int biuType) {
        this.activity = (AppCompatActivity) activity;
        this.biuType = biuType;
        attackHelper = new AttackHelper(viewGroup, new ExplodeView(activity));
        this.mMapView = mapView;
        updateDefaultProp();
        menuOpen = false;
    }

    public void setDegree(float degree) {
        // Clamps the angle, so 75 becomes 60 and -90 becomes -60. The same value rotates the arrow
        // and aims getBase.
        if (degree > MAX_DEGREE) {
            degree = MAX_DEGREE;
        } else if (degree < -MAX_DEGREE) {
            degree = -MAX_DEGREE;
        }
        this.mDegree = degree;
        ivAttackArrow.setRotation(mDegree);
    }

    public void updateDefaultProp() {
        AttackPropHelper.getInstance();
        AttackPropHelper.Biu defaultType = AnimType.getDefault();
        // Without a default prop, currentType keeps its previous value, which is null before the
        // first successful call.
        if (defaultType == null) {
            return;
        }
        currentType = new AnimType(AnimType.getDefault().type, 1);
        ivAttack.setImageBitmap(AnimType.getDefault().icon);
    }

    /**
     * Opening builds a new dialog each time. Closing dismisses only the last one created.
     */
    public void toggleMenu(boolean open) {
        if (open) {
            showChooseDialog();
        } else {
            if (chooseDialog != null) {
                chooseDialog.dismiss();
            }
        }
    }

    public void addExtraTarget(View target) {
        extraTargets.add(target);
    }

    @OnLongClick(R.id.btnAttack)
    boolean OnLongClick(View v) {
        SharedPreferenceProvider.getInstance().putAppSPBoolean("BIU_PROP_SWITCH_GUIDE_ONCE_SHOWN", true);
        toggleMenu(true);
        if (onLongClickTriggerListener != null) {
            onLongClickTriggerListener.onLongClickTrigger();
        }
        return true;
    }

    @OnClick(R.id.btnAttack)
    void onAttack(View v) {
        if (menuOpen) {
            toggleMenu(false);
        }
        HashMap<String, Rect> membersRects = mMapView.getMembersRect();
        // Each visible extra view becomes a target keyed "extra" plus its list index. Its rect
        // runs from the top edge, 0, down to the view's bottom, between the view's left and right.
        if (extraTargets != null && !extraTargets.isEmpty()) {
            for (int i = 0; i < extraTargets.size(); i++) {
                View view = extraTargets.get(i);
                if (view.getVisibility() == View.VISIBLE) {
                    membersRects.put("extra" + i, new Rect(view.getLeft(), 0, view.getRight(), view.getBottom()));
                }
            }
        }
        // Fires from getBase, the spot on the arrow's line just above this view. Then the prop's
        // sound plays, the button is squashed, and AttackPropHelper is told the type was used.
        attackHelper.attack(getBase(), membersRects, currentType, mDegree, biuType);
        AnimSoundHelper.playSound(currentType.type);
        // With the pivot at the bottom edge, the 0.8 vertical squash over 100 ms pulls the button
        // down toward its base. The scale is reset to 1 when the animation ends.
        v.setPivotY(v.getMeasuredHeight());
        v.animate().setDuration(100).scaleY(0.8f).setListener(new THAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setScaleX(1);
                v.setScaleY(1);
            }
        }).start();
        AttackPropHelper.getInstance().onClickBiu(currentType.type);
    }

    public void onBeAttack(String uuid, THBiu biu) {
        HashMap<String, Rect> membersRect = mMapView.getMembersRect();
        // Attacks from members absent from the map's rects are ignored.
        Rect toViewRect = membersRect.get(uuid);
        if (toViewRect != null) {
            int itemWidth = DeviceUtils.dpToPx(20D);
            final int centerX = toViewRect.centerX();
            // Moves the start point 20dp below the rect's centre, toward the avatar.
            final int centerY = toViewRect.centerY() + DeviceUtils.dpToPx(20D);//偏移头像
            Rect fromViewRect = new Rect(centerX - itemWidth, centerY - itemWidth,
                                         centerX + itemWidth, centerY + itemWidth);
            HashMap<String, Rect> fromRect = new HashMap<>();
            Rect base2 = getBase2();
            fromRect.put("base", base2);
            // The point is base2's centre minus the member rect's centre. For example, base2
            // centred at (540, 1700) and a member centred at (300, 500) give (240, 1200).
            attackHelper.attack(fromViewRect, fromRect, new AnimType(biu.type, biu.count), new Point(
                    (base2.left + base2.right - toViewRect.left - toViewRect.right) / 2,
                    (base2.top + base2.bottom - toViewRect.top - toViewRect.bottom) / 2
            ), biuType);
        }
    }

    private Rect getBase() {
        int itemWidth = DeviceUtils.dpToPx(20D);
        int centerX = DeviceUtils.screenWPixels / 2;
        int centerY = (getTop() + getBottom()) / 2;
        // distance is half this view's height plus half of itemWidth, using integer division. The
        // point is then placed that far from the view's centre along the arrow's angle. For
        // example, if dpToPx(20) is 60 and the view spans 1000 to 1200, distance is 100 + 30 =
        // 130. At 30 degrees that gives deltaX 65 and deltaY 112, so the centre lands at screen
        // mid x + 65 and y 988.
        double distance = (centerY - getTop()) + itemWidth / 2;//获取两点距离
        double deltaX = Math.sin(Math.toRadians(mDegree)) * distance;
        double deltaY = Math.cos(Math.toRadians(mDegree)) * distance;
        int toX = centerX + (int) deltaX;
        int toY = centerY - (int) deltaY;
        return new Rect(toX - itemWidth, toY - itemWidth, toX + itemWidth, toY + itemWidth);
    }

    private Rect getBase2() {
        // Here itemWidth is 20 raw pixels, not dp. The rect is 40 px wide and 60 px tall, centred
        // horizontally, with its lower edge 20 px plus 60dp above this view's bottom.
        int itemWidth = 20;
        return new Rect(DeviceUtils.screenWPixels / 2 - itemWidth, getBottom() - itemWidth * 4 - DeviceUtils.dpToPx(60D),
                DeviceUtils.screenWPixels / 2 + itemWidth, getBottom() - itemWidth - DeviceUtils.dpToPx(60D));
    }

    private void showChooseDialog() {
        List<AttackPropHelper.Biu> list = AttackPropHelper.getInstance().getAttackList();
        // With no props to choose from, nothing is shown.
        if (list == null || list.size() == 0) {
            return;
        }
        if (activity != null) {
            chooseDialog = new BiuPropChooseDialog();
        }
        chooseDialog.setDefaultType(currentType.type);
        // The choice updates the icon and currentType.type in place. Later attacks fire the new
        // type without rebuilding currentType.
        chooseDialog.setListener(biu -> {
            ivAttack.setImageBitmap(biu.icon);
            currentType.type = biu.type;
            AttackPropHelper.setSelect(biu);
        });
        chooseDialog.show(activity.getSupportFragmentManager());
    }

    public interface OnLongClickTriggerListener {
        void onLongClickTrigger();
    }
}
