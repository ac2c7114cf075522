// Stand-in for the Facebook share SDK (com.facebook.share): share result type.
package com.facebook.share;

public interface Sharer {

    public static class Result {

        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        @Override
        public String toString() {
            return postId;
        }
    }
}
