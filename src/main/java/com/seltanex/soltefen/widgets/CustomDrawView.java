/*
 * Provides a finger-drawing overlay that records strokes as smoothed paths with their own colour
 * and width, and supports undo, redo and tap-to-select of existing strokes. Touch input in
 * dispatchTouchEvent builds a BBPath point by point. A stroke joins mPathList only once the finger
 * moves, and onDraw repaints every path in list order with the shared Paint. Undo and redo move
 * paths between mPathList and mTmpForwardList, and any new stroke clears the redo list. BBPath
 * also converts to and from the server's format, where coordinates are scaled to a 375-unit screen
 * width.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.ShortVideoEditMeta;
import com.seltanex.soltefen.views.mice2020.beautify.BeautyDrawActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The Paint doubles as the brush for new strokes and as the scratch paint used when drawing each
 * stored path.
 */
public class CustomDrawView extends View {
    private boolean canEdit = true;

    /**
     * Brush limits in dp. Both the width slider and the BBPath clamp use them.
     */
    private static final float MIN_BRUSH_WIDTH = 2f;
    private static final float MAX_BRUSH_WIDTH = 14f;
    private Paint mPaint = new Paint();
    private List<BBPath> mPathList = new ArrayList<>();
    /**
     * Redo stack with the most recently undone path at index 0.
     */
    private List<BBPath> mTmpForwardList = new ArrayList<>();
    private BBPath mCurrentPath;
    private BBSimpleCallback<BBPath> clickPathListener;

    public CustomDrawView(Context context) {
        super(context);
        init(context);
    }

