/*
 * Stand-in for ExoPlayer 2's PlayerView: the view that holds a player. No frames are decoded and
 * no controls are drawn, so it shows only its background; the controller and resize settings
 * have nothing to act on.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
    }

    public void hideController() {
    }

    public void setResizeMode(int resizeMode) {
    }
}
