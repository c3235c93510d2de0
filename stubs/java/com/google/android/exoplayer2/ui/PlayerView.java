/*
 * Stand-in for ExoPlayer 2's PlayerView: the view that holds a player. No frames are decoded and
 * no controls are drawn, so it shows only its background; while the controller is in use, a tap
 * plays or pauses the player. The resize setting has nothing to act on.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {

    private Player player;
    private boolean useController = true;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (useController && player instanceof SimpleExoPlayer) {
                ((SimpleExoPlayer) player).setPlayWhenReady(!((SimpleExoPlayer) player).getPlayWhenReady());
            }
        });
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void hideController() {
    }

    public void setResizeMode(int resizeMode) {
    }
}