    public CustomDrawView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public void setPathClickListener(BBSimpleCallback<BBPath> listener) {
        this.clickPathListener = listener;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setPaintColor(int paintColor) {
        this.mPaint.setColor(paintColor);
    }

    /**
     * Maps percent 0..1 linearly onto 2..14 dp, so 0.5 gives 2 + 12 * 0.5 = 8 dp before conversion
     * to pixels. Values outside 0..1 are not clamped here, but BBPath clamps the width when a
     * stroke starts.
     */
    public void setStrokeWidthPercent(float percent) {
        mPaint.setStrokeWidth(DeviceUtils.dpToPx(MIN_BRUSH_WIDTH + (MAX_BRUSH_WIDTH - MIN_BRUSH_WIDTH) * percent));
    }

    /**
     * Moves the newest path to the front of the redo list. Repeated undos therefore stack, and
     * forward() restores them in reverse order.
     */
    public void revoke() {
        if (canRevoke()) {
            BBPath last = mPathList.get(mPathList.size() - 1);
            mTmpForwardList.add(0, last);
            mPathList.remove(last);

            invalidate();
        }
    }

    /**
     * Takes the most recently undone path and appends it back on top of the drawing.
     */
    public void forward() {
        if (canForward()) {
            BBPath fPath = mTmpForwardList.get(0);
            mPathList.add(fPath);
            invalidate();
            mTmpForwardList.remove(fPath);
        }
    }

    public boolean canRevoke() {
        return !mPathList.isEmpty();
    }

    public boolean canForward() {
        return !mTmpForwardList.isEmpty();
    }

    /**
     * A null or empty array ends up as an empty drawing, because setAllPath turns null into a new
     * list.
     */
    public void setPaths(ShortVideoEditMeta.DrawServerPath[] paths) {
        List<BBPath> pathList = null;
        if (paths != null && paths.length > 0) {
            pathList = new ArrayList<>();
            for (ShortVideoEditMeta.DrawServerPath p : paths) {
                pathList.add(new BBPath(p));
            }
        }
        setAllPath(pathList);
    }

    /**
     * The given list becomes the live list that is drawn and edited, and getAllPath hands back
     * that same reference.
     */
    public void setAllPath(List<BBPath> pathList) {
        if (pathList == null) {
            pathList = new ArrayList<>();
        }

        mPathList = pathList;
        invalidate();
    }

    public List<BBPath> getAllPath() {
        return mPathList;
    }

    public Bitmap getOutput() {
        return ImageHelper.convertViewToBmp(this);
    }

    /**
     * Returns null rather than an empty array when nothing has been drawn.
     */
    public ShortVideoEditMeta.DrawServerPath[] getPathEditInfo() {
        if (mPathList == null || mPathList.isEmpty())
            return null;
        ShortVideoEditMeta.DrawServerPath[] result = new ShortVideoEditMeta.DrawServerPath[mPathList.size()];
        for (int i = 0; i < mPathList.size(); i++) {
            result[i] = mPathList.get(i).convert2EditBean();
        }
        return result;
    }

    private void init(Context context) {
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        // Default brush is 8 dp (half way between the limits) and white.
        setStrokeWidthPercent(0.5f);
        setPaintColor(Color.WHITE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath = null;

                // Path hit test: the first stored path, oldest first, with any recorded point
                // within 10 dp of the touch is reported to the listener. The gesture is then
                // consumed and no new stroke starts.
                PointF downPF = new PointF(event.getX(), event.getY());
                if (clickPathListener != null) {
                    for (BBPath path : mPathList) {
                        if (path == null || path.points == null)
                            continue;
                        boolean inPath = false;
                        for (PointF pf : path.points) {
                            if (ViewHelper.getPointDistance(pf, downPF) < DeviceUtils.dpToPx(10)) {
                                inPath = true;
                                break;
                            }
                        }

                        if (inPath) {
                            clickPathListener.onCallback(path);
                            return true;
                        }
                    }
                }
                // When editing is off, only the down event is passed to the default handling; move
                // and up still return true without drawing.
                if (!canEdit) {
                    return super.dispatchTouchEvent(event);
                }
                // Starts a stroke with the current brush, but it is not yet in mPathList, so a tap
                // without movement leaves no path.
                mCurrentPath = new BBPath(mPaint.getColor(), mPaint.getStrokeWidth());
                mCurrentPath.addPoint(downPF);
                break;
            case MotionEvent.ACTION_MOVE:
                // Commits the stroke on its first move. This also clears redo history, because a
                // new stroke invalidates undone ones, and lets the hosting draw screen refresh its
                // undo/redo buttons.
                if (mCurrentPath != null && !mPathList.contains(mCurrentPath)) {
                    mTmpForwardList.clear();
                    mPathList.add(mCurrentPath);
                    if (getContext() instanceof BeautyDrawActivity) {
                        ((BeautyDrawActivity) getContext()).refreshBackAndForwardBtnState();
                    }
                }
                if (mCurrentPath != null) {
                    mCurrentPath.addPoint(new PointF(event.getX(), event.getY()));

                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Adds the lift point only for strokes that were committed by a move.
                if (mCurrentPath != null && mPathList.contains(mCurrentPath)) {
                    mCurrentPath.addPoint(new PointF(event.getX(), event.getY()));
                    invalidate();
                }
                mCurrentPath = null;
                break;
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each path overrides the shared paint's width and colour while it is drawn. Restoring
        // them afterwards keeps the user's current brush intact for the next stroke.
        int orColor = mPaint.getColor();
        float orLineWidth = mPaint.getStrokeWidth();
        for (BBPath path : mPathList) {
            if (path != null) {
                mPaint.setStrokeWidth(path.lineWidth);
                mPaint.setColor(path.getColor());
                canvas.drawPath(path, mPaint);
            }
        }

        mPaint.setColor(orColor);
        mPaint.setStrokeWidth(orLineWidth);
    }

    /**
     * Path that also keeps its raw touch points, for hit testing and server export, plus its
     * colour as an "#RRGGBB" string and its width in pixels.
     */
    public class BBPath extends Path {
        public List<PointF> points = new ArrayList<>();
        public String color;
        public float lineWidth;

        public BBPath(int color, float lineWidth) {
            // Alpha is masked off, so 0x80FF0000 becomes "#FF0000" and getColor() parses it back
            // as fully opaque.
            this.color = String.format("#%06X", (0xFFFFFF & color));
            this.lineWidth = lineWidth;
            // Clamps the width to 2..14 dp in pixels, whatever the caller or server supplies.
            if (this.lineWidth < DeviceUtils.dpToPx(MIN_BRUSH_WIDTH))
                this.lineWidth = DeviceUtils.dpToPx(MIN_BRUSH_WIDTH);
            else if (this.lineWidth > DeviceUtils.dpToPx(MAX_BRUSH_WIDTH))
                this.lineWidth = DeviceUtils.dpToPx(MAX_BRUSH_WIDTH);
        }

        public BBPath(ShortVideoEditMeta.DrawServerPath pathInfo) {
            // Accepts colours with or without a leading '#'. The server width is in dp and is
            // converted to pixels before clamping.
            this(Color.parseColor(pathInfo.color.startsWith("#") ? pathInfo.color : "#" + pathInfo.color), DeviceUtils.dpToPx(pathInfo.lineWidth));
            if (pathInfo.points != null && pathInfo.points.length > 0) {
                // server points are based on a 375-wide screen
                float widthPercent = DeviceUtils.screenWPixels / 375f;
                for (String p : pathInfo.points) {
                    String[] s = p.split(",");
                    addPoint(new PointF(Float.valueOf(s[0]) * widthPercent, Float.valueOf(s[1]) * widthPercent));
                }
            }
        }

        /**
         * Smooths the stroke by curving to the midpoint between the previous and the new point,
         * with the previous point as control. For example, from (0,0) a new point (10,20) gives
         * quadTo(0, 0, 5, 10). A point equal to the last one is skipped entirely.
         */
        public void addPoint(PointF pf) {
            if (points.isEmpty()) {
                moveTo(pf.x, pf.y);
            } else if (points.get(points.size() - 1).equals(pf)) {
                return;
            } else {
                float lastX = points.get(points.size() - 1).x;
                float lastY = points.get(points.size() - 1).y;
                quadTo(lastX, lastY, (pf.x + lastX) / 2f, (pf.y + lastY) / 2f);
            }
            points.add(pf);
        }

        public int getColor() {
            return Color.parseColor(color);
        }

        /**
         * Inverse of the constructor's scaling, formatted as "x,y" per point. Both axes are
         * divided by the screen width in 375ths, so on a 1080 px screen (288, 144) maps back to
         * about 100 and 50.
         */
        public String[] getServerEditPoints() {
            String[] result = new String[points.size()];
            float widthPercent = 375f / DeviceUtils.screenWPixels;
            for (int i = 0; i < result.length; i++) {
                PointF pf = points.get(i);
                result[i] = StringHelper.num_formatDot2.format(pf.x * widthPercent) + "," + StringHelper.num_formatDot2.format(pf.y * widthPercent);
            }
            return result;
        }

        public ShortVideoEditMeta.DrawServerPath convert2EditBean() {
            return new ShortVideoEditMeta.DrawServerPath(this);
        }
    }
}
