/*
 * Stand-in for com.dueeeke.videoplayer.controller.IControlComponent of DKVideoPlayer (not served): a
 * part of a controller (thumbnail, play bar, error message...) that follows the player's states.
 */
package com.dueeeke.videoplayer.controller;

import android.view.View;

public interface IControlComponent {
    /**
     * Hands over the controller, through which the component reaches the player.
     */
    void attach(BaseVideoController controller);

    /**
     * The view the controller lays over the player, or null.
     */
    View getView();

    void onVisibilityChanged(boolean isVisible);

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);
}
