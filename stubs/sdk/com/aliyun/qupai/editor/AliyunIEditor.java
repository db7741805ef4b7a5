/*
 * Stand-in for com.aliyun.qupai.editor.AliyunIEditor of the Aliyun short-video SDK (not served): the
 * editor of one project file (preview playback, effects, clips). Times are microseconds of the
 * edited timeline unless a method says otherwise; methods that return int return 0 on success.
 */
package com.aliyun.qupai.editor;

import android.content.Context;
import android.graphics.Paint;
import android.view.SurfaceView;

import com.aliyun.editor.EffectType;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;

public interface AliyunIEditor {
    int init(SurfaceView surfaceView, Context context);

    int play();

    int pause();

    int resume();

    int stop();

    int replay();

    int seek(long time);

    boolean isPlaying();

    boolean isPaused();

    long getDuration();

    long getStreamDuration();

    long getCurrentPlayPosition();

    long getCurrentStreamPosition();

    void setDisplayMode(VideoDisplayMode mode);

    void setFillBackgroundColor(int color);

    int applyFilter(EffectBean filter);

    int applyMV(EffectBean mv);

    int applyMusic(EffectBean music);

    int removeMusic(EffectBean music);

    int applyMusicWeight(int id, int weight);

    int applyMusicMixWeight(int id, int weight);

    void resetEffect(EffectType type);

    int addAnimationFilter(EffectFilter filter);

    void updateAnimationFilter(EffectFilter filter);

    int removeAnimationFilter(EffectFilter filter);

    void clearAllAnimationFilter();

    int addImage(EffectPicture picture);

    int setTransition(int index, TransitionBase transition);

    long getClipStartTime(int index);

    /** Plays the span [startTime, startTime + duration) (milliseconds) at the given speed. */
    int rate(float rate, long startTime, long duration, boolean needOriginDuration);

    int invert();

    /** Plays the span [startTime, startTime + duration) (milliseconds) the given number of times. */
    int repeat(int times, long startTime, long duration, boolean needOriginDuration);

    /** Writes the current effects into the project file. */
    void saveEffectToLocal();

    /** Takes the clip list changed through getSourcePartManager() into the preview. */
    int applySourceChange();

    AliyunIClipConstructor getSourcePartManager();

    AliyunPasterManager createPasterManager();

    int getMVLastApplyId();

    int getFilterLastApplyId();

    int getMusicLastApplyId();

    Paint getPaintLastApply();

    /** Stops playback and releases the editor; it is not used again. */
    void onDestroy();
}
