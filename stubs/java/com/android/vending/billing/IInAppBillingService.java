// Stand-in for the Play Billing AIDL v3 interface com.android.vending.billing.IInAppBillingService
// (no AIDL compiler here): a plain interface with a Stub. The store's service (InAppBillingService)
// is a Stub; a binder from anywhere else can't be called without the AIDL proxy, so it answers
// every call with BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE (3): nothing is sold or owned.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * Unlike a Stub the AIDL tool generates, this one has no onTransact, so calls that reach its
     * binder from another process are never passed to these methods; Binder's own onTransact
     * handles only its built-in system codes.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Unavailable(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Unavailable implements IInAppBillingService {
            private final IBinder remote;

            Unavailable(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                return result;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                return result;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                return result;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
