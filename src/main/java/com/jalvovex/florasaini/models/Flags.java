/*
 * Gson model for one JSON key, "is_social", kept as a boxed Integer so a missing key stays null
 * rather than 0.
 */
package com.jalvovex.florasaini.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Flags {

    @Expose
    @SerializedName("is_social")
    private Integer isSocial;


    public Integer getIsSocial() {
        return isSocial;
    }


    public void setIsSocial(Integer isSocial) {
        this.isSocial = isSocial;
    }
}
