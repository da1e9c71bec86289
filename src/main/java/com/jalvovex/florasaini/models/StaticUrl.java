/*
 * Bundles the app's static page addresses (terms, privacy, FAQs, refund and other policies) as
 * strings and passes them through a Parcel with the usual CREATOR pairing of constructor and
 * writeToParcel.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticUrl implements Parcelable{

    public String terms_conditions;
    public String privacy_policy;
    public String faqs;
    public String process_flow;
    public String recharge;
    public String cancellation_refund_policy;
    public String shoutouts;
    public String copyright_policy;
    public String dataretention_archiving_policy;
    public String ott_community_guidelines_url;

    /**
     * Reads in a different order from the field declarations; what matters is that this order
     * matches writeToParcel exactly, e.g. privacy_policy first and recharge tenth, since every
     * value is a string and a swap would silently put one URL in another field.
     */
    protected StaticUrl(Parcel in) {
        privacy_policy = in.readString();
        shoutouts = in.readString();
        terms_conditions = in.readString();
        cancellation_refund_policy = in.readString();
        process_flow = in.readString();
        faqs = in.readString();
        ott_community_guidelines_url = in.readString();
        copyright_policy = in.readString();
        dataretention_archiving_policy = in.readString();
        recharge = in.readString();
    }

    public static final Creator<StaticUrl> CREATOR = new Creator<StaticUrl>() {
        @Override
        public StaticUrl createFromParcel(Parcel in) {
            return new StaticUrl(in);
        }

        @Override
        public StaticUrl[] newArray(int size) {
            return new StaticUrl[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the class has to be written here and read in the constructor at the
        // same position, or it is lost on the trip through the Parcel.
        dest.writeString(privacy_policy);
        dest.writeString(shoutouts);
        dest.writeString(terms_conditions);
        dest.writeString(cancellation_refund_policy);
        dest.writeString(process_flow);
        dest.writeString(faqs);
        dest.writeString(ott_community_guidelines_url);
        dest.writeString(copyright_policy);
        dest.writeString(dataretention_archiving_policy);
        dest.writeString(recharge);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
