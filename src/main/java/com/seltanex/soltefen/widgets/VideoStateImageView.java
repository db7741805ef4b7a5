/*
 * A cover tile that shows one moment's picture, with a duration badge for videos or a stack badge
 * for grouped photos, plus an optional "+N" label. setData is the entry point: it picks badges
 * from the moment's type, decides whether the video qualifies for autoplay, loads the picture
 * through ImageLoaderHelper at a size derived from the given Rect, and tags both the tile and its
 * click overlay with the moment's ids. Clicks are routed to the overlay view and not to the frame.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import velvenor.freedom.os.io.FileUtils;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoStateImageView extends FrameLayout {

    /**
     * Read once per instance at construction, so a later change to the global setting only affects
     * tiles created afterwards.
     */
    private boolean isAutoPlayVideos = Global.autoPlayVideo();

    @BindView(R.id.imageView)
    public ImageView imageView;
    
    @BindView(R.id.tvDuration)
    public TextView tvDuration;

    @BindView(R.id.tvStackCount)
    public TextView tvStackCount;

    @BindView(R.id.album_layout_click)
    View view;

    @BindView(R.id.album_layout_more_tv)
    public TextView moreTV; // 朋友圈封面多余内容提示

    @BindView(R.id.album_layout_round_mask)
    View roundMask; // 用做圆角裁切

    private NMoment moment;

    public VideoStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.a_home_album_image_item, this, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Showing a duration also hides the stack badge, so this call never leaves both badges
     * visible.
     */
    public void setDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            tvDuration.setVisibility(GONE);
        } else {
            tvDuration.setText(duration);
            tvDuration.setVisibility(VISIBLE);
            tvStackCount.setVisibility(GONE);
        }

    }

    /**
     * Stacking hides the duration; false only hides the stack badge and leaves the duration as it
     * is.
     */
    public void setStack(boolean isStack) {
        if (isStack) {
            tvDuration.setVisibility(GONE);
            tvStackCount.setVisibility(VISIBLE);
        } else {
            tvStackCount.setVisibility(GONE);
        }
    }

    public void showMoreText(String text) {
        if(TextUtils.isEmpty(text)) {
            moreTV.setVisibility(View.GONE);
        }else {
            moreTV.setText(text);
            moreTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置图片
     *
     * @return 是否 自动播放
     */
    public boolean setData(NMoment moment, Rect rect) {
        // Returns true only for a real video (not a fake picture) while autoplay is on, with
        // getDduration above 3 and a non-empty video path; a null moment clears the picture and
        // both badges, leaves the tags untouched and returns false.
        this.moment = moment;
        boolean autoPlay = false;

        if (moment == null) {
            imageView.setImageBitmap(null);
            setDuration(null);
            tvStackCount.setVisibility(GONE);
        } else {
            if (moment.isVideo() && !moment.isFakePicture()) {
                setDuration(moment.getVideoTimeFormat());

                //是否自动播放
                if (isAutoPlayVideos) {
                    if (moment.getDduration() > 3L && !TextUtils.isEmpty(moment.getVideoPath())) {
                        autoPlay = true;

                        if (moment.picture_height != 0 && moment.picture_width != 0) {
                            showVideo(moment, rect);
                        } else {
                            // Picture size unknown: width and height are fetched from the server
                            // on an io thread and written back into the same moment object, then
                            // showVideo runs on the main thread; autoPlay is already true before
                            // this finishes.
                            Single.just(moment)
                                    .map(moment1 -> {
                                        int size[] = ImageLoaderHelper.getInstance().getPictureWHinServer(moment1.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL));
                                        moment1.picture_width = size[0];
                                        moment1.picture_height = size[1];

                                        return moment1;
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseRxSubscriber<NMoment>() {
                                        @Override
                                        public void onNext(NMoment m) {
                                            showVideo(m, rect);
                                        }
                                    });
                        }
                    }
                }
            } else {
                setDuration(null);
                // A non-empty parentId marks the photo as part of a stack.
                setStack(!TextUtils.isEmpty(moment.parentId));
            }

            // The picture is loaded for every non-null moment, videos included.
            showPhoto(moment, rect);
            // Both the tile and the click overlay carry the selected id, so a listener reading the
            // overlay's tag can find the moment; the overlay also carries the video path.
            setTag(R.id.item_view_tag_a, moment.getSelectedId());
            view.setTag(R.id.item_view_tag_a, moment.getSelectedId());
            view.setTag(R.id.cb_item_tag, moment.getVideoPath());
        }

        return autoPlay;
    }

    private void showPhoto(NMoment moment, Rect rect) {
        // The longest side of the rect picks the server image size, e.g. a 200x300 rect asks for
        // width 300.
        int realWidth = Math.max(rect.width(), rect.height());
        String photoUrl = moment.getAndroidQPath();
        // Local moments decode at 1.5 times the rect width in both dimensions (width 200 gives
        // 300x300) and apply the moment's orientation.
        if(moment.isLocal) {
            //使用大图显示，不要压缩
            ImageLoaderHelper.getInstance().resizeAndRotate(photoUrl, imageView, rect.width() * 3/2, rect.width() * 3/2, moment.orientation);
        }else {
            // A remote moment whose path already exists as a file is loaded from disk at the rect
            // size; otherwise the first URL chosen for realWidth is used.
            if(FileUtils.isFileExists(photoUrl)) {
                ImageLoaderHelper.getInstance().resize(photoUrl, imageView, rect.width(), rect.height());
            }else {
                String [] urls = ImageLoaderHelper.getMomentPhotoUrlByViewWidth(moment, realWidth);

                photoUrl = urls[0];
                ImageLoaderHelper.getInstance().resize(photoUrl, imageView, rect.width(), rect.height());
            }
        }
    }

    public NMoment getData() {
        return this.moment;
    }

    private void showVideo(NMoment moment, Rect rect) {
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Listeners attach to the album_layout_click overlay, so taps land there and the frame
        // itself gets no listener.
        view.setOnClickListener(l);
    }
}
