/*
 * Plain holder for one leaderboard row: six public nullable fields with getters and setters.
 * TopFansLeaderboardDao fills it through the six-argument constructor in column order.
 */
package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of TOP_FANS_LEADERBOARD: one fan of the leaderboard. The fan of the month is stored in the
 * same table with isFanOfMonth true.
 */
public class TopFansLeaderboard {

    public String first_name;
    public String last_name;
    public String identity;
    public String picture;
    public String icon;
    /**
     * Boxed so it can be null, which the DAO stores as SQL NULL; null and false are separate
     * states here.
     */
    public Boolean isFanOfMonth;

    public TopFansLeaderboard() {
    }

    /**
     * Argument order is column order, ordinals 0 to 5, and readEntity passes values by position.
     * The first five are all String, so swapping two of them would compile and put values in the
     * wrong fields.
     */
    public TopFansLeaderboard(String first_name, String last_name, String identity, String picture, String icon, Boolean isFanOfMonth) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.identity = identity;
        this.picture = picture;
        this.icon = icon;
        this.isFanOfMonth = isFanOfMonth;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean getIsFanOfMonth() {
        return isFanOfMonth;
    }

    public void setIsFanOfMonth(Boolean isFanOfMonth) {
        this.isFanOfMonth = isFanOfMonth;
    }
}
