/*
 * Computes child rectangles for an album cover of up to three images and applies them to the cover
 * views as FrameLayout sizes and margins. getViewRectAndSetIt picks a builder by the bean's type.
 * Each builder derives the total height from the bean's oldStyleViewHeight/oldStyleViewWidth ratio
 * and splits the area with DIVIDER_WIDTH gaps, and setLayoutPositions then sizes the views. Rect
 * arrays for multi-image types live in fields of the single shared instance and are rebuilt only
 * when the requested width changes, so callers get the same array objects back across calls.
 * showPictures, called after the rects are known, binds moments to the cover views and sets their
 * visibility.
 */
package com.seltanex.soltefen.views.home.list.views;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.home.list.beans.MainAlbumBean;
import com.seltanex.soltefen.widgets.VideoStateImageViewNew;

public class MainAlbumLayoutHelper {
    /**
     * Created lazily by getInstance; the null check there has no locking.
     */
    private static MainAlbumLayoutHelper instance = null;
    /**
     * Gap in pixels between adjacent cover rectangles, converted from 2 dp once when the class
     * loads.
     */
    private static final int DIVIDER_WIDTH = DeviceUtils.dpToPx(2.0);

    public static MainAlbumLayoutHelper getInstance() {
        if(instance == null)
            instance = new MainAlbumLayoutHelper();
        return instance;
    }

    private MainAlbumLayoutHelper(){}

    /**
     * 老的类型1~3各种形式
     */
    private Rect[] layoutOldType1Rects;
    /**
     * Cached rectangles per layout type; each builder rebuilds its array only when it is null or
     * when the requested width differs from the matching width field below.
     */
    private Rect[] layoutOldType2_VVRects;
    private Rect[] layoutOldType2_VSRects;
    private Rect[] layoutOldType2_HHRects;
    private Rect[] layoutOldType3_VVSRects;
    private Rect[] layoutOldType3_VSSRects;
    private Rect[] layoutOldType3_HSHRects;
    private Rect[] layoutOldType3_HHSRects;
    /**
     * LayoutHelper时使用
     */
    private int layoutOldType1ViewWidth;
    /**
     * Width each cached array was built for, compared against the requested width to decide
     * whether to rebuild.
     */
    private int layoutOldType2_VVViewWidth;
    private int layoutOldType2_VSViewWidth;
    private int layoutOldType2_HHViewWidth;
    private int layoutOldType3_VVSViewWidth;
    private int layoutOldType3_VSSViewWidth;
    private int layoutOldType3_HSHViewWidth;
    private int layoutOldType3_HHSViewWidth;

    /**
     *
     * @param viewWidth MainAlbumLayoutNew的宽度
     */
    public Rect[] getViewRectAndSetIt(MainAlbumBean o, View[] views, int viewWidth) {
        Rect[] result;
        switch (o.getType()) {
            case MainAlbumBean.TYPE_OLD_1:
                result = getLayoutOldType1Rects(viewWidth, o);
                break;
            case MainAlbumBean.TYPE_OLD_2_VV:
                result = getLayoutOldType2_VVRects(viewWidth, o);
                break;
            case MainAlbumBean.TYPE_OLD_2_VS:
                result = getLayoutOldType2_VSRects(viewWidth, o);
                break;
            case MainAlbumBean.TYPE_OLD_2_HH:
                result = getLayoutOldType2_HHRects(viewWidth, o);
                break;
            case MainAlbumBean.TYPE_OLD_3_VSS:
                result = getLayoutOldType3_VSSRects(viewWidth, o);
                break;
            case MainAlbumBean.TYPE_OLD_3_VVS:
                result = getLayoutOldType3_VVSRects(viewWidth, o);
                break;
            case MainAlbumBean.TYPE_OLD_3_HSH:
                result = getLayoutOldType3_HSHRects(viewWidth, o);
                break;
            case MainAlbumBean.TYPE_OLD_3_HHS:
                result = getLayoutOldType3_HHSRects(viewWidth,o);
                break;
            // Any unrecognised type falls back to the single full-area layout, so only the first
            // view gets a non-zero size.
            default:
                result = getLayoutOldType1Rects(viewWidth, o);
                break;
        }
        // Sizes are applied before returning so the caller can pass the same rects straight to
        // showPictures.
        setLayoutPositions(views, result);
        return result;
    }

