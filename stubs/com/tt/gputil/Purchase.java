// Stand-in for the game's Google Play billing helper (com.tt.gputil): an owned purchase.
package com.tt.gputil;

public class Purchase {

    private final String itemType;
    private final String sku;
    private final String payload;

    public Purchase(String itemType, String sku, String payload) {
        this.itemType = itemType;
        this.sku = sku;
        this.payload = payload;
    }

    public String getSku() {
        return sku;
    }

    /** 0 = purchased; this stand-in only ever holds purchased items. */
    public int getPurchaseState() {
        return 0;
    }

    @Override
    public String toString() {
        return "Purchase(type: " + itemType + ", sku: " + sku + ", payload: " + payload + ")";
    }
}
