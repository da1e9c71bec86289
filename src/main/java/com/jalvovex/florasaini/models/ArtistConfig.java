/*
 * Holds the app's per-artist configuration as one plain object with public fields, and lets
 * Android pass it between components as a Parcel. Nested Parcelable types group related settings:
 * DirectLine, OneOnOne, Wardrobe and PrivateVideoCall, which itself holds an IntroVideo and a list
 * of Ratecard entries. Each Parcelable class writes its fields in writeToParcel and reads them
 * back in its Parcel constructor in exactly the same sequence, because a Parcel stores values by
 * position and not by name. A reader reaches the Parcel constructor only through the class's
 * CREATOR, which Android looks up by that field name.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance is either built empty through the public no-arg constructor and filled field by
 * field, or rebuilt from a Parcel through CREATOR.
 */
public class ArtistConfig implements Parcelable {
    /**
     * Android finds this field by its exact name when reading an ArtistConfig from a Parcel, so
     * renaming it or making it non-static breaks unparcelling. createFromParcel only hands the
     * Parcel to the protected constructor, which does all the reading.
     */
    public static final Creator<ArtistConfig> CREATOR = new Creator<ArtistConfig>() {
        @Override
        public ArtistConfig createFromParcel(Parcel in) {
            return new ArtistConfig(in);
        }

        @Override
        public ArtistConfig[] newArray(int size) {
            // Returns an array of nulls of the requested length, which the Parcel code then fills;
            // a size of 0 gives an empty array.
            return new ArtistConfig[size];
        }
    };
    /**
     * Declared first but written and read last, at the end of writeToParcel and of the Parcel
     * constructor. Only the order of the read and write calls matters, not where a field is
     * declared.
     */
    public Wardrobe wardrobe;
    public String _id;
    public String artist_id;
    public String android_version_name;
    /**
     * The only plain int among the top-level scalars, so it stays 0 when unset instead of null,
     * and it must be parcelled with writeInt and readInt rather than the string calls.
     */
    public int android_version_no;
    public String social_bucket_id;
    public String fb_user_name;
    public String fb_page_url;
    public String fb_api_key;
    public String fb_api_secret;
    public String updated_at;
    public String created_at;
    public Artist artist;
    public StaticUrl static_url;
    public DirectLine direct_line;
    public OneOnOne oneonone;
    public PrivateVideoCall private_video_call;
    public String agora_id;
    public String channel_namespace;
    public String pubnub_publish_key;
    public String pubnub_subcribe_key;
    @Expose
    @SerializedName("gift_channel_name")
    public List<String> gift_channel_name;
    @Expose
    @SerializedName("comment_channel_name")
    public List<String> comment_channel_name;
    public String key;
    public String socket_url;
    public String last_updated_buckets;
    public String last_updated_packages;
    public String last_updated_gifts;
    public String android_force_update;
    public Shoutout shoutout;
    public String fcm_server_key;
    public String promotional_banners;
    public String twitter_page_url;
    public String ios_force_update;
    public String instagram_page_url;
    public Logo logo;
    public String ios_version_name;
    public String fmc_default_topic_id;
    public String instagram_user_id;
    public Watermark watermark;
    public String twitter_consumer_key;
    public String last_assigned_comments_channelno;
    public String domain;
    public String fb_page_name;
    public String session_timeout;
    public String twitter_user_name;
    public String android_app_download_link;
    /**
     * Parcelled as a typed array, so every element must be an Artist_languages, whose own CREATOR
     * rebuilds it.
     */
    public Artist_languages[] artist_languages;
    public String default_age_restriction;
    public String holiday_mode;
    public String fmc_default_topic_id_test;
    public String fb_access_token;
    public String twitter_oauth_access_token_secret;
    public String instagram_access_token;
    public String fb_page_id;
    public String instagram_user_name;
    public String twitter_consumer_key_secret;
    public String twitter_oauth_access_token;
    public String ios_app_download_link;
    public String instagram_password;
    public String last_visited;
    public String direct_app_download_link;
    public String minimum_acceptance_policy_version;

