/*
 * Holds a greeting reply in the shape Gson maps from JSON, and lets it travel between Android
 * components as a Parcel. The envelope fields wrap a Data holding a Shoutout and a Passbook. The
 * Passbook nests a TxnMetaInfo, which carries a list of Shoutouthistory entries. Each class writes
 * its fields in a fixed order in writeToParcel, and its protected Parcel constructor reads them
 * back in that same order, handing nested objects to their own CREATOR or class loader. Nullable
 * Booleans are packed into one byte (0 null, 1 true, 2 false); nullable Integers use a presence
 * byte followed by the int only when present.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level envelope. Its parcel layout is data, message, error byte, status_code presence byte
 * plus optional int, then error_messages, and the constructor and writeToParcel must keep that
 * exact sequence.
 */
public class RequestGreeting implements Parcelable {
    public Data                   data;
    public String                 message;
    /**
     * Boxed Boolean so a missing value stays null instead of defaulting to false; the parcel needs
     * a three-state byte for it.
     */
    public Boolean                error;
    public Integer                status_code;
    public String[]               error_messages;
    /**
     * Android finds this static field by the exact name CREATOR when it rebuilds a RequestGreeting
     * from a Parcel or an Intent extra; both methods only delegate to the Parcel constructor and
     * to array allocation.
     */
    public static final Creator<RequestGreeting> CREATOR = new Creator<RequestGreeting>() {
        @Override
        public RequestGreeting createFromParcel(Parcel in) {
            return new RequestGreeting(in);
        }

        @Override
        public RequestGreeting[] newArray(int size) {
            return new RequestGreeting[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them. A Parcel has no field names, so any
     * mismatch shifts every later read onto the wrong bytes.
     */
    protected RequestGreeting(Parcel in) {
        // readParcelable uses the given loader to find Data's CREATOR, and returns null when
        // writeParcelable was given null.
        data = in.readParcelable(Data.class.getClassLoader());
        message = in.readString();
        byte tmpError = in.readByte();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and 2 (any other value) gives
        // false. For example, error == false is written as 2 and read back as false.
        error = tmpError == 0 ? null : tmpError == 1;
        // A zero flag means no int follows. Skipping readInt in that case keeps error_messages
        // aligned with what was written.
        if (in.readByte() == 0) {
            status_code = null;
        } else {
            status_code = in.readInt();
        }
        // createStringArray returns null when a null array was written, so a missing
        // error_messages survives the round trip as null.
        error_messages = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes the class name ahead of Data's own fields, which is why the
        // reader needs a class loader that can see Data.
        dest.writeParcelable(data, flags);
        dest.writeString(message);
        // Encodes the nullable Boolean as 0 for null, 1 for true and 2 for false, matching the
        // decode in the constructor.
        dest.writeByte((byte) (error == null ? 0 : error ? 1 : 2));
        // The presence byte comes first, and the int is written only when present. For example,
        // 200 becomes bytes 1 then 200, while null becomes a single 0.
        if (status_code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status_code);
        }
        dest.writeStringArray(error_messages);
    }

    /**
     * Returns 0 because none of these classes put file descriptors into the parcel; every nested
     * class repeats this.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Payload of the reply, holding a Shoutout and a Passbook, each parcelled through
     * writeParcelable with shoutout first.
     */
    public static class Data implements Parcelable {
        public Shoutout                 shoutout;
        @Expose
        @SerializedName(value = "passbook")
        public Passbook                 passbook;
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        /**
         * Read order shoutout then passbook must match writeToParcel; either one may come back
         * null.
         */
        protected Data(Parcel in) {
            shoutout = in.readParcelable(Shoutout.class.getClassLoader());
            passbook = in.readParcelable(Passbook.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(shoutout, flags);
            dest.writeParcelable(passbook, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Entry under the JSON key "passbook". Its parcel holds six strings, seven nullable
         * Integers each with a presence byte, then txnType, status, the nested TxnMetaInfo,
         * referenceId, a three-state byte for passbookApplied, and three trailing strings.
         */
        public static class Passbook implements Parcelable {

            @Expose
            @SerializedName(value = "entity")
            public String         entity;
            @Expose
            @SerializedName(value = "entity_id")
            public String         entityId;
            @Expose
            @SerializedName(value = "customer_id")
            public String         customerId;
            @Expose
            @SerializedName(value = "artist_id")
            public String         artistId;
            @Expose
            @SerializedName(value = "platform")
            public String         platform;
            @Expose
            @SerializedName(value = "platform_version")
            public String         platformVersion;
            /**
             * The numeric fields are boxed so an absent JSON key stays null rather than 0; this is
             * why each needs a presence byte in the parcel.
             */
            @Expose
            @SerializedName(value = "xp")
            public Integer        xp;
            @Expose
            @SerializedName(value = "coins")
            public Integer        coins;
            @Expose
            @SerializedName(value = "total_coins")
            public Integer        totalCoins;
            @Expose
            @SerializedName(value = "quantity")
            public Integer        quantity;
            @Expose
            @SerializedName(value = "amount")
            public Integer        amount;
            @Expose
            @SerializedName(value = "coins_before_txn")
            public Integer        coinsBeforeTxn;
            @Expose
            @SerializedName(value = "coins_after_txn")
            public Integer        coinsAfterTxn;
            @Expose
            @SerializedName(value = "txn_type")
            public String         txnType;
            @Expose
            @SerializedName(value = "status")
            public String         status;
            @Expose
            @SerializedName(value = "txn_meta_info")
            public TxnMetaInfo    txnMetaInfo;
            @Expose
            @SerializedName(value = "reference_id")
            public String         referenceId;
            /**
             * Nullable Boolean, parcelled as one byte with 0 null, 1 true, 2 false.
             */
            @Expose
            @SerializedName(value = "passbook_applied")
            public Boolean        passbookApplied;
            @Expose
            @SerializedName(value = "updated_at")
            public String         updatedAt;
            @Expose
            @SerializedName(value = "created_at")
            public String         createdAt;
            /**
             * Gson fills this from the "_id" key.
             */
            @Expose
            @SerializedName(value = "_id")
            public String         id;

            /**
             * Mirrors writeToParcel field by field. The seven Integer blocks each read a flag and
             * then an int only if the flag is nonzero. For example, coins null followed by
             * totalCoins 40 reads bytes 0, then 1, then 40.
             */
            protected Passbook(Parcel in) {
                entity = in.readString();
                entityId = in.readString();
                customerId = in.readString();
                artistId = in.readString();
                platform = in.readString();
                platformVersion = in.readString();
                // Same presence-flag pattern as below for coins, totalCoins, quantity, amount,
                // coinsBeforeTxn and coinsAfterTxn, in that order.
                if (in.readByte() == 0) {
                    xp = null;
                } else {
                    xp = in.readInt();
                }
                if (in.readByte() == 0) {
                    coins = null;
                } else {
                    coins = in.readInt();
                }
                if (in.readByte() == 0) {
                    totalCoins = null;
                } else {
                    totalCoins = in.readInt();
                }
                if (in.readByte() == 0) {
                    quantity = null;
                } else {
                    quantity = in.readInt();
                }
                if (in.readByte() == 0) {
                    amount = null;
                } else {
                    amount = in.readInt();
                }
                if (in.readByte() == 0) {
                    coinsBeforeTxn = null;
                } else {
                    coinsBeforeTxn = in.readInt();
                }
                if (in.readByte() == 0) {
                    coinsAfterTxn = null;
                } else {
                    coinsAfterTxn = in.readInt();
                }
                txnType = in.readString();
                status = in.readString();
                // Rebuilt through TxnMetaInfo's class loader, which locates its CREATOR; a null
                // written value reads back as null.
                txnMetaInfo = in.readParcelable(TxnMetaInfo.class.getClassLoader());
                referenceId = in.readString();
                byte tmpPassbookApplied = in.readByte();
                // 0 gives null, 1 gives true, and 2 gives false.
                passbookApplied = tmpPassbookApplied == 0 ? null : tmpPassbookApplied == 1;
                updatedAt = in.readString();
                createdAt = in.readString();
                id = in.readString();
            }

            /**
             * CREATOR only delegates to the Parcel constructor; declaring it after the constructor
             * has no effect on behaviour.
             */
            public static final Creator<Passbook> CREATOR = new Creator<Passbook>() {
                @Override
                public Passbook createFromParcel(Parcel in) {
                    return new Passbook(in);
                }

                @Override
                public Passbook[] newArray(int size) {
                    return new Passbook[size];
                }
            };

            /**
             * A field added to Passbook must be written here and read in the constructor at the
             * same position, or every later field is misread.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(entity);
                dest.writeString(entityId);
                dest.writeString(customerId);
                dest.writeString(artistId);
                dest.writeString(platform);
                dest.writeString(platformVersion);
                // Writes a flag byte of 0 for null, or 1 followed by the int; the remaining
                // Integer blocks below follow the same rule.
                if (xp == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(xp);
                }
                if (coins == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(coins);
                }
                if (totalCoins == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(totalCoins);
                }
                if (quantity == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(quantity);
                }
                if (amount == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(amount);
                }
                if (coinsBeforeTxn == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(coinsBeforeTxn);
                }
                if (coinsAfterTxn == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(coinsAfterTxn);
                }
                dest.writeString(txnType);
                dest.writeString(status);
                // Writes the class name and then TxnMetaInfo's own fields, or a null marker when
                // txnMetaInfo is null.
                dest.writeParcelable(txnMetaInfo, flags);
                dest.writeString(referenceId);
                // Nested ternary gives 0 for null, 1 for true and 2 for false.
                dest.writeByte((byte) (passbookApplied == null ? 0 : passbookApplied ? 1 : 2));
                dest.writeString(updatedAt);
                dest.writeString(createdAt);
                dest.writeString(id);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Nested under Passbook as "txn_meta_info". It has the same keys and parcel order as
             * Shoutout up to id, and then ends with a typed list of Shoutouthistory.
             */
            public static class TxnMetaInfo implements Parcelable {

                @Expose
                @SerializedName(value = "to_name")
                public String toName;
                @Expose
                @SerializedName(value = "schedule_at")
                public String scheduleAt;
                @Expose
                @SerializedName(value = "from_mobile_code")
                public String fromMobileCode;
                @Expose
                @SerializedName(value = "other_occassion_name")
                public String otherOccassionName;
                @Expose
                @SerializedName(value = "from_name")
                public String fromName;
                @Expose
                @SerializedName(value = "message")
                public String message;
                @Expose
                @SerializedName(value = "artist_id")
                public String artistId;
                @Expose
                @SerializedName(value = "from_mobile")
                public String fromMobile;
                @Expose
                @SerializedName(value = "platform")
                public String platform;
                @Expose
                @SerializedName(value = "v")
                public String v;
                @Expose
                @SerializedName(value = "occassion_id")
                public String occassionId;
                @Expose
                @SerializedName(value = "relationship")
                public String relationship;
                /**
                 * Boxed so it can be absent; it uses the three-state byte in the parcel.
                 */
                @Expose
                @SerializedName(value = "make_private")
                public Boolean makePrivate;
                @Expose
                @SerializedName(value = "customer_id")
                public String customerId;
                @Expose
                @SerializedName(value = "operation_status")
                public String operationStatus;
                @Expose
                @SerializedName(value = "status")
                public String status;
                @Expose
                @SerializedName(value = "updated_at")
                public String updatedAt;
                @Expose
                @SerializedName(value = "created_at")
                public String createdAt;
                @Expose
                @SerializedName(value = "_id")
                public String id;
                /**
                 * Starts null and stays null when the JSON has no "shoutouthistorys" key. A null
                 * list is written as length -1 and comes back as null from createTypedArrayList.
                 */
                @Expose
                @SerializedName(value = "shoutouthistorys")
                public List<Shoutouthistory> shoutouthistorys = null;
                public static final Creator<TxnMetaInfo> CREATOR = new Creator<TxnMetaInfo>() {
                    @Override
                    public TxnMetaInfo createFromParcel(Parcel in) {
                        return new TxnMetaInfo(in);
                    }

                    @Override
                    public TxnMetaInfo[] newArray(int size) {
                        return new TxnMetaInfo[size];
                    }
                };

                /**
                 * Reads the twelve strings, the makePrivate byte, six more strings and then the
                 * list, in the exact order writeToParcel produces them.
                 */
                protected TxnMetaInfo(Parcel in) {
                    toName = in.readString();
                    scheduleAt = in.readString();
                    fromMobileCode = in.readString();
                    otherOccassionName = in.readString();
                    fromName = in.readString();
                    message = in.readString();
                    artistId = in.readString();
                    fromMobile = in.readString();
                    platform = in.readString();
                    v = in.readString();
                    occassionId = in.readString();
                    relationship = in.readString();
                    byte tmpMakePrivate = in.readByte();
                    // Byte 0 gives null, 1 gives true, and 2 gives false.
                    makePrivate = tmpMakePrivate == 0 ? null : tmpMakePrivate == 1;
                    customerId = in.readString();
                    operationStatus = in.readString();
                    status = in.readString();
                    updatedAt = in.readString();
                    createdAt = in.readString();
                    id = in.readString();
                    // createTypedArrayList calls Shoutouthistory.CREATOR for each element
                    // directly. No class name is stored per element, so the list must contain only
                    // Shoutouthistory objects.
                    shoutouthistorys = in.createTypedArrayList(Shoutouthistory.CREATOR);
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(toName);
                    dest.writeString(scheduleAt);
                    dest.writeString(fromMobileCode);
                    dest.writeString(otherOccassionName);
                    dest.writeString(fromName);
                    dest.writeString(message);
                    dest.writeString(artistId);
                    dest.writeString(fromMobile);
                    dest.writeString(platform);
                    dest.writeString(v);
                    dest.writeString(occassionId);
                    dest.writeString(relationship);
                    // makePrivate is encoded as 0 for null, 1 for true and 2 for false.
                    dest.writeByte((byte) (makePrivate == null ? 0 : makePrivate ? 1 : 2));
                    dest.writeString(customerId);
                    dest.writeString(operationStatus);
                    dest.writeString(status);
                    dest.writeString(updatedAt);
                    dest.writeString(createdAt);
                    dest.writeString(id);
                    // writeTypedList writes the size and then each element's fields. It pairs only
                    // with createTypedArrayList using the same CREATOR.
                    dest.writeTypedList(shoutouthistorys);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Entry of the "shoutouthistorys" list. It parcels four strings, a nullable
                 * interval with a presence byte, and three more strings.
                 */
                public static class Shoutouthistory implements Parcelable {

                    @Expose
                    @SerializedName(value = "operation_status")
                    public String           operationStatus;
                    @Expose
                    @SerializedName(value = "status")
                    public String           status;
                    @Expose
                    @SerializedName(value = "executed_at")
                    public String           executedAt;
                    @Expose
                    @SerializedName(value = "executed_by")
                    public String           executedBy;
                    /**
                     * Boxed so an absent "interval" stays null; in the parcel it is a flag byte
                     * plus an optional int.
                     */
                    @Expose
                    @SerializedName(value = "interval")
                    public Integer          interval;
                    @Expose
                    @SerializedName(value = "updated_at")
                    public String           updatedAt;
                    @Expose
                    @SerializedName(value = "created_at")
                    public String           createdAt;
                    @Expose
                    @SerializedName(value = "_id")
                    public String           id;
                    public static final Creator<Shoutouthistory> CREATOR = new Creator<Shoutouthistory>() {
                        @Override
                        public Shoutouthistory createFromParcel(Parcel in) {
                            return new Shoutouthistory(in);
                        }

                        @Override
                        public Shoutouthistory[] newArray(int size) {
                            return new Shoutouthistory[size];
                        }
                    };

                    /**
                     * Order matches writeToParcel. For example, interval 30 is read as flag 1
                     * followed by 30, while a null interval consumes only the 0 byte before
                     * updatedAt.
                     */
                    protected Shoutouthistory(Parcel in) {
                        operationStatus = in.readString();
                        status = in.readString();
                        executedAt = in.readString();
                        executedBy = in.readString();
                        // A zero flag means interval was null, and no int was written after it.
                        if (in.readByte() == 0) {
                            interval = null;
                        } else {
                            interval = in.readInt();
                        }
                        updatedAt = in.readString();
                        createdAt = in.readString();
                        id = in.readString();
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(operationStatus);
                        dest.writeString(status);
                        dest.writeString(executedAt);
                        dest.writeString(executedBy);
                        // A null interval writes only byte 0; otherwise it writes byte 1 and the
                        // value.
                        if (interval == null) {
                            dest.writeByte((byte) 0);
                        } else {
                            dest.writeByte((byte) 1);
                            dest.writeInt(interval);
                        }
                        dest.writeString(updatedAt);
                        dest.writeString(createdAt);
                        dest.writeString(id);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }
                }
            }
        }

        /**
         * Object under the JSON key "shoutout". It shares TxnMetaInfo's keys and adds passbookId,
         * a history list of GreetingsList.Data.History, and an occasion object mapped from the key
         * "occassion".
         */
        public static class Shoutout implements Parcelable {

            /**
             * This field is parcelled with writeSerializable and cast back after readSerializable,
             * so its type must implement java.io.Serializable. It is stored with Java
             * serialization inside the parcel.
             */
            @Expose
            @SerializedName(value = "occassion")
            public OccasionList.Data.List  occasion;
            @Expose
            @SerializedName(value = "to_name")
            public String                   toName;
            @Expose
            @SerializedName(value = "schedule_at")
            public String                   scheduleAt;
            @Expose
            @SerializedName(value = "from_mobile_code")
            public String                   fromMobileCode;
            @Expose
            @SerializedName(value = "other_occassion_name")
            public String                   otherOccassionName;
            @Expose
            @SerializedName(value = "from_name")
            public String                   fromName;
            @Expose
            @SerializedName(value = "message")
            public String                   message;
            @Expose
            @SerializedName(value = "artist_id")
            public String                   artistId;
            @Expose
            @SerializedName(value = "from_mobile")
            public String                   fromMobile;
            @Expose
            @SerializedName(value = "platform")
            public String                   platform;
            @Expose
            @SerializedName(value = "v")
            public String                   v;
            @Expose
            @SerializedName(value = "occassion_id")
            public String                   occassionId;
            @Expose
            @SerializedName(value = "relationship")
            public String                   relationship;
            /**
             * Nullable Boolean parcelled as the 0/1/2 byte.
             */
            @Expose
            @SerializedName(value = "make_private")
            public Boolean                  makePrivate;
            @Expose
            @SerializedName(value = "customer_id")
            public String                   customerId;
            @Expose
            @SerializedName(value = "operation_status")
            public String                   operationStatus;
            @Expose
            @SerializedName(value = "status")
            public String                   status;
            @Expose
            @SerializedName(value = "updated_at")
            public String                   updatedAt;
            @Expose
            @SerializedName(value = "created_at")
            public String                   createdAt;
            @Expose
            @SerializedName(value = "_id")
            public String                   id;
            @Expose
            @SerializedName(value = "passbook_id")
            public String                   passbookId;
            /**
             * Left null when the JSON has no "history" key. It is parcelled as a typed list, so
             * its elements are rebuilt only through History.CREATOR.
             */
            @Expose
            @SerializedName(value = "history")
            public List<GreetingsList.Data.History> history = null;
            public static final Creator<Shoutout> CREATOR = new Creator<Shoutout>() {
                @Override
                public Shoutout createFromParcel(Parcel in) {
                    return new Shoutout(in);
                }

                @Override
                public Shoutout[] newArray(int size) {
                    return new Shoutout[size];
                }
            };

            /**
             * Reads follow writeToParcel exactly. Here passbookId, history and occasion come after
             * id, whereas TxnMetaInfo ends directly with its list.
             */
            protected Shoutout(Parcel in) {
                toName = in.readString();
                scheduleAt = in.readString();
                fromMobileCode = in.readString();
                otherOccassionName = in.readString();
                fromName = in.readString();
                message = in.readString();
                artistId = in.readString();
                fromMobile = in.readString();
                platform = in.readString();
                v = in.readString();
                occassionId = in.readString();
                relationship = in.readString();
                byte tmpMakePrivate = in.readByte();
                // 0 gives null, 1 gives true, and 2 gives false.
                makePrivate = tmpMakePrivate == 0 ? null : tmpMakePrivate == 1;
                customerId = in.readString();
                operationStatus = in.readString();
                status = in.readString();
                updatedAt = in.readString();
                createdAt = in.readString();
                id = in.readString();
                passbookId = in.readString();
                // History.CREATOR rebuilds each element; a list written as null comes back null.
                history = in.createTypedArrayList(GreetingsList.Data.History.CREATOR);
                // readSerializable returns a plain Serializable, so the cast restores the declared
                // type; a null occasion reads back as null.
                occasion = (OccasionList.Data.List) in.readSerializable();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(toName);
                dest.writeString(scheduleAt);
                dest.writeString(fromMobileCode);
                dest.writeString(otherOccassionName);
                dest.writeString(fromName);
                dest.writeString(message);
                dest.writeString(artistId);
                dest.writeString(fromMobile);
                dest.writeString(platform);
                dest.writeString(v);
                dest.writeString(occassionId);
                dest.writeString(relationship);
                // Same three-state encoding as the other Boolean fields.
                dest.writeByte((byte) (makePrivate == null ? 0 : makePrivate ? 1 : 2));
                dest.writeString(customerId);
                dest.writeString(operationStatus);
                dest.writeString(status);
                dest.writeString(updatedAt);
                dest.writeString(createdAt);
                dest.writeString(id);
                dest.writeString(passbookId);
                // Must precede writeSerializable here, since the constructor reads the list before
                // the occasion.
                dest.writeTypedList(history);
                // Writes occasion through Java serialization, the last item in Shoutout's parcel.
                dest.writeSerializable(occasion);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
