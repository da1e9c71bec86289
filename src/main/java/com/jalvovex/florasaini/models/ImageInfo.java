package com.jalvovex.florasaini.models;

/**
 * A page of the user guide: the drawable shown on it.
 */
public class ImageInfo {

    public int imageId;
}
