package com.jalvovex.florasaini.models;

import java.util.List;

/**
 * The data block of an upcoming-events reply: the listed events, first one next.
 */
public class Data {

    public List<BucketInnerContent> list;
}
