/*
 * A RecyclerView adapter that lists video effects in one of two modes. In mode 0 each row shows a
 * server effect bean with its cover and name, plus a progress bar while a download is tracked for
 * its id; pressing the row reports the effect as working until the finger lifts. In mode 1 the
 * adapter ignores its data and shows five fixed time effects, building an EffectInfo for the
 * tapped one. Download progress lives in a map keyed by bean id, and updates go through a
 * throttled subject that repaints visible rows on the main thread. Results reach the caller
 * through the public listener.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.aliyun.editor.TimeEffectType;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class EffectAdapter extends BaseRecycleViewAdapter<BBResServerBean, EffectAdapter.VH> {

    /**
     * Callbacks raised from row interaction; the adapter calls them only when listener is
     * non-null.
     */
    public interface EffectSelectedListener {
        void    onTimeEffect(EffectInfo effect);
        /**
         * Receives true on press and false on release or cancel of the same row.
         */
        void    onEffectWorking(BBResServerBean overlay, boolean select);
    }

    public static class VH extends BaseViewHolder<BBResServerBean> {
        @BindView(R.id.effect_item)
        ViewGroup mRoot;
        @BindView(R.id.effect_item_bcb)
        View cb4TimerEffect;
        @BindView(R.id.effect_item_cb)
        View cb;
        @BindView(R.id.effect_item_iv)
        ImageView iv;
        @BindView(R.id.effect_item_tv)
        TextView tv;
        @BindView(R.id.effect_item_pbbg)
        View pgbg;
        @BindView(R.id.effect_item_pb)
        ProgressBar pb;
        /**
         * Copied from the adapter on each bind; only 0 and 1 have branches, and any other value
         * leaves the row as it was last bound.
         */
        int mode;

        public VH(View itemView) {
            super(itemView);
        }

        /**
         * Holders are recycled across modes, so each branch resets the visibility and listeners
         * that the other branch may have set.
         */
        public void bindData(int mode, BBResServerBean bean, EffectAdapter adapter) {
            this.mode = mode;
            super.bindData(bean);

            switch (this.mode) {
                case 0: {
                    Float progress = null;
                    // Progress is looked up by bean id and stored as a fraction, so 0.42 shows as
                    // 42 on the bar.
                    if(adapter.downloadingState != null)
                        progress = adapter.downloadingState.get(mData.getFId());
                    if(progress != null && progress < 100) {
                        pb.setProgress((int) (progress * 100));
                        pgbg.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.VISIBLE);
                    }else
                    {
                        pgbg.setVisibility(View.GONE);
                        pb.setVisibility(View.GONE);
                    }
                    cb4TimerEffect.setVisibility(View.GONE);
                    ImageLoaderHelper.getInstance().showV2(null, bean.getCover(), ImageLoaderHelper.IMG_WIDTH_SMALL, iv);
                    tv.setText(bean.getName());
                    this.tv.setTextColor(ResourceUtils.getColorResource(R.color.white));
                    // Clears a click listener left on this recycled holder by a time-effect
                    // binding.
                    mRoot.setOnClickListener(null);

                    this.mRoot.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent e) {
                            // Any touch on the row hides the progress views.
                            pgbg.setVisibility(View.GONE);
                            pb.setVisibility(View.GONE);
                            switch (e.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    cb.setVisibility(View.VISIBLE);
                                    tv.setTextColor(ResourceUtils.getColorResource(R.color.th_red));

                                    if (adapter.listener != null) {
                                        adapter.listener.onEffectWorking(mData, true);
                                    }
                                }
                                break;

                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL: {
                                    cb.setVisibility(View.GONE);
                                    tv.setTextColor(ResourceUtils.getColorResource(R.color.white));

                                    if (adapter.listener != null) {
                                        adapter.listener.onEffectWorking(mData, false);
                                    }
                                }
                                break;
                            }
                            // Consuming every event, including ACTION_DOWN, keeps the view
                            // receiving the matching UP or CANCEL.
                            return true;
                        }
                    });
                }
                break;

                case 1: {
                    cb.setVisibility(View.GONE);
                    pgbg.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                    // Only the row whose position equals currentTimeEffect shows the marker and
                    // red text. INVISIBLE rather than GONE keeps the row layout the same whether
                    // it is selected or not.
                    if(adapter.currentTimeEffect == mPosition) {
                        this.cb4TimerEffect.setVisibility(View.VISIBLE);
                        tv.setTextColor(ResourceUtils.getColorResource(R.color.th_red));
                    }else {
                        this.cb4TimerEffect.setVisibility(View.INVISIBLE);
                        tv.setTextColor(ResourceUtils.getColorResource(R.color.white));
                    }
                    // Position alone picks the icon and label: 0 to 4 map to none, reverse, loop,
                    // faster and slower.
                    switch (mPosition) {
                        case 0: {
                            iv.setImageResource(R.drawable.no_effect);
                            tv.setText(R.string.none);
                        }
                        break;

                        case 1: {
                            ImageLoaderHelper.getInstance().showGifRes(R.drawable.time_effect_reverse, iv);
                            tv.setText(R.string.reverse);
                        }
                        break;

                        case 2: {
                            ImageLoaderHelper.getInstance().showGifRes(R.drawable.time_effect_loop, iv);
                            tv.setText(R.string.loop);
                        }
                        break;

                        case 3: {
                            ImageLoaderHelper.getInstance().showGifRes(R.drawable.time_effect_faster, iv);
                            tv.setText(R.string.faster);
                        }
                        break;

                        case 4: {
                            ImageLoaderHelper.getInstance().showGifRes(R.drawable.time_effect_slower, iv);
                            tv.setText(R.string.slower);
                        }
                        break;
                    }

                    // Drops the press listener a mode-0 binding may have set.
                    mRoot.setOnTouchListener(null);
                    mRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.currentTimeEffect = mPosition;
                            // Rebinding every row moves the marker from the old selection to this
                            // one.
                            adapter.notifyDataSetChanged();

                            EffectInfo eInfo = null;
                            // Uses the same position mapping as the labels. The rate effects carry
                            // a timeParam of 2 for faster and 0.5 for slower.
                            switch (mPosition) {
                                case 0: {
                                    eInfo = new EffectInfo();
                                    eInfo.type = UIEditorPage.TIME;
                                    eInfo.timeEffectType = TimeEffectType.TIME_EFFECT_TYPE_NONE;
                                    eInfo.isMoment = true;
                                } break;

                                case 1: {
                                    eInfo = new EffectInfo();
                                    eInfo.type = UIEditorPage.TIME;
                                    eInfo.isMoment = false;
                                    eInfo.timeEffectType = TimeEffectType.TIME_EFFECT_TYPE_INVERT;
                                } break;

                                case 2: {
                                    eInfo = new EffectInfo();
                                    eInfo.type = UIEditorPage.TIME;
                                    eInfo.isMoment = true;
                                    eInfo.timeEffectType = TimeEffectType.TIME_EFFECT_TYPE_REPEAT;
                                } break;

                                case 3: {
                                    eInfo = new EffectInfo();
                                    eInfo.type = UIEditorPage.TIME;
                                    eInfo.timeEffectType = TimeEffectType.TIME_EFFECT_TYPE_RATE;
                                    // isMoment is not set here, unlike positions 0, 2 and 4.
                                    eInfo.timeParam = 2;
                                } break;

                                case 4: {
                                    eInfo = new EffectInfo();
                                    eInfo.type = UIEditorPage.TIME;
                                    eInfo.timeEffectType = TimeEffectType.TIME_EFFECT_TYPE_RATE;
                                    eInfo.timeParam = 0.5f;
                                    eInfo.isMoment = true;
                                } break;
                            }

                            if (adapter.listener != null) {
                                adapter.listener.onTimeEffect(eInfo);
                            }
                        }
                    });
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * Download progress per bean id; null whenever no download is tracked, which every reader
     * checks before use.
     */
    HashMap<Integer, Float> downloadingState;
    /**
     * Returns null both when nothing is tracked and when this id has no entry.
     */
    public Float getDownloadTaskProgress(int fid) {
        if(downloadingState != null)
            return downloadingState.get(fid);
        return null;
    }
    /**
     * A progress of 1 or more counts as finished and drops the entry. For example,
     * addDownloadTask(7, 1f) removes id 7; if that empties the map, the following refresh finds it
     * null and returns at once.
     */
    public void addDownloadTask(int fid, float progress) {
        if(progress >= 1)
            removeDownloadTask(fid);
        else {
            if(downloadingState == null)
                downloadingState = new HashMap<>();
            downloadingState.put(fid, progress);
        }
        // Called in both branches, so the bar repaints for new values and the finished row gets
        // cleared.
        refreshProgress();
    }
    /**
     * Created lazily on the first refresh and reset to null when the last tracked download ends.
     */
    private PublishSubject<Integer> refreshSubscriber = null;
    public void refreshProgress() {
        if(refreshSubscriber == null) {
            refreshSubscriber = PublishSubject.create();
            // throttleFirst lets the first emission of each 500 ms window through and drops the
            // rest. Calls at 0, 200 and 600 ms repaint at 0 and 600 only.
            refreshSubscriber.throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Integer>() {
                        @Override
                        public void onNext(Integer i) {
                            if (downloadingState == null || downloadingState.isEmpty())
                                return;
                            // Only rows currently on screen, as reported by the layout manager,
                            // are rebound.
                            int sPosition = llm.findFirstVisibleItemPosition();
                            int ePosition = llm.findLastVisibleItemPosition();

                            for (; sPosition <= ePosition; ++sPosition) {
                                BBResServerBean bean = getDataWithPosition(sPosition);
                                if (bean == null)
                                    continue;
                                Float progress = downloadingState.get(bean.getFId());
                                // Rows without a tracked download are skipped, so they are not
                                // redrawn.
                                if (progress == null || progress >= 100)
                                    continue;
                                notifyItemChanged(sPosition);
                            }
                        }
                    });
        }

        refreshSubscriber.onNext(0);
    }

    public void removeDownloadTask(final int fid) {
        if(downloadingState != null) {
            downloadingState.remove(fid);
            // Nulling the subject together with the map means the next addDownloadTask builds a
            // fresh throttled pipeline.
            if(downloadingState.isEmpty()) {
                downloadingState = null;
                refreshSubscriber = null;
            }
            // The rebind is posted to run in a later pass on this thread's looper. It notifies
            // only the first row whose id matches, which hides that row's progress bar now that
            // its entry is gone.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mData.size(); ++i) {
                        BBResServerBean bean = getDataWithPosition(i);
                        if (bean == null || bean.getFId() != fid)
                            continue;
                        notifyItemChanged(i);
                        break;
                    }
                }
            });
        }
    }

    /**
     * Supplies the visible range used by the throttled refresh.
     */
    private final LinearLayoutManager llm;
    public  EffectSelectedListener   listener;
    private int                      mode;
    /**
     * Index of the selected time effect; 0 is the no-effect row.
     */
    public  int                      currentTimeEffect = 0;

    /**
     * Rebinds all rows because the mode changes both the item count and how every row is drawn.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public int getMode() {
        return this.mode;
    }

    public EffectAdapter(LinearLayoutManager llm)
    {
        this.llm = llm;
    }

    @Override
    public VH createNewViewHolder(View view) {
        return new VH(view);
    }

    @Override
    public int getItemCount() {
        // Mode 1 always shows the five fixed time effects, whatever the data holds.
        if(mode == 1)
            return 5;
        return super.getItemCount();
    }

    @Override
    public int setLayoutContent() {
        return R.layout.effect_item;
    }

    @Override
    public void onBaseBindViewHolder(VH holder, int position) {
        // Position is recorded before binding because the time-effect branch reads mPosition. In
        // mode 1 no bean is looked up, and null is passed instead.
        holder.setPosition(position);
        holder.bindData(mode, mode == 0 ? getDataWithPosition(position) : null, this);
    }
}
