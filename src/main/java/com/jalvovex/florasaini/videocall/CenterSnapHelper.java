package com.jalvovex.florasaini.videocall;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Snaps a horizontal list so the item nearest the centre settles in the middle, which is what
 * LinearSnapHelper does.
 */
public class CenterSnapHelper extends LinearSnapHelper {
}
