package com.jalvovex.florasaini.models.ContentPurchase;

import com.jalvovex.florasaini.models.PurchaseSendGift;
import com.jalvovex.florasaini.models.Reward;

/**
 * The passbook entry of a purchase and, for a live video request, the request record.
 */
public class PurchaseData {

    public PurchaseSendGift purchase;
    public Reward livevideorequest;
}
