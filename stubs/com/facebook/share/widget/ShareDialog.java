// Stand-in for the Facebook share SDK (com.facebook.share.widget): records shares locally, posts nothing.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ShareDialog {

    private static final AtomicLong NEXT_POST_ID = new AtomicLong(1);

    /** Hashtag text of every share shown ("" when the share had no hashtag). */
    public static final List<String> shared = Collections.synchronizedList(new ArrayList<String>());

    private final Activity activity;
    private volatile FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(SharePhotoContent content) {
        final FacebookCallback<Sharer.Result> cb = callback;
        Handler main = new Handler(Looper.getMainLooper());
        if (content == null) {
            if (cb != null) {
                main.post(() -> cb.onError(new FacebookException("No content to share")));
            }
            return;
        }
        ShareHashtag tag = content.getShareHashtag();
        String text = tag == null || tag.getHashtag() == null ? "" : tag.getHashtag();
        shared.add(text);
        final String postId = "post-" + NEXT_POST_ID.getAndIncrement();
        Log.i("ShareDialog", "shared " + content.getPhotos().size() + " photo(s), hashtag \"" + text
                + "\" as " + postId);
        if (cb != null) {
            main.post(() -> cb.onSuccess(new Sharer.Result(postId)));
        }
    }
}
