// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): ui.PlayerView. It renders nothing; it keeps
// the player and the resize mode, and inflates the app's own controller layout
// (exo_player_control_view, or the older exo_playback_control_view, as an app overrides it) when
// the app has one. The controller is shown while the controller is in use (hidden otherwise) and
// does what the library's controller does with the ids that layout holds: exo_play and exo_pause
// (the one that applies shown) play and pause, exo_prev goes to the window's start or (within its
// first 3 s) the previous window, exo_next to the next window (both dimmed and disabled when
// there is none), exo_position and exo_duration show the time, and exo_progress (a SeekBar in the
// app's layout, where the library takes its TimeBar) follows the position and seeks where it is
// let go.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

import java.util.Locale;

/**
 * No video surface is created and the player is never given one, so contentFrame stays empty and
 * setResizeMode changes nothing on screen. The controller also never hides on a timeout or on a
 * touch, as the library's does.
 */
public class PlayerView extends FrameLayout {
    private static final long MAX_POSITION_FOR_SEEK_TO_PREVIOUS = 3000;

    private final AspectRatioFrameLayout contentFrame;
    private final FrameLayout controller;
    private final View playButton, pauseButton, previousButton, nextButton;
    private final TextView positionView, durationView;
    private final SeekBar timeBar;
    private final Player.EventListener componentListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateAll();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateAll();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            updateAll();
        }
    };
    private final Runnable updateProgressAction = this::updateProgress;
    private Player player;
    private boolean useController = true;
    private boolean scrubbing;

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
        controller = new FrameLayout(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int controllerLayout = context.getResources()
                .getIdentifier("exo_player_control_view", "layout", context.getPackageName());
        if (controllerLayout == 0) {
            controllerLayout = context.getResources()
                    .getIdentifier("exo_playback_control_view", "layout", context.getPackageName());
        }
        if (controllerLayout != 0) {
            inflate(context, controllerLayout, controller);
        }
        playButton = controllerView("exo_play");
        pauseButton = controllerView("exo_pause");
        previousButton = controllerView("exo_prev");
        nextButton = controllerView("exo_next");
        View position = controllerView("exo_position"), duration = controllerView("exo_duration");
        View progress = controllerView("exo_progress");
        positionView = position instanceof TextView ? (TextView) position : null;
        durationView = duration instanceof TextView ? (TextView) duration : null;
        timeBar = progress instanceof SeekBar ? (SeekBar) progress : null;
        if (playButton != null) {
            playButton.setOnClickListener(v -> {
                if (player != null) {
                    if (player.getPlaybackState() == Player.STATE_ENDED) {
                        player.seekTo(player.getCurrentWindowIndex(), C.TIME_UNSET);
                    }
                    player.setPlayWhenReady(true);
                }
            });
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(v -> {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            });
        }
        if (previousButton != null) {
            previousButton.setOnClickListener(v -> previous());
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(v -> {
                if (player != null && player.getNextWindowIndex() != C.INDEX_UNSET) {
                    player.seekTo(player.getNextWindowIndex(), C.TIME_UNSET);
                }
            });
        }
        if (timeBar != null) {
            timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    scrubbing = true;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && positionView != null) {
                        positionView.setText(timeText(progress));
                    }
                    if (fromUser && !scrubbing && player != null) {
                        player.seekTo(player.getCurrentWindowIndex(), progress);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    scrubbing = false;
                    if (player != null) {
                        player.seekTo(player.getCurrentWindowIndex(), seekBar.getProgress());
                    }
                }
            });
        }
        updateAll();
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updateAll();
    }

    public Player getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        controller.setVisibility(useController ? VISIBLE : GONE);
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(updateProgressAction);
    }

    private View controllerView(String id) {
        int resId = getResources().getIdentifier(id, "id", getContext().getPackageName());
        return resId == 0 ? null : controller.findViewById(resId);
    }

    private void previous() {
        if (player == null) {
            return;
        }
        int previousWindowIndex = player.getPreviousWindowIndex();
        if (previousWindowIndex != C.INDEX_UNSET && player.getCurrentPosition() <= MAX_POSITION_FOR_SEEK_TO_PREVIOUS) {
            player.seekTo(previousWindowIndex, C.TIME_UNSET);
        } else {
            player.seekTo(player.getCurrentWindowIndex(), 0);
        }
    }

    private void updateAll() {
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_IDLE && player.getPlaybackState() != Player.STATE_ENDED;
        if (playButton != null) {
            playButton.setVisibility(playing ? GONE : VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? VISIBLE : GONE);
        }
        boolean prepared = player != null && player.getDuration() != C.TIME_UNSET;
        setButtonEnabled(previousButton, prepared);
        setButtonEnabled(nextButton, player != null && player.getNextWindowIndex() != C.INDEX_UNSET);
        if (timeBar != null) {
            timeBar.setEnabled(prepared);
        }
        updateProgress();
    }

    private void setButtonEnabled(View button, boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
            button.setAlpha(enabled ? 1f : 0.3f);
        }
    }

    private void updateProgress() {
        removeCallbacks(updateProgressAction);
        long duration = player == null || player.getDuration() == C.TIME_UNSET ? 0 : player.getDuration();
        long position = player == null ? 0 : player.getCurrentPosition();
        if (durationView != null) {
            durationView.setText(timeText(duration));
        }
        if (positionView != null && !scrubbing) {
            positionView.setText(timeText(position));
        }
        if (timeBar != null && !scrubbing) {
            timeBar.setMax((int) duration);
            timeBar.setProgress((int) position);
        }
        int state = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        if (isAttachedToWindow() && state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
            long delayMs = player.getPlayWhenReady() && state == Player.STATE_READY ? 1000 - position % 1000 : 1000;
            postDelayed(updateProgressAction, delayMs);
        }
    }

    private static String timeText(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60)
                : String.format(Locale.US, "%02d:%02d", totalSeconds / 60 % 60, totalSeconds % 60);
    }
}