    /**
     * Unlike the other builders this one allocates a new array on every call. The height keeps the
     * bean's aspect ratio: width 1080 with a 340x255 ratio gives 1080*255/340 = 810.
     */
    private Rect[] getLayoutOldType1Rects(int viewWidth, MainAlbumBean o) {
        layoutOldType1Rects = new Rect[1];
        initRectArr(layoutOldType1Rects);
        layoutOldType1ViewWidth = viewWidth;//<!-- 宽 -->
        int viewHeight = (int)((float) viewWidth * o.oldStyleViewHeight / o.oldStyleViewWidth);//<!-- 高 -->
        layoutOldType1Rects[0].set(0,0,viewWidth,viewHeight);
        return layoutOldType1Rects;
    }

    /**
     * Two stacked full-width images: the top one is 255/340 of the width tall, and the bottom one
     * fills from below the divider to the total height. Example: width 680 gives a 510 px top, and
     * the bottom starts at 510 + DIVIDER_WIDTH.
     */
    private Rect[] getLayoutOldType2_HHRects(int viewWidth, MainAlbumBean o) {
        if(layoutOldType2_HHRects == null || layoutOldType2_HHViewWidth != viewWidth) {
            layoutOldType2_HHRects = new Rect[2];
            initRectArr(layoutOldType2_HHRects);
            layoutOldType2_HHViewWidth = viewWidth;//<!-- 宽 -->
            int viewHeight = (int)((float) viewWidth * o.oldStyleViewHeight / o.oldStyleViewWidth);//<!-- 高 -->
            layoutOldType2_HHRects[0].set(0, 0, viewWidth, (int)(viewWidth * 255.0 / 340.0));
            layoutOldType2_HHRects[1].set(0, layoutOldType2_HHRects[0].bottom+DIVIDER_WIDTH,viewWidth, viewHeight);
        }
        return layoutOldType2_HHRects;
    }

    /**
     * Two side-by-side images: the left width is 135/200 of the total height, and the right one
     * fills the rest after the divider. Example: height 400 gives a left width of 270 px.
     */
    private Rect[] getLayoutOldType2_VSRects(int viewWidth, MainAlbumBean o) {
        if(layoutOldType2_VSRects == null || layoutOldType2_VSViewWidth != viewWidth) {
            layoutOldType2_VSRects = new Rect[2];
            initRectArr(layoutOldType2_VSRects);
            layoutOldType2_VSViewWidth = viewWidth;//<!-- 宽 -->
            int viewHeight = (int)((float) viewWidth * o.oldStyleViewHeight / o.oldStyleViewWidth);//<!-- 高 -->
            layoutOldType2_VSRects[0].set(0, 0, (int)(viewHeight*135F/200F), viewHeight);
            layoutOldType2_VSRects[1].set(layoutOldType2_VSRects[0].right + DIVIDER_WIDTH, 0, viewWidth, viewHeight);
        }
        return layoutOldType2_VSRects;
    }

    /**
     * Same side-by-side split as VS but with a 180/240 ratio, so height 400 gives a left width of
     * 300 px.
     */
    private Rect[] getLayoutOldType2_VVRects(int viewWidth, MainAlbumBean o) {
        if(layoutOldType2_VVRects == null || layoutOldType2_VVViewWidth != viewWidth) {
            layoutOldType2_VVRects = new Rect[2];
            initRectArr(layoutOldType2_VVRects);
            layoutOldType2_VVViewWidth = viewWidth;//<!-- 宽 -->
            int viewHeight = (int)((float) viewWidth * o.oldStyleViewHeight / o.oldStyleViewWidth);//<!-- 高 -->
            layoutOldType2_VVRects[0].set(0, 0, (int)(viewHeight*180F/240F), viewHeight);
            layoutOldType2_VVRects[1].set(layoutOldType2_VVRects[0].right + DIVIDER_WIDTH, 0, viewWidth, viewHeight);
        }
        return layoutOldType2_VVRects;
    }

