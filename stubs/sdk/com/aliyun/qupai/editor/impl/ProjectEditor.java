/*
 * Part of the stand-in for the Aliyun short-video SDK (not served): the editor behind
 * AliyunIEditor. It keeps the project's clips and effects and writes them back to the project file,
 * which the composer reads. The preview renderer is not rebuilt: "playing" is a clock over the
 * project's timeline that reports progress and the end through EditorCallBack from its own thread,
 * as the SDK does; nothing is drawn on the surface.
 */
package com.aliyun.qupai.editor.impl;

import android.content.Context;
import android.graphics.Paint;
import android.view.SurfaceView;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.editor.EffectType;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class ProjectEditor implements AliyunIEditor {
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "editor-clock");
        t.setDaemon(true);
        return t;
    });

    private final String projectPath;
    private final EditorCallBack callback;
    private ProjectConfig config;
    private final List<AliyunClip> clips = new ArrayList<>();
    private final List<EffectFilter> animationFilters = new ArrayList<>();
    private final List<EffectPicture> pictures = new ArrayList<>();
    private final List<EffectBean> musics = new ArrayList<>();
    private final List<ProjectConfig.Effect> timeEffects = new ArrayList<>();
    private EffectBean filter;
    private EffectBean mv;
    private int nextEffectId = 1;
    private int mainWeight = 100;

    private boolean playing;
    private boolean paused;
    private long position;
    private long playStartedAtNanos;
    private ScheduledFuture<?> ticker;

    ProjectEditor(String projectPath, EditorCallBack callback) {
        this.projectPath = projectPath;
        this.callback = callback;
    }

    @Override
    public synchronized int init(SurfaceView surfaceView, Context context) {
        if (projectPath == null) return -1;
        try {
            config = ProjectConfig.read(projectPath);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        clips.clear();
        for (ProjectConfig.Clip c : config.clips()) {
            clips.add(ProjectConfig.fromClip(c));
        }
        for (ProjectConfig.Effect e : config.effects) {
            if ("filter".equals(e.kind)) {
                filter = new EffectBean();
                filter.setPath(e.path);
            }
        }
        if (callback != null) CLOCK.execute(callback::onDataReady);
        return 0;
    }

    private long sourceDuration() {
        long total = 0;
        for (AliyunClip clip : clips) total += clip.getDuration() * 1000;
        return total;
    }

    @Override
    public synchronized long getDuration() {
        long total = sourceDuration();
        for (ProjectConfig.Effect e : timeEffects) {
            if ("repeat".equals(e.kind)) total += (e.weight - 1) * e.duration * 1000;
            if ("rate".equals(e.kind) && e.weight > 0) total += e.duration * 1000 * 100 / e.weight - e.duration * 1000;
        }
        return total;
    }

    @Override
    public long getStreamDuration() {
        return getDuration();
    }

    @Override
    public synchronized long getCurrentPlayPosition() {
        if (playing) {
            long now = position + (System.nanoTime() - playStartedAtNanos) / 1000;
            return Math.min(now, getDuration());
        }
        return position;
    }

    @Override
    public long getCurrentStreamPosition() {
        return getCurrentPlayPosition();
    }

    private void tick() {
        long pos;
        boolean ended;
        synchronized (this) {
            if (!playing) return;
            pos = getCurrentPlayPosition();
            ended = pos >= getDuration();
            if (ended) {
                position = pos;
                playing = false;
                stopTicker();
            }
        }
        if (callback == null) return;
        callback.onPlayProgress(pos, pos);
        if (ended) callback.onEnd(0);
    }

    private void stopTicker() {
        if (ticker != null) {
            ticker.cancel(false);
            ticker = null;
        }
    }

    private int startClock() {
        if (config == null) return -1;
        playing = true;
        paused = false;
        playStartedAtNanos = System.nanoTime();
        stopTicker();
        ticker = CLOCK.scheduleAtFixedRate(this::tick, 0, 100, TimeUnit.MILLISECONDS);
        return 0;
    }

    @Override
    public synchronized int play() {
        if (playing) return 0;
        if (position >= getDuration()) position = 0;
        return startClock();
    }

    @Override
    public synchronized int pause() {
        if (playing) {
            position = getCurrentPlayPosition();
            playing = false;
            paused = true;
            stopTicker();
        }
        return 0;
    }

    @Override
    public synchronized int resume() {
        return playing ? 0 : startClock();
    }

    @Override
    public synchronized int stop() {
        playing = false;
        paused = false;
        position = 0;
        stopTicker();
        return 0;
    }

    @Override
    public synchronized void onDestroy() {
        stop();
    }

    @Override
    public synchronized int replay() {
        position = 0;
        return startClock();
    }

    @Override
    public synchronized int seek(long time) {
        position = Math.max(0, Math.min(time, getDuration()));
        if (playing) playStartedAtNanos = System.nanoTime();
        return 0;
    }

    @Override
    public synchronized boolean isPlaying() {
        return playing;
    }

    @Override
    public synchronized boolean isPaused() {
        return paused;
    }

    @Override
    public void setDisplayMode(VideoDisplayMode mode) {
        // Preview only; nothing is drawn, and the output keeps the project's own mode.
    }

    @Override
    public void setFillBackgroundColor(int color) {
    }

    @Override
    public synchronized int applyFilter(EffectBean filter) {
        this.filter = filter == null || filter.getPath() == null ? null : filter;
        if (this.filter != null && this.filter.getId() == 0) this.filter.setId(nextEffectId++);
        return 0;
    }

    @Override
    public synchronized int applyMV(EffectBean mv) {
        this.mv = mv;
        return 0;
    }

    @Override
    public synchronized int applyMusic(EffectBean music) {
        if (music == null) return -1;
        music.setId(nextEffectId++);
        musics.add(music);
        return 0;
    }

    @Override
    public synchronized int removeMusic(EffectBean music) {
        return musics.remove(music) ? 0 : -1;
    }

    @Override
    public synchronized int applyMusicWeight(int id, int weight) {
        for (AliyunClip clip : clips) {
            if (clip.getId() == id) {
                mainWeight = weight;
                return 0;
            }
        }
        return musics.isEmpty() ? -1 : 0;
    }

    @Override
    public int applyMusicMixWeight(int id, int weight) {
        return applyMusicWeight(id, weight);
    }

    @Override
    public synchronized void resetEffect(EffectType type) {
        switch (type) {
            case EFFECT_TYPE_MIX:
                musics.clear();
                break;
            case EFFECT_TYPE_MV:
            case EFFECT_TYPE_MV_AUDIO:
                mv = null;
                break;
            case EFFECT_TYPE_TIME:
                timeEffects.clear();
                break;
        }
    }

    @Override
    public synchronized int addAnimationFilter(EffectFilter filter) {
        animationFilters.add(filter);
        return 0;
    }

    @Override
    public synchronized void updateAnimationFilter(EffectFilter filter) {
        if (!animationFilters.contains(filter)) animationFilters.add(filter);
    }

    @Override
    public synchronized int removeAnimationFilter(EffectFilter filter) {
        return animationFilters.remove(filter) ? 0 : -1;
    }

    @Override
    public synchronized void clearAllAnimationFilter() {
        animationFilters.clear();
    }

    @Override
    public synchronized int addImage(EffectPicture picture) {
        pictures.add(picture);
        return 0;
    }

    @Override
    public synchronized int setTransition(int index, TransitionBase transition) {
        if (config == null || index < 0 || index >= config.clips().size()) return -1;
        config.clips().get(index).transition = transition == null ? null
                : (transition.getPath() != null ? transition.getPath() : transition.getClass().getSimpleName());
        return 0;
    }

    @Override
    public synchronized long getClipStartTime(int index) {
        long start = 0;
        for (int i = 0; i < index && i < clips.size(); i++) start += clips.get(i).getDuration() * 1000;
        return start;
    }

    private int addTimeEffect(String kind, int weight, long startTime, long duration) {
        timeEffects.clear();
        ProjectConfig.Effect e = new ProjectConfig.Effect();
        e.kind = kind;
        e.weight = weight;
        e.startTime = startTime;
        e.duration = duration;
        timeEffects.add(e);
        return 0;
    }

    @Override
    public synchronized int rate(float rate, long startTime, long duration, boolean needOriginDuration) {
        if (rate <= 0) return -1;
        return addTimeEffect("rate", Math.round(rate * 100), startTime, duration);
    }

    @Override
    public synchronized int invert() {
        return addTimeEffect("invert", 100, 0, sourceDuration() / 1000);
    }

    @Override
    public synchronized int repeat(int times, long startTime, long duration, boolean needOriginDuration) {
        if (times < 1) return -1;
        return addTimeEffect("repeat", times, startTime, duration);
    }

    @Override
    public synchronized void saveEffectToLocal() {
        if (config == null) return;
        List<ProjectConfig.Effect> effects = new ArrayList<>();
        if (filter != null) effects.add(effect("filter", filter.getPath(), 0, getDuration(), 100));
        if (mv != null) effects.add(effect("mv", mv.getPath(), 0, getDuration(), 100));
        for (EffectBean m : musics) effects.add(effect("music", m.getPath(), m.getStartTime(), m.getDuration(), 100));
        for (EffectFilter f : animationFilters) effects.add(effect("animation", f.getPath(), f.getStartTime(), f.getDuration(), 100));
        for (EffectPicture p : pictures) effects.add(effect("picture", p.path, p.start, p.duration, 100));
        effects.addAll(timeEffects);
        config.effects = effects;
        writeClips();
    }

    private static ProjectConfig.Effect effect(String kind, String path, long start, long duration, int weight) {
        ProjectConfig.Effect e = new ProjectConfig.Effect();
        e.kind = kind;
        e.path = path;
        e.startTime = start;
        e.duration = duration;
        e.weight = weight;
        return e;
    }

    private void writeClips() {
        List<ProjectConfig.Clip> old = config.clips();
        List<ProjectConfig.Clip> updated = new ArrayList<>();
        for (AliyunClip clip : clips) {
            ProjectConfig.Clip c = ProjectConfig.toClip(clip);
            for (ProjectConfig.Clip o : old) {
                if (o.id == c.id) c.transition = o.transition;
            }
            updated.add(c);
        }
        old.clear();
        old.addAll(updated);
        try {
            config.write(projectPath);
        } catch (IOException ignored) {
            // The editor keeps its state; the next save tries again.
        }
    }

    @Override
    public synchronized int applySourceChange() {
        if (config == null) return -1;
        writeClips();
        if (position > getDuration()) position = getDuration();
        return 0;
    }

    @Override
    public AliyunIClipConstructor getSourcePartManager() {
        return new AliyunIClipConstructor() {
            @Override
            public List<AliyunClip> getAllClips() {
                return clips;
            }

            @Override
            public AliyunClip getMediaPart(int index) {
                return index >= 0 && index < clips.size() ? clips.get(index) : null;
            }

            @Override
            public void updateMediaClip(int index, AliyunClip clip) {
                synchronized (ProjectEditor.this) {
                    clip.setId(clips.get(index).getId());
                    clips.set(index, clip);
                }
            }

            @Override
            public void removeMedia(int index) {
                synchronized (ProjectEditor.this) {
                    Iterator<AliyunClip> it = clips.iterator();
                    for (int i = 0; it.hasNext(); i++) {
                        it.next();
                        if (i == index) {
                            it.remove();
                            return;
                        }
                    }
                }
            }
        };
    }

    @Override
    public AliyunPasterManager createPasterManager() {
        return new AliyunPasterManager();
    }

    @Override
    public synchronized int getMVLastApplyId() {
        return mv == null ? 0 : mv.getId();
    }

    @Override
    public synchronized int getFilterLastApplyId() {
        return filter == null ? 0 : filter.getId();
    }

    @Override
    public synchronized int getMusicLastApplyId() {
        return musics.isEmpty() ? 0 : musics.get(musics.size() - 1).getId();
    }

    @Override
    public Paint getPaintLastApply() {
        return null;
    }
}
