/*
 * A FrameLayout holding three cover views and a count label that displays an album bean and can
 * autoplay its videos. setData chooses a width, asks the shared helper for rects and cover
 * bindings, then sets its own height from the bean's aspect ratio; its layout params must be
 * RelativeLayout.LayoutParams. setItemCount should run after setData, because it counts the covers
 * that setData made visible. playVideo and playNextVideo share currentPosition and move one
 * external video view between covers by inserting it as child 1, which is where
 * getCurrentVideoView later looks for it.
 */
package com.seltanex.soltefen.views.home.list.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.S3ViewerEncryptHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.home.list.beans.MainAlbumBean;
import com.seltanex.soltefen.widgets.VideoStateImageViewNew;
import com.soltefen.th_video_new.controller.ImageLoadingController;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;

import velvenor.freedom.os.io.FileUtils;

public class MainAlbumLayoutNew extends FrameLayout {
    private MainAlbumBean mData;// 数据
    public VideoStateImageViewNew[] ivs;// 照片封面
    public TextView tv;// 照片数量
    private int tmpCoverCount;
    /**
     * Event id this view is bound to. setData lays out only a bean whose eventId matches it, and
     * the first bean sets it.
     */
    private String tag;

    public MainAlbumLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainAlbumLayoutNew(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_album_layout_new, this, true);

        ivs = new VideoStateImageViewNew[3];
        ivs[0] = (VideoStateImageViewNew) findViewById(R.id.album_layout_iv1);
        ivs[1] = (VideoStateImageViewNew) findViewById(R.id.album_layout_iv2);
        ivs[2] = (VideoStateImageViewNew) findViewById(R.id.album_layout_iv3);
        tv = (TextView) findViewById(R.id.album_layout_tv);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public MainAlbumBean getData() {
        return mData;
    }

    public void setData(MainAlbumBean o) {
        setData(o, false, null);
    }

