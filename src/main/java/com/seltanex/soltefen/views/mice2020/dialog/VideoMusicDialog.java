/*
 * Bottom dialog for picking background music for the video being edited in the host activity. Two
 * tabs fill one album adapter with trending or favorite tracks, first from a cache key and then
 * from the server. Tapping a track downloads it and applies it as a music effect. A cut panel
 * turns the horizontal scroll of a waveform into a start offset in microseconds and re-applies the
 * music when scrolling stops. setData must run before the view is created, because initView reads
 * the activity.
 */
package com.seltanex.soltefen.views.mice2020.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.network.APICache;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautify4VideoActivity;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAudio;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface;
import com.seltanex.soltefen.views.mice2020.beautify.music.MusicAlbumAdapter;
import com.seltanex.soltefen.views.mice2020.beautify.music.MusicVoiceWaveAdapter;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoMusicDialog extends VideoBaseDialog {
    @BindView(R.id.video_music_rv)
    RecyclerView rv;
    @BindView(R.id.sound_seekbar)
    SeekBar soundSB;
    @BindView(R.id.os_seekbar)
    SeekBar osSB;
    @BindView(R.id.music_tab1_btn)
    TextView tab1;
    @BindView(R.id.music_tab1_sd)
    View tab1SD;
    @BindView(R.id.music_tab2_btn)
    TextView tab2;
    @BindView(R.id.music_tab2_sd)
    View tab2SD;

    @BindView(R.id.music_dialog_album_root)
    ViewGroup albumRoot;
    @BindView(R.id.video_music_empty)
    View emptyView;
    @BindView(R.id.music_cut_btn)
    ImageView cutBtn;
    @BindView(R.id.music_cut_root)
    ViewGroup cutRoot;
    @BindView(R.id.music_cut_title)
    TextView cutTitle;
    @BindView(R.id.music_cut_process_root)
    ViewGroup progressRoot;
    @BindView(R.id.music_cut_rv)
    RecyclerView cutRV;
    @BindView(R.id.music_cut_time1)
    TextView cutTime1;
    @BindView(R.id.music_cut_time2)
    TextView cutTime2;
    @BindView(R.id.music_cut_pb_root)
    ViewGroup pbRoot;
    @BindView(R.id.music_cut_pb)
    ProgressBar pb;

    /**
     * Hides the base class field of the same name. onDismiss calls this one with a null message
     * after the base listener has run, and does not clear it.
     */
    public Handler.Callback dismissListener;


    MiceBeautify4VideoActivity activity;
    MusicAlbumAdapter albumAdapter;
    MusicVoiceWaveAdapter voiceWaveAdapter;

    /**
     * The host is set before show, so initView can read it when the view is built.
     */
    public static VideoMusicDialog showDialog(FragmentManager manager, MiceBeautify4VideoActivity activity, DataCallback callback) {
        VideoMusicDialog dialog = new VideoMusicDialog();
        dialog.setData(activity, callback);
        dialog.show(manager);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(null != dismissListener) {
            dismissListener.handleMessage(null);
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        setCustomWidthAndHeight(DeviceUtils.screenWPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        EventBus.getDefault().register(this);

        // defaultMusic is read here, so setMusicDefault must be called before the view is built to
        // lock the original-sound bar at 0, disabled and dimmed.
        if(null != defaultMusic) {
            osSB.setProgress(0);
            osSB.setEnabled(false);
            osSB.setAlpha(0.5f);
        } else {
            osSB.setProgress(activity.getMainStreamVolume());
            osSB.setEnabled(true);
            osSB.setAlpha(1f);
            osSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // The thumb switches to its zero variant only at progress 0.
                    seekBar.setThumb(ResourceUtils.getDrawable(progress < 1 ? R.drawable.bb_seekbar_thumb_0 : R.drawable.bb_seekbar_thumb));
                    if(null != activity)
                        activity.setMainStreamVolume(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        soundSB.setProgress(activity.getMusicVolume());
        soundSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                seekBar.setThumb(ResourceUtils.getDrawable(progress < 1 ? R.drawable.bb_seekbar_thumb_0 : R.drawable.bb_seekbar_thumb));
                if(null != activity)
                    activity.setMusicVolume(activity.getMCurrentMusic() != null ? activity.getMCurrentMusic().getEffectId() : null, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ViewHelper.removeRecyclerViewAnim(rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        albumAdapter = new MusicAlbumAdapter();
        // The selection starts as the activity's current music, and the cut button shows only when
        // something is selected.
        albumAdapter.selected = activity.getMCurrentMusic();
        cutBtn.setVisibility(albumAdapter.hasSelected() ? View.VISIBLE : View.INVISIBLE);
        albumAdapter.itemClickListener = new Handler.Callback() {
            // The adapter sets selected before calling this, leaving the new pick or null. Null
            // removes the music from the activity and hides the cut button.
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if(null != albumAdapter.selected) {
                    cutBtn.setVisibility(View.VISIBLE);
                    onMusicClick(albumAdapter.selected);
                } else {
                    cutBtn.setVisibility(View.INVISIBLE);
                    activity.applyMusic(null);
                }
                return false;
            }
        };
        rv.setAdapter(albumAdapter);

        cutRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        voiceWaveAdapter = new MusicVoiceWaveAdapter();
        cutRV.setAdapter(voiceWaveAdapter);
        cutRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This assumes a selection; showCutMusicView returns early without one, so the cut
                // panel never opens empty.
                BBMusicServerAudio music = albumAdapter.selected;
                int w = DeviceUtils.dpToPx(4);
                int offset = cutRV.computeHorizontalScrollOffset();
                // Each wave bar is 4dp wide, so the offset divided by the bar width is the bar at
                // the left edge. For example, 120 px at 12 px per bar gives index 10, and with 100
                // bars and a 30 s track that is 0.1 × 30 × 1,000,000 = 3,000,000 µs.
                int index = offset / w;
                voiceWaveAdapter.setSelectedIndex(index);

                // wave bar index -> music start time in microseconds
                long oldStartTime = (long) (index / (float)cutRV.getAdapter().getItemCount() * (music.getDuration() == null ? 0 : music.getDuration()) * 1000f * 1000f);
                if(oldStartTime < 0)
                    oldStartTime = 0;
                // Only moves of more than 0.3 s update the start and mark a change, so small
                // scroll jitter does not re-apply the music.
                if(Math.abs(music.getL_start_tus() - oldStartTime) > 300000)
                {
                    music.setL_start_tus(oldStartTime);
                    scrollToChange = true;
                }
                // The labels show the start and the start plus the video length, converted from µs
                // to seconds.
                cutTime1.setText(DateUtils.formatElapsedTime(oldStartTime/1000000));
                cutTime2.setText(DateUtils.formatElapsedTime((oldStartTime + activity.getEditor().getDuration())/1000000));
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Music is re-applied once per settled scroll, and only if onScrolled recorded a
                // real change; the flag is then reset.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && scrollToChange) {
                    scrollToChange = false;
                    applyMusic(albumAdapter.selected, false);
                }
            }
        });

        // The dialog opens on the trending tab, which also starts its first load.
        tab1Click(null);
    }

    /**
     * Stores only the host activity; callback is not kept.
     */
    public void setData(MiceBeautify4VideoActivity activity, DataCallback callback) {
        this.activity = activity;
    }

    @OnClick(R.id.music_tab1_btn)
    void tab1Click(View v) {
        tab1.setTextColor(ResourceUtils.getColorResource(R.color.white));
        tab2.setTextColor(ResourceUtils.getColorResource(R.color.white_70));
        tab1SD.setVisibility(View.VISIBLE);
        tab2SD.setVisibility(View.GONE);
        albumRoot.setVisibility(View.VISIBLE);
        cutRoot.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);
        rv.scrollToPosition(0);

        loadTrendingMusic();
    }

    /**
     * The type 0 data is cleared first. The cache is then queried through
     * ThreadHelper.runOnPrimeThread while the server request runs. Server results are used only
     * while the trending tab is still visible, and both paths end in processList.
     */
    private void loadTrendingMusic() {
        albumAdapter.setData(0, null);
        ThreadHelper.runOnPrimeThread(()->{
            APICache.query("api_music", new MusicCacheCallback(this));
        });
        MediaProcessFactory.getMusicTrending(new THDataCallback<BBMusicServerAPI>(){
            @Override
            public void dataLoadSuccess(int code, BBMusicServerAPI data) {
                if(null != data && data.getList() != null && tab1SD.getVisibility() == View.VISIBLE) {
                    processList(data.getList());
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {

            }
        });
    }

    /**
     * Moves the default track to the front of the list, changing the list in place. The first
     * entry with the same id is removed and the default is inserted at index 0; for example, ids
     * [5, 7, 9] with default 7 become [7, 5, 9]. The loop breaks right after the remove, so the
     * iterator never advances over the modified list and no ConcurrentModificationException is
     * thrown.
     */
    final void processList(List<BBMusicServerAudio> dataList) {
        if(null != defaultMusic) {
            for(BBMusicServerAudio dl : dataList) {
                if(Objects.equals(defaultMusic.getId(), dl.getId())) {
                    dataList.remove(dl);
                    break;
                }
            }
            dataList.add(0, defaultMusic);
        }
        albumAdapter.setData(0, dataList);
    }

    @OnClick(R.id.music_tab2_btn)
    void tab2Click(View v) {
        tab1.setTextColor(ResourceUtils.getColorResource(R.color.white_70));
        tab2.setTextColor(ResourceUtils.getColorResource(R.color.white));
        tab1SD.setVisibility(View.GONE);
        tab2SD.setVisibility(View.VISIBLE);
        albumRoot.setVisibility(View.VISIBLE);
        cutRoot.setVisibility(View.GONE);
        rv.scrollToPosition(0);

        loadFavoritesMusic();
    }

    private void loadFavoritesMusic() {
        // Same two-source load as the trending tab, but with the "api_music_f" cache key and
        // adapter type 1.
        albumAdapter.setData(1, null);
        ThreadHelper.runOnPrimeThread(()->{
            APICache.query("api_music_f", new FavoritesCacheCallback(this));
        });
        MediaProcessFactory.getMusicFavorites(new THDataCallback<BBMusicServerAPI>(){
            @Override
            public void dataLoadSuccess(int code, BBMusicServerAPI data) {
                if(null != data && data.getList() != null && tab2SD.getVisibility() == View.VISIBLE)
                    setAdapterData(1, data.getList());
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {

            }
        });
    }

    /**
     * A null or empty list shows the empty view in place of the list; anything else shows the
     * list.
     */
    final void setAdapterData(int type, List<BBMusicServerAudio> list) {
        albumAdapter.setData(type, list);
        if(null == list || list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.music_cut_btn)
    void cutEditClick(View v){
        showCutMusicView();
    }

    @OnClick(R.id.music_cut_cancel_btn)
    void cutCancelClick(View v) {
        albumRoot.setVisibility(View.VISIBLE);
        cutRoot.setVisibility(View.GONE);

        BBMusicServerAudio music = albumAdapter.selected;
        if(oldStartMusicTime != music.getL_start_tus()) {
            music.setL_start_tus(oldStartMusicTime);
            applyMusic(music, false);
        }
    }

    @OnClick(R.id.music_cut_done_btn)
    void cutDoneClick(View v) {
        albumRoot.setVisibility(View.VISIBLE);
        cutRoot.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread. Local audio is applied at once and closes the dialog; any
     * other event, including one with null audio, goes to addOnlineMusic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BBMusicServerBean event) {
        if(event.getAudio() != null && event.getAudio().isLocalMusic()) {
            applyMusic(event.getAudio(), true);
        } else {
            albumAdapter.addOnlineMusic(true, event.getAudio());
        }
    }

    /**
     * Opens the cut panel for the selection and records its start offset so cancel can restore it.
     */
    private void showCutMusicView() {
        BBMusicServerAudio music = albumAdapter.selected;
        if(music == null) return;
        oldStartMusicTime = music.getL_start_tus();
        albumRoot.setVisibility(View.INVISIBLE);
        cutRoot.setVisibility(View.VISIBLE);
        cutTitle.setText(music.getTitle());
        voiceWaveAdapter.setSelectedIndex(0);
        voiceWaveAdapter.setData(music.getWave());

        // The editor duration is in µs, as the time labels divide it by 1,000,000, so this gives
        // ms to compare with the track length in ms. per is the share of the track the video
        // covers: a 15 s video over a 60 s track gives 0.25.
        long duration = activity.getEditor().getDuration() / 1000;
        float per = music.getDuration() == null ? 1 : duration/(music.getDuration() * 1000f);
        if(music.getWave() != null) {
            // The covered bars times 4dp is the window width. The right padding of screen width
            // minus that window and 22dp lets the last bar scroll into the window; for example,
            // 0.25 of 200 bars is 50 bars, or 200dp.
            int w = (int) (per * music.getWave().size()) * DeviceUtils.dpToPx(4);
            cutRV.setPadding(DeviceUtils.dpToPx(20), 0, DeviceUtils.screenWPixels - w - DeviceUtils.dpToPx(22), 0);
        } else {
            cutRV.setPadding(DeviceUtils.dpToPx(20), 0, 0, 0);
        }
        cutRV.getAdapter().notifyDataSetChanged();
        cutRV.scrollToPosition(0);

        cutTime1.setText(DateUtils.formatElapsedTime(oldStartMusicTime/1000000));
        cutTime2.setText(DateUtils.formatElapsedTime((oldStartMusicTime + activity.getEditor().getDuration())/1000000));

        // This is the reverse of onScrolled: the start in µs over the track length in µs, times
        // the bar count. For example, 3,000,000 µs of a 30 s track with 100 bars gives position
        // 10.
        float scroller = music.getDuration() != null ? oldStartMusicTime/(float)(music.getDuration() * 1000L * 1000L) : 0;
        int position = (int) (scroller * (music.getWave() != null ? music.getWave().size() : 0));
        ((LinearLayoutManager)cutRV.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        voiceWaveAdapter.setSelectedIndex(position);
    }

    /**
     * Clears the current music first, then downloads the track. Status 200 applies it only if it
     * is still the selection, so a slower earlier tap cannot override a newer one. Status 400
     * drops the progress entry, and other statuses report the download percent.
     */
    private void onMusicClick(final BBMusicServerAudio dataBean) {
        activity.applyMusic(null);
        VideoResourceHelper.INSTANCE.getLocalResFromServer(dataBean, new VideoResourceHelper.VideoResProcessListener() {
            @Override
            public void onVideoResStateChanged(BBResInterface resInfo, int status, String error, float percent) {
                if (status == 200) {
                    albumAdapter.removeDownload(dataBean.getId());
                    if (albumAdapter.selected != null && albumAdapter.selected.getId() == dataBean.getId())
                        applyMusic(dataBean, false);
                }
                else if(status == 400) {
                    albumAdapter.removeDownload(resInfo.getFId());
                } else {
                    albumAdapter.addDownload(dataBean.getId(), percent);
                }
            }
        });
    }

    /**
     * When set, this track is pinned first in trending lists and the original-sound bar is
     * disabled.
     */
    private BBMusicServerAudio defaultMusic;
    /**
     * Null is ignored. Otherwise the track's file is fetched and applied once the download reports
     * 200; other statuses are ignored.
     */
    public void setMusicDefault(final BBMusicServerAudio music) {
        if(null == music) return;
        defaultMusic = music;
        VideoResourceHelper.INSTANCE.getLocalResFromServer(music, new VideoResourceHelper.VideoResProcessListener() {
            @Override
            public void onVideoResStateChanged(BBResInterface resInfo, int status, String error, float percent) {
                if (status == 200) {
                    applyMusic(music, false);
                }
            }
        });
    }

    private void applyMusic(BBMusicServerAudio music, boolean isLocal) {
        // The effect starts at 0 on the timeline and spans the editor's stream duration, reading
        // the track from its stored start offset. The effect is stored on the music object before
        // the activity applies it, and local picks then close the dialog.
        if(null == music) return;

        EffectBean effectBean = new EffectBean();
        effectBean.setPath(music.getFinalLocalFilePath());
        effectBean.setStartTime(0);
        effectBean.setDuration(activity.getEditor().getStreamDuration());
        effectBean.setStreamStartTime(music.getL_start_tus());
        effectBean.setStreamDuration(activity.getEditor().getStreamDuration());
        music.setL_effect(effectBean);

        activity.applyMusic(music);

        if(isLocal)
            dismiss();
    }

    /**
     * Set in onScrolled when the start offset moved past the threshold; consumed and reset when
     * scrolling goes idle.
     */
    private boolean scrollToChange = false;
    /**
     * Start offset in µs captured by showCutMusicView; cutCancelClick restores it.
     */
    private long oldStartMusicTime;

    @Override
    public int getLayoutInflate() {
        return R.layout.video_music_dialog;
    }

}
