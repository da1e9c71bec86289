/*
 * A report choice made of slug, label and description strings, parcelled in that order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportOptionModel implements Parcelable {

    public String slug;
    public String label;

    public ReportOptionModel() {}

    protected ReportOptionModel(Parcel in) {
        slug = in.readString();
        label = in.readString();
        // description is declared at the end of the class but is the third value in both reading
        // and writing. The parcel order follows these calls, not the order of declaration.
        description = in.readString();
    }

    public static final Creator<ReportOptionModel> CREATOR = new Creator<ReportOptionModel>() {
        @Override
        public ReportOptionModel createFromParcel(Parcel in) {
            return new ReportOptionModel(in);
        }

        @Override
        public ReportOptionModel[] newArray(int size) {
            return new ReportOptionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slug);
        dest.writeString(label);
        dest.writeString(description);
    }

    public String description;
}
