/*
 * Compound view that shows a thumbnail for the first moment attached to a notification, plus a
 * "more" marker when there are several. setData records the model as the current one, then runs
 * restoreMoment on a computation thread and delivers the model back on the main thread.
 * displayData draws only if that model is still the current one, so out-of-order results from
 * quick rebinding are dropped. setImageResource lets a caller show a fixed drawable with the
 * marker hidden.
 */
package com.seltanex.soltefen.views.notification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NotificationV2ImageView extends RelativeLayout {

    private LinearLayout mRoot;
    private View more;
    private ImageView iv;
    /**
     * Latest model passed to setData; compared by identity in displayData to discard stale async
     * results.
     */
    private NotificationV2Model mData;

    public NotificationV2ImageView(Context context) {
        super(context);
        init();
    }

    public NotificationV2ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated layout becomes a child of this view and
        // findViewById below can reach its ids.
        LayoutInflater.from(getContext()).inflate(R.layout.notification_v2_imageview, this, true);
        mRoot = (LinearLayout) findViewById(R.id.notification_v2_item_ivRoot);
        more = findViewById(R.id.notification_v2_item_more);
        iv = (ImageView) findViewById(R.id.notification_v2_item_iv1);
    }

    public void setData(NotificationV2Model data) {
        mData = data;
        Single.just(data)
                .map(new Func1<NotificationV2Model, NotificationV2Model>() {
                    @Override
                    public NotificationV2Model call(NotificationV2Model data) {
                        // restoreMoment runs on the computation scheduler, keeping that work off
                        // the main thread; displayData runs only after it completes.
                        data.restoreMoment();
                        return data;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NotificationV2Model>() {
                    @Override
                    public void onNext(NotificationV2Model data) {
                        displayData(data);
                    }
                });
    }

    private void displayData(NotificationV2Model data) {
        // Ignore results for data that has since been replaced
        if (data != mData) {
            return;
        }

        // No moments at all hides the whole thumbnail row instead of leaving an empty frame.
        if (data.moments == null || data.moments.size() < 1) {
            mRoot.setVisibility(GONE);
        } else {
            mRoot.setVisibility(VISIBLE);
            NMoment moment = data.moments.get(0);
            if (moment.isPicture() || moment.isVideo()) {
                // Pictures and videos load their small-width image; any other moment type gets the
                // fixed diary drawable instead.
                ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), iv);
            } else {
                iv.setImageResource(R.drawable.notification_v2_diary);
            }

            // Example: three moments show the first one's image with the "more" marker; exactly
            // one moment hides the marker.
            if (data.moments.size() > 1) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Touches neither mData nor the row visibility, so a pending setData result for the current
     * model can still redraw the image afterwards.
     */
    public void setImageResource(int resId) {
        iv.setImageResource(resId);
        more.setVisibility(View.GONE);
    }
}
