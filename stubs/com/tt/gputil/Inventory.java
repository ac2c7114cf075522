// Stand-in for the game's Google Play billing helper (com.tt.gputil): snapshot of owned purchases.
package com.tt.gputil;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<Purchase>(purchases);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }

    public Purchase getPurchase(String sku) {
        for (Purchase p : purchases) {
            if (p.getSku() != null && p.getSku().equals(sku)) {
                return p;
            }
        }
        return null;
    }
}
