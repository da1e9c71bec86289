package com.jalvovex.florasaini.models.coinpackages;

import com.jalvovex.florasaini.models.PaginateData;

import java.util.ArrayList;

/**
 * Reply of the wallet calls: the coin balance and, for the purchase history, its rows and paging.
 */
public class Coins {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {

        public String coins;
        public ArrayList<CoinsPackItem> list;
        public PaginateData paginate_data;
    }
}