    /**
     * A full-width top image (255/340 of the width tall) over two images. The lower-left one is
     * 180/340 of the width wide and the lower-right one fills the remainder. Example: width 680
     * gives a 510 px top and a 360 px wide lower-left.
     */
    private Rect[] getLayoutOldType3_HHSRects(int viewWidth,MainAlbumBean o){
            if(layoutOldType3_HHSRects == null || layoutOldType3_HHSViewWidth != viewWidth) {
                layoutOldType3_HHSRects = new Rect[3];
                initRectArr(layoutOldType3_HHSRects);
                layoutOldType3_HHSViewWidth = viewWidth;//<!-- 宽 -->
                int viewHeight = (int)((float) viewWidth * o.oldStyleViewHeight / o.oldStyleViewWidth);//<!-- 高 -->
                layoutOldType3_HHSRects[0].set(0, 0, viewWidth, (int)(255.0*viewWidth/340.0));
                layoutOldType3_HHSRects[1].set(0, layoutOldType3_HHSRects[0].bottom+DIVIDER_WIDTH, (int)(viewWidth/340.0 * 180.0), viewHeight);
                layoutOldType3_HHSRects[2].set(layoutOldType3_HHSRects[1].right + DIVIDER_WIDTH, layoutOldType3_HHSRects[0].bottom+DIVIDER_WIDTH, viewWidth, viewHeight);
            }
        return layoutOldType3_HHSRects;
    }

    /**
     * Same arrangement as HHS but with a narrower lower-left image of 150/340 of the width, so
     * width 680 gives 300 px.
     */
    private Rect[] getLayoutOldType3_HSHRects(int viewWidth, MainAlbumBean o) {
        if(layoutOldType3_HSHRects == null ||layoutOldType3_HSHViewWidth != viewWidth) {
            layoutOldType3_HSHRects = new Rect[3];
            initRectArr(layoutOldType3_HSHRects);
            layoutOldType3_HSHViewWidth = viewWidth;//<!-- 宽 -->
            int viewHeight = (int)((float) viewWidth * o.oldStyleViewHeight / o.oldStyleViewWidth);//<!-- 高 -->
            layoutOldType3_HSHRects[0].set(0, 0, viewWidth, (int)(255.0*viewWidth/340.0));
            layoutOldType3_HSHRects[1].set(0, layoutOldType3_HSHRects[0].bottom+DIVIDER_WIDTH, (int)(viewWidth/340.0 * 150.0), viewHeight);
            layoutOldType3_HSHRects[2].set(layoutOldType3_HSHRects[1].right + DIVIDER_WIDTH, layoutOldType3_HSHRects[0].bottom+DIVIDER_WIDTH, viewWidth, viewHeight);
        }
        return layoutOldType3_HSHRects;
    }

    /**
     * A tall left image 195/340 of the width wide, beside two stacked right images that share the
     * height minus one divider. Example: width 680, height 400 and a 4 px divider put the left
     * image's right edge at 390, the upper-right bottom at 198 and the lower-right top at 202.
     */
    private Rect[] getLayoutOldType3_VSSRects(int viewWidth, MainAlbumBean o) {
        if(layoutOldType3_VSSRects == null ||layoutOldType3_VSSViewWidth != viewWidth) {
            layoutOldType3_VSSRects = new Rect[3];
            initRectArr(layoutOldType3_VSSRects);
            layoutOldType3_VSSViewWidth = viewWidth;//<!-- 宽 -->
            int viewHeight = (int)((float) viewWidth * o.oldStyleViewHeight / o.oldStyleViewWidth);//<!-- 高 -->
            layoutOldType3_VSSRects[0].set(0, 0, (int)(viewWidth/340.0 * 195.0), viewHeight);
            layoutOldType3_VSSRects[1].set(layoutOldType3_VSSRects[0].right+DIVIDER_WIDTH, 0, viewWidth, (viewHeight-DIVIDER_WIDTH)/2);
            layoutOldType3_VSSRects[2].set(layoutOldType3_VSSRects[0].right + DIVIDER_WIDTH, layoutOldType3_VSSRects[1].bottom+DIVIDER_WIDTH, viewWidth, viewHeight);
        }
        return layoutOldType3_VSSRects;
    }

