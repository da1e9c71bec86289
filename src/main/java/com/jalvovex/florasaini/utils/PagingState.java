package com.jalvovex.florasaini.utils;

/**
 * Which page a paged load returned: the first, a later one, or no records at all.
 */
public enum PagingState {
    FIRSTPAGE, NEXTPAGE, NORECORD
}
