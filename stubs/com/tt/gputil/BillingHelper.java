// Stand-in for the game's Google Play billing helper (com.tt.gputil): no Play store here; purchases end
// unpaid unless a test called approveNextPurchase().
package com.tt.gputil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryListener {
        void onQueryFinished(BillingResult result, Inventory inventory);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    private static final String PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    // Owned, not yet consumed purchases, shared by all helpers in the process. Guarded by itself.
    private static final List<Purchase> OWNED = new ArrayList<Purchase>();
    private static boolean approveNext; // guarded by OWNED

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean setupDone;
    private volatile boolean debug;
    private volatile String tag = "BillingHelper";

    public BillingHelper(Context context, String base64PublicKey) {
        // Nothing to verify against: there is no Play store in this stand-in.
    }

    /** Test hook: the next launchPurchaseFlow (in any helper) ends paid. */
    public static void approveNextPurchase() {
        synchronized (OWNED) {
            approveNext = true;
        }
    }

    public void enableDebugLogging(boolean enable, String tag) {
        this.debug = enable;
        if (tag != null) {
            this.tag = tag;
        }
    }

    public void startSetup(final SetupListener listener) {
        debugLog("startSetup");
        main.post(() -> {
            setupDone = true;
            if (listener != null) {
                listener.onSetupFinished(new BillingResult(0, "Setup successful"));
            }
        });
    }

    public void queryInventoryAsync(final QueryListener listener) throws BillingException {
        final Inventory inventory = queryInventory(false, null, null);
        if (listener != null) {
            main.post(() -> listener.onQueryFinished(new BillingResult(0, "Inventory refresh successful"), inventory));
        }
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws BillingException {
        if (!setupDone) {
            throw new BillingException("Billing helper is not set up");
        }
        synchronized (OWNED) {
            debugLog("queryInventory: " + OWNED);
            return new Inventory(OWNED);
        }
    }

    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        boolean removed;
        synchronized (OWNED) {
            removed = OWNED.remove(purchase);
        }
        final BillingResult result = removed
                ? new BillingResult(0, "Successful consume of sku " + purchase.getSku())
                : new BillingResult(8, "Item not owned: " + purchase);
        debugLog("consume " + purchase + ": " + result);
        if (listener != null) {
            main.post(() -> listener.onConsumeFinished(purchase, result));
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
            final PurchaseListener listener, String payload) {
        boolean paid;
        synchronized (OWNED) {
            paid = approveNext;
            approveNext = false;
        }
        if (!paid) {
            debugLog("purchase of " + sku + " not paid");
            if (listener != null) {
                main.post(() -> listener.onPurchaseFinished(new BillingResult(1, "User cancelled"), null));
            }
            return;
        }
        final Purchase purchase = new Purchase(itemType, sku, payload);
        synchronized (OWNED) {
            OWNED.add(purchase);
        }
        debugLog("purchase paid: " + purchase);
        activity.sendBroadcast(new Intent(PURCHASES_UPDATED));
        if (listener != null) {
            main.post(() -> listener.onPurchaseFinished(new BillingResult(0, "Success"), purchase));
        }
    }

    private void debugLog(String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
