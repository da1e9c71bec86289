/*
 * Plain holder for one row of POLL_OTIONS_DATA, filled by PollOtionsDataDao through the full
 * constructor or the setters and written back through the getters.
 */
package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of POLL_OTIONS_DATA: one option of the poll with content id content_id.
 */
public class PollOtionsData {

    public String content_id;
    public String id;
    public String label;
    /**
     * Boxed, so a NULL VOTES column stays null instead of becoming a number.
     */
    public Long votes;
    /**
     * Boxed Float, nullable like votes, and kept at float precision even though the column is
     * REAL.
     */
    public Float votes_in_percentage;

    public PollOtionsData() {
    }

    /**
     * Argument order matches columns 0 to 4, the order in which PollOtionsDataDao.readEntity
     * passes them in.
     */
    public PollOtionsData(String content_id, String id, String label, Long votes, Float votes_in_percentage) {
        this.content_id = content_id;
        this.id = id;
        this.label = label;
        this.votes = votes;
        this.votes_in_percentage = votes_in_percentage;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getVotes() {
        return votes;
    }

    public void setVotes(Long votes) {
        this.votes = votes;
    }

    public Float getVotes_in_percentage() {
        return votes_in_percentage;
    }

    public void setVotes_in_percentage(Float votes_in_percentage) {
        this.votes_in_percentage = votes_in_percentage;
    }
}
