/*
 * A menu icon that shows a static image. When a GIF resource is set, any touch switches it to a
 * single playback of the GIF. rawView and gifView overlap and are swapped by visibility, and
 * mDrawable holds the GIF being played. When playback completes, onAnimationCompleted shows the
 * static image again and releases the GIF.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;

import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class GifMenuImageView extends FrameLayout implements AnimationListener{
    public GifMenuImageView(Context context) {
        super(context);
        init();
    }

    public GifMenuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifMenuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private ImageView rawView;
    private ImageView gifView;

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.gif_menu_image_view, this, true);
        rawView = findViewById(R.id.gif_menu_iv_raw);
        gifView = findViewById(R.id.gif_menu_iv_fake);
    }

    public void setImageResource(int res) {
        rawView.setImageResource(res);
    }

    private GifDrawable mDrawable;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(gifRes > 0) {
            rawView.setVisibility(View.GONE);
            try {
                // The listener is removed before recycling so the old drawable's completion
                // callback cannot reset the views during the new playback.
                if(mDrawable != null) {
                    mDrawable.removeAnimationListener(this);
                    mDrawable.recycle();
                }
                mDrawable = new GifDrawable(getResources(), gifRes);
                // A loop count of 1 makes the GIF play once, so onAnimationCompleted fires and
                // restores the static image.
                mDrawable.setLoopCount(1);
                mDrawable.addAnimationListener(this);
                gifView.setImageDrawable(mDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
            gifView.setVisibility(View.VISIBLE);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 0 means no GIF is set, and touches then go straight to the default handling.
     */
    private int gifRes;
    public void setGifResource(int res) {
        gifRes = res;
    }

    public void setText(String text) {
        TextView t = findViewById(R.id.main_tab_layout_text);
        t.setText(text);
    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        rawView.setVisibility(View.VISIBLE);
        gifView.setVisibility(View.GONE);
        // The image view lets go of the drawable before it is recycled, so it never draws a
        // recycled GIF.
        gifView.setImageBitmap(null);
        mDrawable.removeAnimationListener(this);
        mDrawable.recycle();
        mDrawable = null;
    }
}
