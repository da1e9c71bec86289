package com.jalvovex.florasaini.models;

import java.util.ArrayList;

/**
 * Reply of the comment list, reply list and ask calls: the comment rows and their paging.
 */
public class Comment {

    public Data data;

    public static class Data {

        public ArrayList<CommentList> list;
        public PaginateData paginate_data;
    }
}
