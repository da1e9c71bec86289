package com.jalvovex.florasaini.livestreaming.model;

import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtc.video.VideoEncoderConfiguration.VideoDimensions;

/**
 * The selectable encoder sizes, smallest first. The stored "pref_profile_index" picks one; index
 * 4 (640x360) is the default.
 */
public class VideoProfiles {

    public static final VideoDimensions[] VIDEO_DIMENSIONS = new VideoDimensions[]{
            VideoEncoderConfiguration.VD_160x120,
            VideoEncoderConfiguration.VD_320x180,
            VideoEncoderConfiguration.VD_320x240,
            VideoEncoderConfiguration.VD_480x360,
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.VD_640x480,
            VideoEncoderConfiguration.VD_840x480,
            VideoEncoderConfiguration.VD_960x720,
            VideoEncoderConfiguration.VD_1280x720
    };
}
