// Stand-in for the game's Google Play billing helper (com.tt.gputil): outcome of a billing call.
package com.tt.gputil;

public class BillingResult {

    private final int code;
    private final String message;

    public BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult(" + code + ": " + message + ")";
    }
}