    /**
     * Reads fields in the same order writeToParcel writes them, and any added, removed or
     * reordered field must change both methods together. For example, if a new string were written
     * right after _id but not read here, artist_id would receive that new value and every later
     * read would be one slot off, up to a wrong type at android_version_no.
     */
    protected ArtistConfig(Parcel in) {
        _id = in.readString();
        artist_id = in.readString();
        android_version_name = in.readString();
        // Matches dest.writeInt in writeToParcel; reading this slot with readString would misread
        // the rest of the Parcel.
        android_version_no = in.readInt();
        social_bucket_id = in.readString();
        fb_user_name = in.readString();
        fb_page_url = in.readString();
        fb_api_key = in.readString();
        fb_api_secret = in.readString();
        updated_at = in.readString();
        created_at = in.readString();
        // readParcelable reads the class name stored by writeParcelable and uses this class loader
        // to find that class's CREATOR. A null written for the field comes back as null.
        artist = in.readParcelable(Artist.class.getClassLoader());
        static_url = in.readParcelable(StaticUrl.class.getClassLoader());
        direct_line = in.readParcelable(DirectLine.class.getClassLoader());
        oneonone = in.readParcelable(OneOnOne.class.getClassLoader());
        private_video_call = in.readParcelable(PrivateVideoCall.class.getClassLoader());
        agora_id = in.readString();
        channel_namespace = in.readString();
        pubnub_publish_key = in.readString();
        pubnub_subcribe_key = in.readString();
        // Returns a new ArrayList of the written strings, or null when a null list was written.
        gift_channel_name = in.createStringArrayList();
        comment_channel_name = in.createStringArrayList();
        key = in.readString();
        socket_url = in.readString();
        last_updated_buckets = in.readString();
        last_updated_packages = in.readString();
        last_updated_gifts = in.readString();
        android_force_update = in.readString();
        shoutout = in.readParcelable(Shoutout.class.getClassLoader());
        fcm_server_key = in.readString();
        promotional_banners = in.readString();
        twitter_page_url = in.readString();
        ios_force_update = in.readString();
        instagram_page_url = in.readString();
        logo = in.readParcelable(Logo.class.getClassLoader());
        ios_version_name = in.readString();
        fmc_default_topic_id = in.readString();
        instagram_user_id = in.readString();
        watermark = in.readParcelable(Watermark.class.getClassLoader());
        twitter_consumer_key = in.readString();
        last_assigned_comments_channelno = in.readString();
        domain = in.readString();
        fb_page_name = in.readString();
        session_timeout = in.readString();
        twitter_user_name = in.readString();
        android_app_download_link = in.readString();
        // Uses the known element CREATOR because writeTypedArray stores no class names; a null
        // array written comes back as null.
        artist_languages = in.createTypedArray(Artist_languages.CREATOR);
        default_age_restriction = in.readString();
        holiday_mode = in.readString();
        fmc_default_topic_id_test = in.readString();
        fb_access_token = in.readString();
        twitter_oauth_access_token_secret = in.readString();
        instagram_access_token = in.readString();
        fb_page_id = in.readString();
        instagram_user_name = in.readString();
        twitter_consumer_key_secret = in.readString();
        twitter_oauth_access_token = in.readString();
        ios_app_download_link = in.readString();
        instagram_password = in.readString();
        last_visited = in.readString();
        direct_app_download_link = in.readString();
        minimum_acceptance_policy_version = in.readString();
        // Last read, matching the last write in writeToParcel.
        wardrobe = in.readParcelable(Wardrobe.class.getClassLoader());
    }

