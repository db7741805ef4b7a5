/*
 * A RelativeLayout that inflates a looping banner and shows a list of ADBean images in a
 * RollPagerView. setData installs an adapter that reads the ads field each time it is asked, and
 * it uses the first ad's lasts value, in seconds, as the auto-play delay. Each page loads its
 * picture scaled to screen width. Clicks and closes are reported through
 * NormalServerFactory.adStatistics together with the current baby id. An ADHomeListCloseEvent is
 * posted on EventBus when an ad is closed, or when its click is not handled.
 */
package com.seltanex.soltefen.views.home.MainHome.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.views.home.MainHome.ad.event.ADHomeListCloseEvent;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ADBanner extends RelativeLayout {
    private List<ADBean> ads;  // 需要展示的广告图
    private RollPagerView loopView;  // 轮播的view
    LayoutInflater mInflater;

    public ADBanner(Context context) {
        super(context);
        init();
    }

    public ADBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /*
     * 初始化
     * */
    private void init() {
        LayoutInflater inflater = getInflater();
        // With this as the root the inflated layout is attached to the banner, and the call
        // returns the banner itself.
        View layout = inflater.inflate(R.layout.view_loop_banner, this);
        loopView = (RollPagerView) layout.findViewById(R.id.view_pager);
    }

    /*
     * 设置数据
     * */
    public void setData(List<ADBean> ads) {
        this.ads = ads;
        loopView.setAdapter(new SimpleLoopAdapter());
        // setData needs a non-empty list, because get(0) fails on an empty one.
        ADBean adBean = ads.get(0);
        // lasts is in seconds, so lasts of 5 gives a 5000 ms delay; a null, zero or negative value
        // leaves the delay unchanged.
        if (adBean != null && adBean.lasts != null && adBean.lasts > 0)
            loopView.setPlayDelay(adBean.lasts*1000);
        // A single ad gets no page indicator dots.
        if (1 == ads.size()) {
            loopView.setHintView(null);
        } else {
            // The first color marks the current page and the translucent white marks the other
            // pages.
            loopView.setHintView(new ColorPointHintView(getContext(), Color.parseColor("#E3AC42"), Color.parseColor("#88ffffff")));
        }
    }

    /**
     * Lets a caller replace the delay that setData took from the first ad.
     */
    public void setPlayDelay(int delay) {
        if (loopView != null) {
            loopView.setPlayDelay(delay);
        }
    }

    /*
     * 获取布局填充器
     * */
    private LayoutInflater getInflater() {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(getContext());
        }
        return mInflater;
    }

    /*
     * 用作广告图片的展示 view
     * */
    private class SimpleLoopAdapter extends StaticPagerAdapter {

        // 通过 position 获取广告的图片 view
        @Override
        public View getView(final ViewGroup container, final int position) {
            final ADBean adBean = ads.get(position);
            final View view = getInflater().inflate(R.layout.home_list_ad_item, container, false);
            final ImageView adImageView = ((ImageView) view.findViewById(R.id.home_list_ad_iv));
            ImageView closeBtn = (ImageView) view.findViewById(R.id.home_list_ad_closeBtn);
            // The height is the screen width divided by 2.4, so a 1080 px wide screen gives 1080 x
            // 450.
            ImageLoaderHelper.getInstance().resize(adBean.picture_url, adImageView, DeviceUtils.screenWPixels, (int) (DeviceUtils.screenWPixels / 2.4f));
            adImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NormalServerFactory.adStatistics("click", adBean.id, BabyProvider.getInstance().getCurrentBabyId());
                    // When adClick returns false, the same close event as the close button is
                    // posted.
                    if (!adBean.adClick(v.getContext())) {
                        EventBus.getDefault().post(new ADHomeListCloseEvent(adBean));
                    }
                }
            });
            // Each ad decides on its own whether its close icon shows.
            closeBtn.setVisibility(adBean.ifShowCloseIcon() ? VISIBLE : GONE);
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NormalServerFactory.adStatistics("close", adBean.id, BabyProvider.getInstance().getCurrentBabyId());
                    adBean.adClose();
                    EventBus.getDefault().post(new ADHomeListCloseEvent(adBean));
                }
            });

            return view;
        }

        // 广告的数量
        @Override
        public int getCount() {
            // Reads the ads list live, so replacing the list without calling setData again changes
            // the count.
            return ads.size();
        }
    }

}
