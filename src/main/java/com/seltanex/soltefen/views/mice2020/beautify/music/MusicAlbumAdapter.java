/*
 * Lists music for selection, with download progress overlays and one selected entry. In normal
 * mode the rows are a search header, then audio added at runtime through addOnlineMusic, then the
 * data from setData; in favorite mode only the data is shown. Holders read the selected field
 * while binding, so changes to it are followed by notifyDataSetChanged. Selections made by a tap
 * or by addOnlineMusic also call itemClickListener with a null message. Download progress arrives
 * through addDownload, is kept per audio id, and triggers redraws throttled through an Rx subject.
 */
package com.seltanex.soltefen.views.mice2020.beautify.music;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAudio;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class MusicAlbumAdapter extends BaseRecycleViewAdapter<BBMusicServerAudio, MusicAlbumAdapter.VH> {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_FAVORITE = 1;

    private int mode = MODE_NORMAL;
    /**
     * Static, so the runtime-added audio is shared by every adapter instance and outlives any one
     * adapter; the newest entries sit at index 0.
     */
    private static List<BBMusicServerAudio> tempOnlineMusics;
    public BBMusicServerAudio selected;
    private static final boolean SHOW_SELECTED_FROM_SYSTEM = false;
    /**
     * Maps an audio id to a download fraction between 0 and 1. It is created on the first
     * unfinished progress report, so it may be null.
     */
    public HashMap<Integer, Float> downloading;
    public Handler.Callback itemClickListener;
    /**
     * Created by refreshProgress and reset to null once no download remains, so the next report
     * builds a fresh throttled stream.
     */
    private PublishSubject refreshSubscriber;

    public void clearSelected() {
        selected = null;
        notifyDataSetChanged();
    }

    /**
     * A progress of 1.0 or more counts as finished and removes the entry instead of storing it;
     * 0.42, for example, is stored and later drawn as 42 on that row's bar.
     */
    public void addDownload(Integer id, float progress) {
        if (progress >= 1.0f) {
            removeDownload(id);
        } else {
            if (downloading == null) {
                downloading = new HashMap<>();
            }
            downloading.put(id, progress);
        }
        refreshProgress();
    }

    public void removeDownload(Integer id) {
        if (downloading != null) {
            downloading.remove(id);
            if (downloading.isEmpty()) {
                refreshSubscriber = null;
            }
            ThreadHelper.runOnUIThread(() -> notifyDataSetChanged());
        }
    }

    /**
     * Coalesces redraw requests: throttleFirst lets the first signal in each one-second window
     * through and drops the rest. Many progress reports within one second therefore cause a single
     * notifyDataSetChanged on the main thread.
     */
    private void refreshProgress() {
        if (refreshSubscriber == null) {
            refreshSubscriber = PublishSubject.create();
            refreshSubscriber.throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber() {
                @Override
                public void onNext(Object o) {
                    notifyDataSetChanged();
                }
            });
        }
        refreshSubscriber.onNext(0);
    }

    public Float getDownload(Integer id) {
        return downloading != null ? downloading.get(id) : null;
    }

    /**
     * Puts audio at the front of the shared runtime list unless an entry with the same file name
     * is already there or in the bound data. When select is true, the passed object becomes the
     * selection even if it was a duplicate; rows match it through getId. Null audio is ignored.
     */
    public void addOnlineMusic(boolean select, BBMusicServerAudio audio) {
        if (audio == null) return;
        if (tempOnlineMusics == null) tempOnlineMusics = new ArrayList<>();
        boolean exist = false;
        for (BBMusicServerAudio temp : tempOnlineMusics) {
            if (temp != null && temp.getFileName().equals(audio.getFileName())) {
                exist = true;
                break;
            }
        }
        if (!exist && mData != null) {
            for (BBMusicServerAudio temp : mData) {
                if (temp != null && temp.getFileName().equals(audio.getFileName())) {
                    exist = true;
                    break;
                }
            }
        }
        if (!exist) {
            tempOnlineMusics.add(0, audio);
        }
        if (select) {
            selected = audio;
            if (itemClickListener != null) {
                itemClickListener.handleMessage(null);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adapter positions below this count are the search header; both binding and the holder's
     * click handler rely on it.
     */
    public int getHeaderCount() {
        return mode == MODE_NORMAL ? 1 : 0;
    }

    @Override
    public VH createNewViewHolder(View view) {
        return new VH(view);
    }

    /**
     * Example in normal mode with 3 runtime entries and 5 data items: position 0 is the header.
     * Position 2 becomes 1 and shows runtime entry 1. Position 6 becomes 5, which is past the 3
     * runtime entries, so it shows data item 5 - 3 = 2.
     */
    @Override
    public void onBaseBindViewHolder(VH holder, int position) {
        holder.setPosition(position);
        if (position < getHeaderCount()) {
            holder.bindData(this, null);
        } else {
            position -= getHeaderCount();
            if (mode != MODE_NORMAL) {
                holder.bindData(this, getDataWithPosition(position));
            } else {
                if (tempOnlineMusics != null && position < tempOnlineMusics.size()) {
                    holder.bindData(this, tempOnlineMusics.get(position));
                } else {
                    holder.bindData(this, getDataWithPosition(position - (tempOnlineMusics != null ? tempOnlineMusics.size() : 0)));
                }
            }
        }
    }

    public void setData(int mode, List<BBMusicServerAudio> data) {
        super.setData(data);
        this.mode = mode;
        notifyDataSetChanged();
    }

    public boolean hasSelected() {
        return selected != null;
    }

    /**
     * Outside favorite mode this adds the header and the runtime list; with 3 runtime entries and
     * 5 data items the count is 1 + 3 + 5 = 9.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (mode != MODE_FAVORITE) {
            int tempCount = 1;
            tempCount += (tempOnlineMusics != null ? tempOnlineMusics.size() : 0);
            count += tempCount;
        }
        return count;
    }

    @Override
    public int setLayoutContent() {
        return R.layout.music_album_item;
    }

    public static class VH extends BaseViewHolder<BBMusicServerAudio> {

        MusicAlbumAdapter adapter;
        /**
         * Whether this row showed the selected audio at its last bind; clickRoot uses it to turn
         * the selection off.
         */
        boolean isSelected = false;

        @BindView(R.id.music_album_pb_root)
        ViewGroup pbRoot;
        @BindView(R.id.music_album_pb)
        ProgressBar pb;
        @BindView(R.id.music_album_item_cb)
        View cb;
        @BindView(R.id.music_album_item_iv)
        ImageView iv;
        @BindView(R.id.music_album_item_search)
        ImageView search;
        @BindView(R.id.music_album_item_tv)
        TextView tv;

        public VH(View v) {
            super(v);
        }

        /**
         * Relies on mPosition being current, since it decides between the header look and the item
         * look; audio is null for the header. An item shows as selected when its id equals the id
         * of the adapter's selected audio.
         */
        public void bindData(MusicAlbumAdapter adapter, BBMusicServerAudio audio) {
            super.bindData(audio);
            this.adapter = adapter;
            if (mPosition < adapter.getHeaderCount()) {
                search.setImageResource(R.drawable.icon_find);
                tv.setText(R.string.more_music);
                cb.setVisibility(View.INVISIBLE);
                iv.setImageBitmap(null);
                search.setVisibility(View.VISIBLE);
                tv.setTextColor(Color.parseColor("#999999"));
                isSelected = false;
            } else {
                if (adapter.selected != null) {
                    isSelected = (adapter.selected.getId() == audio.getId());
                } else {
                    isSelected = false;
                }
                cb.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
                ImageLoaderHelper.getInstance().show(audio.getImageUrl(), iv);
                search.setVisibility(View.GONE);
                tv.setText(audio.getTitle());
                tv.setTextColor(isSelected ? ResourceUtils.getColorResource(R.color.mice_main_color) : Color.parseColor("#999999"));
            }

            // The bar shows only for audio with a stored progress below 1, scaled to 0 to 100, so
            // 0.42 becomes 42. Every other row hides the bar, so a recycled row never keeps a
            // stale one.
            if (audio != null && adapter.downloading != null) {
                Float progress = adapter.downloading.get(audio.getId());
                if (progress != null && progress < 1.0f) {
                    pb.setProgress((int) (progress * 100f));
                    pbRoot.setVisibility(View.VISIBLE);
                } else {
                    pbRoot.setVisibility(View.GONE);
                }
            } else {
                pbRoot.setVisibility(View.GONE);
            }
        }

        /**
         * The header row opens the online music page. An item row toggles the adapter's selection
         * between its own audio and none, redraws all rows, then notifies itemClickListener.
         */
        @OnClick(R.id.music_album_item)
        void clickRoot(View v) {
            if (mPosition < adapter.getHeaderCount()) {
                MusicServerActivity.launchActivity(v.getContext());
            } else if (adapter != null) {
                if (isSelected) {
                    adapter.selected = null;
                } else {
                    if (adapter.selected != null && adapter.selected.getId() == mData.getId()) {
                        adapter.selected = null;
                    } else {
                        adapter.selected = mData;
                    }
                }
                adapter.notifyDataSetChanged();

                if (adapter.itemClickListener != null) {
                    adapter.itemClickListener.handleMessage(null);
                }
            }
        }

        /**
         * Walks the ContextWrapper chain until it reaches an Activity and returns null if the
         * chain ends without one.
         */
        private Activity scanForActivity(Context cont) {
            if (cont == null)
                return null;
            else if (cont instanceof Activity)
                return (Activity) cont;
            else if (cont instanceof ContextWrapper)
                return scanForActivity(((ContextWrapper) cont).getBaseContext());

            return null;
        }

    }
}
