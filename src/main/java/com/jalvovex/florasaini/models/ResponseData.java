/*
 * Holds the data returned to a client session: a customer record, coins and xp, meta ids, a token,
 * two flags, configs, rewards and a reward-program list. Each piece is written to and read from a
 * Parcel in one fixed order. Nested objects travel through writeParcelable and readParcelable, so
 * each needs its own CREATOR.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResponseData implements Parcelable {
    public       UserData                  customer;
    public        Coinsxp                   coinsxp;
    public        MetaIds                  metaids;
    public        String                    token;
    /**
     * Primitive flag, so it is false when unset; it is parcelled as one byte, 1 or 0.
     */
    public       boolean                   new_user;
    public        ArtistConfig             artistconfig;
    public        AppConfig                app_config; // Don't Change the Name. It is mapped to server
    public        Reward                   reward;
    public        boolean                   re_loggedin;
    public ArrayList<RewardProgram>  rewardprogram;
    public        Reward                   livevideorequest; // Don't Change the Name. It is mapped to server


    protected ResponseData(Parcel in) {
      customer = in.readParcelable(UserData.class.getClassLoader());
      coinsxp = in.readParcelable(Coinsxp.class.getClassLoader());
      metaids = in.readParcelable(MetaIds.class.getClassLoader());
      token = in.readString();
      new_user = in.readByte() != 0;
      artistconfig = in.readParcelable(ArtistConfig.class.getClassLoader());
      app_config = in.readParcelable(AppConfig.class.getClassLoader());
      reward = in.readParcelable(Reward.class.getClassLoader());
      // readArrayList uses RewardProgram's class loader to resolve the elements that writeList
      // tagged by type. A null list was written as length -1 and reads back as null.
      rewardprogram = in.readArrayList(RewardProgram.class.getClassLoader());
      // It is read after rewardprogram even though it is declared before it, because writeToParcel
      // writes it in that position.
      re_loggedin = in.readByte() != 0;
      // Read with Reward's class loader because the field is declared as Reward; it comes last in
      // both methods.
      livevideorequest = in.readParcelable(Reward.class.getClassLoader());
    }
  
        @Override
    public void writeToParcel(
            Parcel dest,
            int flags
    ) {
       dest.writeParcelable(customer, flags);
       dest.writeParcelable(coinsxp, flags);
       dest.writeParcelable(metaids, flags);
       dest.writeString(token);
       dest.writeByte((byte) (new_user ? 1 : 0));
       dest.writeParcelable(artistconfig, flags);
       dest.writeParcelable(app_config, flags);
       dest.writeParcelable(reward, flags);
       // writeList passes each element through writeValue, which prefixes it with a type tag that
       // readArrayList reads back.
       dest.writeList(rewardprogram);
       dest.writeByte((byte) (re_loggedin ? 1 : 0));
       dest.writeParcelable(livevideorequest, flags);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
        @Override
        public ResponseData createFromParcel(Parcel in) {
            return new ResponseData(in);
        }
        
        @Override
        public ResponseData[] newArray(int size) {
            return new ResponseData[size];
        }
    };
    
}
