package com.jalvovex.florasaini.models.ledger;

import com.jalvovex.florasaini.models.PaginateData;

import java.util.ArrayList;

/**
 * Reply of the passbook call: ledger entries and their paging.
 */
public class Ledger {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {

        public ArrayList<LedgerInnerObject> list;
        public PaginateData paginate_data;
    }
}
