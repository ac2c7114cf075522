// Stand-in for the Facebook share SDK (com.facebook.share): share result type.
package com.facebook.share;

public interface Sharer {

    public static class Result {
    }
}
