/*
 * Carries two app settings, a live-comment delay and a list of report options, between Android
 * components as a Parcelable.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppConfig implements Parcelable {

    public int	live_comments_delay_time;
    public ArrayList<ReportOptionModel> reported_tags;

    /**
     * Fields must be read in the same order writeToParcel writes them; a null tag list is written
     * as a negative count and read back as null.
     */
    protected AppConfig(Parcel in) {
        live_comments_delay_time = in.readInt();
        reported_tags = in.createTypedArrayList(ReportOptionModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(live_comments_delay_time);
        dest.writeTypedList(reported_tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppConfig> CREATOR = new Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };
}
