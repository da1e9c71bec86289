// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): ui.PlayerView. It renders nothing; it keeps
// the player, the controller flag and the resize mode, and inflates the app's own controller
// layout (exo_player_control_view, or the older exo_playback_control_view, as an app overrides
// it) when the app has one, so the controller's views can be found.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private final AspectRatioFrameLayout contentFrame;
    private Player player;
    private boolean useController = true;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentFrame = new AspectRatioFrameLayout(context);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int controllerLayout = context.getResources()
                .getIdentifier("exo_player_control_view", "layout", context.getPackageName());
        if (controllerLayout == 0) {
            controllerLayout = context.getResources()
                    .getIdentifier("exo_playback_control_view", "layout", context.getPackageName());
        }
        if (controllerLayout != 0) {
            inflate(context, controllerLayout, this);
        }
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

    public boolean getUseController() {
        return useController;
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    public int getResizeMode() {
        return contentFrame.getResizeMode();
    }
}
