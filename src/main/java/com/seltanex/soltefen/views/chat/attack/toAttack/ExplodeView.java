/*
 * A full-screen overlay that draws every registered ExplosionAnimator on each onDraw pass.
 * Construction attaches the view to the hosting activity's content frame. Callers such as
 * AttackHelper add an animator when an explosion starts and remove it when it ends.
 */
package com.seltanex.soltefen.views.chat.attack.toAttack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ExplodeView extends View {

    private ArrayList<ExplosionAnimator> explosionAnimators;

    public ExplodeView(Context context) {
        super(context);
        init();
    }

    public ExplodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExplodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        explosionAnimators = new ArrayList<>();
        // getContext() must be an Activity, because any other context fails this cast during
        // construction.
        attach2Activity((Activity) getContext());
    }

    /**
     * Added with MATCH_PARENT in both directions, so the overlay covers the whole content area.
     */
    private void attach2Activity(Activity activity) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * There is no duplicate check: an animator added twice is drawn twice per pass, and each
     * removeAttackAnim drops one copy.
     */
    public void addAttackAnim(ExplosionAnimator explosionAnimator) {
        explosionAnimators.add(explosionAnimator);
    }

    public void removeAttackAnim(ExplosionAnimator explosionAnimator) {
        explosionAnimators.remove(explosionAnimator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Animators draw in the order they were added, so later explosions paint over earlier
        // ones.
        for (ExplosionAnimator attackAnim : explosionAnimators) {
            attackAnim.draw(canvas);
        }
    }

}