    /**
     * Leaves every reference field null and android_version_no at 0, so code that reads this
     * object must allow for fields that were never set.
     */
    public ArtistConfig() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parcelled fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(artist_id);
        dest.writeString(android_version_name);
        dest.writeInt(android_version_no);
        dest.writeString(social_bucket_id);
        dest.writeString(fb_user_name);
        dest.writeString(fb_page_url);
        dest.writeString(fb_api_key);
        dest.writeString(fb_api_secret);
        dest.writeString(updated_at);
        dest.writeString(created_at);
        // writeParcelable stores the nested object's class name and then its own writeToParcel
        // output; a null field writes only a null marker.
        dest.writeParcelable(artist, flags);
        dest.writeParcelable(static_url, flags);
        dest.writeParcelable(direct_line, flags);
        dest.writeParcelable(oneonone, flags);
        dest.writeParcelable(private_video_call, flags);
        dest.writeString(agora_id);
        dest.writeString(channel_namespace);
        dest.writeString(pubnub_publish_key);
        dest.writeString(pubnub_subcribe_key);
        // A null list is written as a null marker, which createStringArrayList turns back into
        // null.
        dest.writeStringList(gift_channel_name);
        dest.writeStringList(comment_channel_name);
        dest.writeString(key);
        dest.writeString(socket_url);
        dest.writeString(last_updated_buckets);
        dest.writeString(last_updated_packages);
        dest.writeString(last_updated_gifts);
        dest.writeString(android_force_update);
        dest.writeParcelable(shoutout, flags);
        dest.writeString(fcm_server_key);
        dest.writeString(promotional_banners);
        dest.writeString(twitter_page_url);
        dest.writeString(ios_force_update);
        dest.writeString(instagram_page_url);
        dest.writeParcelable(logo, flags);
        dest.writeString(ios_version_name);
        dest.writeString(fmc_default_topic_id);
        dest.writeString(instagram_user_id);
        dest.writeParcelable(watermark, flags);
        dest.writeString(twitter_consumer_key);
        dest.writeString(last_assigned_comments_channelno);
        dest.writeString(domain);
        dest.writeString(fb_page_name);
        dest.writeString(session_timeout);
        dest.writeString(twitter_user_name);
        dest.writeString(android_app_download_link);
        // No class names are stored per element, which is why the reading side must pass
        // Artist_languages.CREATOR.
        dest.writeTypedArray(artist_languages, flags);
        dest.writeString(default_age_restriction);
        dest.writeString(holiday_mode);
        dest.writeString(fmc_default_topic_id_test);
        dest.writeString(fb_access_token);
        dest.writeString(twitter_oauth_access_token_secret);
        dest.writeString(instagram_access_token);
        dest.writeString(fb_page_id);
        dest.writeString(instagram_user_name);
        dest.writeString(twitter_consumer_key_secret);
        dest.writeString(twitter_oauth_access_token);
        dest.writeString(ios_app_download_link);
        dest.writeString(instagram_password);
        dest.writeString(last_visited);
        dest.writeString(direct_app_download_link);
        dest.writeString(minimum_acceptance_policy_version);
        // Must stay the last write, matching the final read in the Parcel constructor.
        dest.writeParcelable(wardrobe, flags);
    }

    /**
     * Returns the field itself, so a caller that changes the returned list changes this object's
     * list.
     */
    public List<String> getGift_channel_name() {
        return gift_channel_name;
    }

    public List<String> getComment_channel_name() {
        return comment_channel_name;
    }

    /**
     * Three string values with no public constructor; the only constructor reads from a Parcel, so
     * new instances come through CREATOR. Its coins is a string, while PrivateVideoCall keeps
     * coins as an int.
     */
    public static class DirectLine implements Parcelable {
        public static final Creator<DirectLine> CREATOR = new Creator<DirectLine>() {
            @Override
            public DirectLine createFromParcel(Parcel in) {
                return new DirectLine(in);
            }

            @Override
            public DirectLine[] newArray(int size) {
                return new DirectLine[size];
            }
        };
        public String coins;
        public String message_length;
        public String response_time;

        /**
         * Reads coins, message_length and response_time in the order writeToParcel writes them.
         */
        protected DirectLine(Parcel in) {
            coins = in.readString();
            message_length = in.readString();
            response_time = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(coins);
            dest.writeString(message_length);
            dest.writeString(response_time);
        }
    }

    /**
     * Holds visibility, coins and duration as strings; like DirectLine, its only constructor reads
     * a Parcel.
     */
    public static class OneOnOne implements Parcelable {
        public static final Creator<OneOnOne> CREATOR = new Creator<OneOnOne>() {
            @Override
            public OneOnOne createFromParcel(Parcel in) {
                return new OneOnOne(in);
            }

            @Override
            public OneOnOne[] newArray(int size) {
                return new OneOnOne[size];
            }
        };
        public String visibility;
        public String coins;
        public String duration;

        /**
         * Read order must match the three writes in writeToParcel below.
         */
        protected OneOnOne(Parcel in) {
            visibility = in.readString();
            coins = in.readString();
            duration = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(visibility);
            dest.writeString(coins);
            dest.writeString(duration);
        }

    }

    /**
     * Holds two strings; its only constructor reads them from a Parcel in the same order
     * writeToParcel writes them.
     */
    public static class Wardrobe implements Parcelable {
        public static final Creator<Wardrobe> CREATOR = new Creator<Wardrobe>() {
            @Override
            public Wardrobe createFromParcel(Parcel in) {
                return new Wardrobe(in);
            }

            @Override
            public Wardrobe[] newArray(int size) {
                return new Wardrobe[size];
            }
        };
        public String intro_video_url;
        public String delivery_note;

        protected Wardrobe(Parcel in) {
            intro_video_url = in.readString();
            delivery_note = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(intro_video_url);
            dest.writeString(delivery_note);
        }


    }

    /**
     * Parcels time_interval, coins, intro_video and ratecard, in that order.
     */
    public static class PrivateVideoCall implements Parcelable {
        public static final Creator<PrivateVideoCall> CREATOR = new Creator<PrivateVideoCall>() {
            @Override
            public PrivateVideoCall createFromParcel(Parcel in) {
                return new PrivateVideoCall(in);
            }

            @Override
            public PrivateVideoCall[] newArray(int size) {
                return new PrivateVideoCall[size];
            }
        };
        /**
         * Package-private raw list that neither the Parcel constructor nor writeToParcel touches,
         * so a copy made through a Parcel has it null.
         */
        List weekdays;
        /**
         * Parcelled as an int, so an unset value travels as 0.
         */
        public int time_interval;
        public int coins;
        public IntroVideo intro_video;
        public ArrayList<Ratecard> ratecard;

        protected PrivateVideoCall(Parcel in) {
            time_interval = in.readInt();
            coins = in.readInt();
            intro_video = in.readParcelable(IntroVideo.class.getClassLoader());
            // Rebuilds the list with Ratecard.CREATOR, returning null when a null list was
            // written.
            ratecard = in.createTypedArrayList(Ratecard.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(time_interval);
            dest.writeInt(coins);
            dest.writeParcelable(intro_video, flags);
            // writeTypedList stores each Ratecard's own fields without class names, matching
            // createTypedArrayList in the constructor.
            dest.writeTypedList(ratecard);
        }


        /**
         * Wraps a single url string; one readString and one writeString keep the Parcel layout to
         * a single slot.
         */
        public static class IntroVideo implements Parcelable {
            public static final Creator<IntroVideo> CREATOR = new Creator<IntroVideo>() {
                @Override
                public IntroVideo createFromParcel(Parcel in) {
                    return new IntroVideo(in);
                }

                @Override
                public IntroVideo[] newArray(int size) {
                    return new IntroVideo[size];
                }
            };
            public String url;

            protected IntroVideo(Parcel in) {
                url = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
            }
        }

        /**
         * One price option: coins for duration, a flag marking the default option, and a display
         * label.
         */
        public static class Ratecard implements Parcelable {
            public static final Creator<Ratecard> CREATOR = new Creator<Ratecard>() {
                @Override
                public Ratecard createFromParcel(Parcel in) {
                    return new Ratecard(in);
                }

                @Override
                public Ratecard[] newArray(int size) {
                    return new Ratecard[size];
                }
            };
            public int coins;
            public int duration;
            public boolean default_ratecard;
            public String label;
            /**
             * Not written to the Parcel and not set in the Parcel constructor, so every Ratecard
             * rebuilt from a Parcel starts with selected false, whatever it was before.
             */
            public boolean selected = false;


            protected Ratecard(Parcel in) {
                coins = in.readInt();
                duration = in.readInt();
                // The boolean travels as a byte: writeToParcel writes 1 for true and 0 for false,
                // and any non-zero byte reads back as true.
                default_ratecard = in.readByte() != 0;
                label = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(coins);
                dest.writeInt(duration);
                // Must stay a single writeByte to match the single readByte in the constructor.
                dest.writeByte((byte) (default_ratecard ? 1 : 0));
                dest.writeString(label);
            }


        }
    }
}
