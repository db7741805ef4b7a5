/*
 * Shows and hides a view with optional enter and exit animations, keeping a logical state in
 * visible that is separate from the view's actual visibility. show and hide update visible at
 * once, then start the matching animation or, without one, set the view's visibility directly. One
 * shared listener makes the view VISIBLE when the in animation starts and applies
 * visibilityWhenHide when the out animation ends. It forwards each event to up to three optional
 * listeners. hideImmediately cancels both animations and hides the view without waiting.
 */
package velvenor.freedom.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimVisibilityController {
    private View view;
    private Animation animationIn,animationOut;
    private Animation.AnimationListener onAnimationedAdded;
    /**
     * Visibility applied to the view on hide; GONE by default, INVISIBLE can be set through
     * setVisibilityWhenHide.
     */
    private int visibilityWhenHide =View.GONE;
    /**
     * Starts as GONE so the first show runs; show and hide compare only against VISIBLE and GONE.
     * setVisible changes it without touching the view.
     */
    private int visible=View.GONE;
    private OnSolteFenAnimationListener onAnimationedIn;
    private OnSolteFenAnimationListener onAnimationedOut;
    /**
     * Both constructors set this to true, so each animation end calls clearAnimation on the view
     * unless a caller turns it off.
     */
    private boolean stopAnimation = true;
    public void setStopAnimation(boolean stopAnimation) {
        this.stopAnimation = stopAnimation;
    }


    public interface OnSolteFenAnimationListener{
        void onAnimationStart();
        void onAnimationEnd();
    }
    public AnimVisibilityController(final View view,int animIn,int animOut) {
        this.view=view;
        // Resource ids of zero or less mean no animation, and show or hide then toggles visibility
        // directly.
        if(animIn>0)
            animationIn= AnimationUtils.loadAnimation(view.getContext(), animIn);
        if(animOut>0)
            animationOut= AnimationUtils.loadAnimation(view.getContext(), animOut);

        stopAnimation=true;

        // The listener field is already set here, because field initializers run before the
        // constructor body.
        bindListener();
    }
    public AnimVisibilityController(final View view,Animation animIn,Animation animOut) {
        this.view=view;
        animationIn= animIn;
        animationOut= animOut;

        stopAnimation=true;

        bindListener();
    }
    /**
     * The animations stay bound; the listener reads the current view field, so events act on the
     * new view.
     */
    public AnimVisibilityController setView(View view) {
        this.view = view;
        return this;
    }
    public void addAnimationListener(Animation.AnimationListener onAnimationed) {
        this.onAnimationedAdded = onAnimationed;
    }
    public void addAnimationInListener(OnSolteFenAnimationListener onAnimationed) {
        this.onAnimationedIn = onAnimationed;
    }
    public void addAnimationOutListener(OnSolteFenAnimationListener onAnimationed) {
        this.onAnimationedOut = onAnimationed;
    }
    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void show()
    {
        // Calling show while already visible does not restart the animation.
        if(visible==View.VISIBLE)
            return;

        visible=View.VISIBLE;
        if(animationIn!=null)
            view.startAnimation(animationIn);
        else
            view.setVisibility(View.VISIBLE);
    }
    public void hide()
    {
        // This compares against GONE even when visibilityWhenHide is INVISIBLE, because hide
        // always stores GONE in visible.
        if(visible==View.GONE)
            return;

        visible=View.GONE;
        if(animationOut!=null)
            view.startAnimation(animationOut);
        else
            view.setVisibility(visibilityWhenHide);
    }
    public void hideImmediately()
    {
        // Both animations are cancelled and rewound, so a running one stops before the view is
        // hidden directly.
        if(animationIn!=null) {
            animationIn.cancel();
            animationIn.reset();
        }
        if(animationOut!=null) {
            animationOut.cancel();
            animationOut.reset();
        }
        view.setVisibility(visibilityWhenHide);
        visible=View.GONE;
    }
    public  void setVisibilityWhenHide(int visibilityWhenHide) {
        this.visibilityWhenHide = visibilityWhenHide;
    }

    private void bindListener() {
        if(animationIn!=null)
            animationIn.setAnimationListener(onAnimationed);
        if(animationOut!=null)
            animationOut.setAnimationListener(onAnimationed);
    }
    private final Animation.AnimationListener onAnimationed=new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // The view becomes visible when the in animation starts, so the animation can be seen.
            // For the out animation, visible is set to GONE again, matching what hide already
            // stored.
            if (animation ==animationIn)
                view.setVisibility(View.VISIBLE);
            else
                visible=View.GONE;

            if (onAnimationedAdded != null)
                onAnimationedAdded.onAnimationStart(animation);
            if(animation ==animationIn&&onAnimationedIn!=null)
                onAnimationedIn.onAnimationStart();
            if(animation ==animationOut&&onAnimationedOut!=null)
                onAnimationedOut.onAnimationStart();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if (onAnimationedAdded != null)
                onAnimationedAdded.onAnimationRepeat(animation);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The view is hidden only when the out animation ends, so it stays on screen while
            // animating out.
            if (animation ==animationOut)
                view.setVisibility(visibilityWhenHide);
            else
                visible=View.VISIBLE;

            if (onAnimationedAdded != null)
                onAnimationedAdded.onAnimationEnd(animation);
            if(animation ==animationIn&&onAnimationedIn!=null)
                onAnimationedIn.onAnimationEnd();
            if(animation ==animationOut&&onAnimationedOut!=null)
                onAnimationedOut.onAnimationEnd();

            // Detaches the finished animation from the view when stopAnimation is set.
            if(stopAnimation)
                view.clearAnimation();
        }
    };

}
