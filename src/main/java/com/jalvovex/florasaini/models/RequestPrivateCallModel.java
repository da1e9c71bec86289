/*
 * Holds a reply with the same envelope layout and byte encodings as the greeting reply, where Data
 * carries a passbook id, a request id and a coin count after the transaction. Both classes move
 * through a Parcel, with write and read kept in matching order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestPrivateCallModel implements Parcelable {
    public Data                   data;
    public String                 message;
    public Boolean                error;
    public Integer                status_code;
    public String[]               error_messages;


    /**
     * Public no-argument constructor, so code outside the package can build an empty instance with
     * all five fields null.
     */
    public RequestPrivateCallModel() {
        super();
    }

    public static final Creator<RequestPrivateCallModel> CREATOR = new Creator<RequestPrivateCallModel>() {
        @Override
        public RequestPrivateCallModel createFromParcel(Parcel in) {
            return new RequestPrivateCallModel(in);
        }

        @Override
        public RequestPrivateCallModel[] newArray(int size) {
            return new RequestPrivateCallModel[size];
        }
    };

    protected RequestPrivateCallModel(Parcel in) {
        data = in.readParcelable(Data.class.getClassLoader());
        message = in.readString();
        byte tmpError = in.readByte();
        // Byte 0 gives null, 1 gives true, and 2 gives false, matching writeToParcel.
        error = tmpError == 0 ? null : tmpError == 1;
        // The presence flag guards status_code; with 0, no int follows.
        if (in.readByte() == 0) {
            status_code = null;
        } else {
            status_code = in.readInt();
        }
        error_messages = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        dest.writeString(message);
        dest.writeByte((byte) (error == null ? 0 : error ? 1 : 2));
        if (status_code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status_code);
        }
        dest.writeStringArray(error_messages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Data implements Parcelable {
        /**
         * Primitive long, so it has no null state: it is 0 when unset and is parcelled without a
         * presence flag.
         */
        public long                   coin_after_transaction;
        public String                 passbook_id;
        public String                 request_id;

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
         * The parcel order is passbook_id, request_id, then coin_after_transaction, which differs
         * from the declaration order. Reads follow writeToParcel, not the field list.
         */
        protected Data(Parcel in) {
            passbook_id = in.readString();
            request_id = in.readString();
            coin_after_transaction = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(passbook_id);
            dest.writeString(request_id);
            // An eight-byte long is written last, so the constructor must read it last with
            // readLong.
            dest.writeLong(coin_after_transaction);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
