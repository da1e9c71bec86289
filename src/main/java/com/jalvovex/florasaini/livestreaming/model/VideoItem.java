package com.jalvovex.florasaini.livestreaming.model;

import android.view.SurfaceView;

/**
 * One cell of a live video grid: the Agora uid and the surface its video renders into.
 */
public class VideoItem {

    public int uid;
    public SurfaceView view;

    public VideoItem(int uid, SurfaceView view) {
        this.uid = uid;
        this.view = view;
    }
}
