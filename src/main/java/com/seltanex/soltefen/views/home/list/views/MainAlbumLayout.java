/*
 * Lays out up to three cover images of an album item and sizes itself from the album data. init
 * inflates the layout and grabs the three VideoStateImageView slots and the count label. setData
 * asks MainAlbumLayoutHelper for one Rect per slot, gives each slot its moment and rect, then sets
 * its own width and height. setItemCount, called after setData, reads which slots ended up visible
 * to decide how to show the remaining count. The tag field binds the view to one album eventId.
 */
package com.seltanex.soltefen.views.home.list.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.home.list.beans.MainAlbumBean;
import com.seltanex.soltefen.widgets.VideoStateImageView;

public class MainAlbumLayout extends FrameLayout {
    /**
     * Fixed at three slots, matching the three ids looked up in init; setData and setItemCount
     * both iterate over this array.
     */
    public VideoStateImageView [] ivs;
    public TextView tv;
    private MainAlbumBean mData;
    private int tmpCoverCount;

    public MainAlbumLayout(Context context) {
        super(context);
        init();
    }

    public MainAlbumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Album eventId this view is bound to; null until the first setData with data, or until a
     * value is given through setTag(String).
     */
    private String tag;

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_album_layout, this, true);
        ivs = new VideoStateImageView[3];
        ivs[0] = (VideoStateImageView) findViewById(R.id.album_layout_iv1);
        ivs[1] = (VideoStateImageView) findViewById(R.id.album_layout_iv2);
        ivs[2] = (VideoStateImageView) findViewById(R.id.album_layout_iv3);
        tv = (TextView) findViewById(R.id.album_layout_tv);
    }

    /**
     * A String argument picks this overload over View.setTag(Object), so it sets the eventId
     * binding and not the view's own tag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public MainAlbumBean getData() {
        return mData;
    }

    public void setData(MainAlbumBean data) {
        setData(data, false, null);
    }

    public void setData(MainAlbumBean data, boolean isExpended, Integer forceWidth) {
        mData = data;
        tmpCoverCount = data != null ? data.getDataCount() : 0;
        if(tmpCoverCount > 3) {
            tmpCoverCount = 3;
        }

        // Empty album: all slots are hidden and the height collapses to 0 on a gray background;
        // the parent must supply RelativeLayout.LayoutParams or the cast throws
        // ClassCastException.
        if(data == null || data.getData() == null || data.getData().size() < 1) {
            for(int i = 0; i < ivs.length; ++i) {
                ivs[i].setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) getLayoutParams();
            rl.height = 0;
            setLayoutParams(rl);
            setBackgroundColor(ResourceUtils.getColorResource(R.color.soltefen_lightGray));
            return;
        }else {
            setBackground(null);
        }

        // Sizing runs only while unbound or when the data carries the same eventId; data from a
        // different album leaves the slots and size as they were.
        if(tag == null || tag.equals(data.eventId)) {
            tag = data.eventId;

            // Before the first layout getWidth() is 0, so the screen width stands in; a non-null
            // forceWidth replaces either value.
            int viewWidth = this.getWidth() < 1 ? DeviceUtils.screenWPixels : this.getWidth();
            if(forceWidth != null) {
                if(forceWidth != viewWidth) {
                    viewWidth = forceWidth;
                }
            }
            //计算图片大小
            Rect [] targetRect = MainAlbumLayoutHelper.getInstance().getViewRectAndSetIt(data, ivs, viewWidth);

            // The helper's showPictures takes MainAlbumLayoutNew, so this layout shows its covers
            // the same way: slots past the rects are hidden, and filling stops with the data.
            for(int i = 0; i < ivs.length; ++i) {
                if(i >= targetRect.length) {
                    ivs[i].setVisibility(View.GONE);
                } else if(i < data.getData().size()) {
                    ivs[i].setData(data.getData().get(i), targetRect[i]);
                    // When expanded, the transition name goes on the inner ImageView instead of
                    // the wrapper, keyed by the moment's selected id.
                    ViewHelper.setTransitionName(isExpended ? ivs[i].imageView : ivs[i], data.getData().get(i).getSelectedId());
                    ivs[i].setVisibility(View.VISIBLE);
                }
            }

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) getLayoutParams();
            // Keeps the album's stored aspect ratio in integer math, e.g. width 1080 with
            // oldStyleViewHeight 2 and oldStyleViewWidth 3 gives 1080*2/3 = 720.
            rl.height = viewWidth * data.oldStyleViewHeight/data.oldStyleViewWidth;
            rl.width = viewWidth;
            setLayoutParams(rl);
        }
    }

    /**
     * itemCount is the album's total; the "more" label is cleared on every slot first so a stale
     * label does not linger.
     */
    public void setItemCount(int itemCount) {
        int visibleCount = 0;
        for(int i = 0; i < ivs.length; ++i) {
            if(ivs[i].getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
            ivs[i].showMoreText(null);
        }
        if(itemCount <= visibleCount) {
            tv.setVisibility(View.GONE);
        }else {
            if(getContext() instanceof AlbumSocialActivity) {
                // The label goes on the last visible slot and counts the items beyond it:
                // itemCount 5 with slot index 2 last visible shows "+2".
                for (int i = ivs.length - 1; i >= 0; --i) {
                    if (ivs[i].getVisibility() == View.VISIBLE) {
                        ivs[i].showMoreText("+" + (itemCount - i - 1));
                        break;
                    }
                }
            }else {
                tv.setText("" + itemCount);
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Drops the bitmaps from all slots; returns early if the slot array is unset.
     */
    public void clearState() {
        if(ivs == null) {
            return;
        }
        for(VideoStateImageView iv : ivs) {
            iv.imageView.setImageBitmap(null);
        }
    }
}