    public void setData(MainAlbumBean o, boolean needSetTransitionName, Integer width) {
        mData = o;

        int dataCount = 0;
        if (o != null) dataCount = o.getDataCount();
        tmpCoverCount = dataCount;
        if (tmpCoverCount > 3) {
            tmpCoverCount = 3;
        }

        // Empty data collapses the view to zero height with a gray background; setBackground(null)
        // below clears that background when data returns.
        if (o == null || o.getData() == null || o.getData().size() < 1) {
            for (int i = 0; i < ivs.length; i++) {
                ivs[i].setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();
            lp.height = 0;
            setLayoutParams(lp);
            setBackgroundColor(ResourceUtils.getColorResource(R.color.soltefen_lightGray));
            return;
        }
        setBackground(null);
        // A null tag accepts any bean and binds to its eventId. After that, beans with a different
        // eventId are stored in mData but not laid out.
        if (tag == null || tag.equals(o.eventId)) {
            tag = o.eventId;
            // 初始化的时候，宽高为0
            int currentWidth = getWidth();
            if (currentWidth < 1) {
                currentWidth = DeviceUtils.screenWPixels;
            }
            // An explicit width takes priority over both the measured width and the screen width.
            if (null != width && width != currentWidth) {
                currentWidth = width;
            }
            Rect[] rects = MainAlbumLayoutHelper.getInstance().getViewRectAndSetIt(o, ivs, currentWidth);
            MainAlbumLayoutHelper.getInstance().showPictures(o, this, rects, needSetTransitionName);


            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();
            // Example: width 1080 with a 340x255 ratio gives height 810, which matches the rects
            // the helper computed.
            lp.height = (int) ((currentWidth * o.oldStyleViewHeight) / ((float) o.oldStyleViewWidth));
            lp.width = currentWidth;
            setLayoutParams(lp);
        }
    }

    /**
     * Counts the visible covers and clears any "+N" text before deciding how to show the total.
     */
    public void setItemCount(int count) {
        int m = 0;
        for (int i = 0; i < ivs.length; i++) {
            if (ivs[i].getVisibility() == View.VISIBLE) {
                m++;
            }
            ivs[i].showMoreText(null);
        }

        if (count <= m) {//图片数量小于所有视图数量时不显示
            tv.setVisibility(View.GONE);
        } else {//图片数量大于所有视图数量时显示
            // In AlbumSocialActivity the extra count is drawn on the last visible cover instead of
            // the label. With count 7 and covers 0 to 2 visible, cover 2 shows +4.
            if (getContext() instanceof AlbumSocialActivity) {
                for (int i = ivs.length - 1; i >= 0; i--) {
                    if (ivs[i].getVisibility() == View.VISIBLE) {
                        ivs[i].showMoreText("+" + (count - i - 1));
                        break;
                    }
                }
            } else {
                tv.setText(count + "");
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void clearState() {
        if (ivs == null) return;
        for (VideoStateImageViewNew iv : ivs) {
            iv.imageView.setImageBitmap(null);
        }
    }

    /**
     * Looks for a CacheVideoView at child index 1 of any cover, the slot that playNextVideo
     * inserts into.
     */
    public CacheVideoView getCurrentVideoView() {
        for (VideoStateImageViewNew iv : ivs) {
            View videoView = iv.getChildAt(1);
            if (videoView != null && videoView instanceof CacheVideoView) {
                return (CacheVideoView) videoView;
            }
        }
        return null;
    }

    private int currentPosition;

    public void playVideo(ImageLoadingController imageLoadingController, VideoView videoView) {
        // Starting at -1 makes playNextVideo begin with the first moment.
        currentPosition = -1;
        playNextVideo(imageLoadingController, videoView);
    }

    public void playNextVideo(ImageLoadingController imageLoadingController, VideoView videoView) {
        if (videoView == null) {
            return;
        }
        if (this.mData == null || this.mData.getData() == null) return;
        // Advances one position, wrapping to 0 after the last moment.
        if (currentPosition >= mData.getData().size() - 1) {
            currentPosition = 0;
        } else {
            currentPosition++;
        }
        // Makes at most one pass over the moments, skipping those without a playable video path
        // and wrapping around.
        for (int i = 0; i < this.mData.getData().size(); i++) {
            NMoment moment = (NMoment) this.mData.getData().get(currentPosition);
            if (moment.isVideo() && !TextUtils.isEmpty(moment.getVideoPath())) {//是否为可播放的视频
                VideoStateImageViewNew playView = ivs[currentPosition];
                // If the video view already sits in this cover, it is replayed in place instead of
                // being reloaded.
                if (videoView.getParent() == playView) {
                    videoView.replay(true);
                    videoView.setMute(true);
                    videoView.setKeepScreenOn(false);
                    return;
                }
                // Releases the previous source and sets the new URL with the cookie header. It
                // then shows the first frame in the loading image, moves the video view into slot
                // 1 of the cover and starts it muted.
                videoView.release();
                videoView.setUrl(moment.getVideoPath(), S3ViewerEncryptHelper.getInstance().getCookieHeader());
                loadFirstFrameImg(moment, imageLoadingController.getLoadingImageView(), playView.getWidth(), playView.getHeight());
                removeViewFormParent(videoView);
                playView.addView(videoView, 1);
                videoView.start();
                videoView.setMute(true);
                videoView.setKeepScreenOn(false);
                return;
            } else {
                if (++currentPosition >= this.mData.getData().size()) {
                    currentPosition = 0;
                }
            }
        }
    }

    /**
     * Local moments load at 1.5 times the view size with rotation, so 300x200 requests 450x300.
     * Existing files load at the view size; otherwise the first URL chosen for the view width is
     * used.
     */
    private void loadFirstFrameImg(NMoment moment, ImageView mCurrentTarget, int width, int height) {
        String path = moment.getAndroidQPath();
        if (moment.isLocal) {
            ImageLoaderHelper.getInstance().resizeAndRotate(path, mCurrentTarget,
                    width * 3 / 2, height * 3 / 2, moment.orientation);
        } else if (FileUtils.isFileExists(path)) {
            ImageLoaderHelper.getInstance().resize(path, mCurrentTarget, width, height);
        } else {
            String[] imgArr = ImageLoaderHelper.getMomentPhotoUrlByViewWidth(moment, width);
            ImageLoaderHelper.getInstance().resize(imgArr[0], mCurrentTarget, width, height);
        }
    }

    /**
     * Only detaches from FrameLayout parents; a view in any other kind of parent stays attached.
     */
    public void removeViewFormParent(View v) {
        if (null == v) {
            return;
        }
        ViewParent parent = v.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(v);
        }
    }
}
