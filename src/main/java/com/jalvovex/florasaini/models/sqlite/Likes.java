package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of LIKES: the ids of the contents the user liked, as one JSON array text.
 */
public class Likes {

    public String like_content_ids;

    public Likes() {
    }

    public Likes(String like_content_ids) {
        this.like_content_ids = like_content_ids;
    }

    public String getLike_content_ids() {
        return like_content_ids;
    }

    public void setLike_content_ids(String like_content_ids) {
        this.like_content_ids = like_content_ids;
    }
}
