/*
 * A framed guide page that inflates v_guide into itself, binds its image and caption views, and
 * shows a caption with an APNG animation loaded from a resource. setData must run before
 * startAnim, because startAnim reads the stored resId. Each startAnim call builds a fresh drawable
 * limited to one loop, so calling it again replays the animation from the start.
 */
package com.seltanex.soltefen.views.auth.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.ResourceStreamLoader;
import com.seltanex.soltefen.R;

public class GuideView extends FrameLayout {
    @BindView(R.id.ivGuide)
    ImageView ivGuide;
    @BindView(R.id.tvGuide)
    TextView tvGuide;
    /**
     * Resource id of the APNG, kept so startAnim can rebuild the drawable on later calls.
     */
    private int resId;
    APNGDrawable anim;

    public GuideView(Context context) {
        super(context);
        initView(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.v_guide, this, true);
        ButterKnife.bind(this);
    }

    public void setData(int resId, int textResId) {
        this.resId = resId;
        tvGuide.setText(textResId);

        startAnim();
    }

    public void startAnim() {
        anim = new APNGDrawable(new ResourceStreamLoader(ivGuide.getContext(), resId));
        anim.setLoopLimit(1);
        anim.start();
        ivGuide.setImageDrawable(anim);
    }
}
