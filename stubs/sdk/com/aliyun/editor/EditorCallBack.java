/*
 * Stand-in for com.aliyun.editor.EditorCallBack of the Aliyun short-video SDK (not served): what
 * the editor reports while it plays a project. The stand-in editor calls these from its own
 * playback thread, as the SDK does; times are microseconds.
 */
package com.aliyun.editor;

public abstract class EditorCallBack {
    /** Which render hooks the caller wants: 0 none, 1 onCustomRender, 2 onTextureRender too. */
    public int mNeedRenderCallback;

    public abstract void onEnd(int state);

    public abstract void onError(int errorCode);

    public abstract int onCustomRender(int srcTextureID, int width, int height);

    public abstract int onTextureRender(int srcTextureID, int width, int height);

    public abstract void onPlayProgress(long currentPlayTime, long currentStreamPlayTime);

    public abstract void onDataReady();
}