    /**
     * A left image whose width is 195/285 of the height, beside an upper-right image 175/285 of
     * the height tall and a lower-right image filling the rest. Example: height 285 gives a left
     * width of 195 and an upper-right bottom of 175.
     */
    private Rect[] getLayoutOldType3_VVSRects(int viewWidth, MainAlbumBean o) {
        if(layoutOldType3_VVSRects == null ||layoutOldType3_VVSViewWidth != viewWidth) {
            layoutOldType3_VVSRects = new Rect[3];
            initRectArr(layoutOldType3_VVSRects);
            layoutOldType3_VVSViewWidth = viewWidth;//<!-- 宽 -->
            int viewHeight = (int)((float) viewWidth * o.oldStyleViewHeight / o.oldStyleViewWidth);//<!-- 高 -->
            layoutOldType3_VVSRects[0].set(0, 0, (int)(195.0 * viewHeight / 285.0), viewHeight);
            layoutOldType3_VVSRects[1].set(layoutOldType3_VVSRects[0].right+DIVIDER_WIDTH, 0, viewWidth, (int)(viewHeight/285.0 * 175.0));
            layoutOldType3_VVSRects[2].set(layoutOldType3_VVSRects[0].right + DIVIDER_WIDTH, layoutOldType3_VVSRects[1].bottom+DIVIDER_WIDTH, viewWidth, viewHeight);
        }
        return layoutOldType3_VVSRects;
    }

    /**
     * Fills every slot with a fresh Rect so the builders can call set without null checks.
     */
    private void initRectArr(Rect[] arr) {
        for(int i = 0 ; i < arr.length ; i ++) {
            arr[i] = new Rect();
        }
    }

    /**
     * The views' layout params must be FrameLayout.LayoutParams or the cast fails. Each rect's
     * left and top become margins, which place the view inside its parent.
     */
    private void setLayoutPositions(View[] views, Rect[] result) {
        for(int i = 0 ; i < views.length ; i ++) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)views[i].getLayoutParams();
            if(i < result.length) {
                Rect rect = result[i];
                lp.width = rect.width();
                lp.height = rect.height();
                lp.setMargins(rect.left, rect.top, 0, 0);
            } else {
                // Views beyond the layout's rect count are collapsed to zero size here rather than
                // hidden; showPictures handles their visibility.
                lp.width = 0;
                lp.height = 0;
            }
            views[i].setLayoutParams(lp);
        }
    }

    @SuppressWarnings("unused")
    public void showPictures(MainAlbumBean o, MainAlbumLayoutNew albumLayout, Rect[] rects, boolean needSetTransitionName) {
        if (null == albumLayout) return;
        VideoStateImageViewNew[] ivs = albumLayout.ivs;

        // A missing or empty moment list hides every cover and returns.
        if (o == null || o.getData() == null || o.getData().size() < 1) {
            if (ivs != null) {
                for (VideoStateImageViewNew iv : ivs) {
                    iv.setVisibility(View.GONE);
                }
            }
            return;
        }

        int rectLength = rects.length;
        boolean useOriginalImage = false;

        // Covers inside the rect count get their moment and become visible; covers past the rect
        // count are hidden.
        for (int i = 0; i < ivs.length; i++) { //对封面不足需求的显示
            if (i < rectLength) {
                final Rect rect = rects[i];
                // When the moments run out before the rects, the loop stops here and later covers
                // keep their current visibility.
                if (i >= o.getData().size()) {
                    break;
                }
                NMoment moment = o.getData().get(i);

                boolean needOriginalImage = ivs[i].setData(moment, rect);
                useOriginalImage = needOriginalImage || useOriginalImage;

                // The transition name goes on the inner image view when requested, otherwise on
                // the whole cover view, keyed by the moment's selected id.
                if (needSetTransitionName) {
                    ViewHelper.setTransitionName(ivs[i].imageView, moment.getSelectedId());
                } else {
                    ViewHelper.setTransitionName(ivs[i], moment.getSelectedId());
                }
                ivs[i].setVisibility(View.VISIBLE);
            } else {
                ivs[i].setVisibility(View.GONE);
            }
        }
    }

}
