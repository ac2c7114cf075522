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
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareDialog {

    /** Hashtag text of every share shown ("" when the share had no hashtag). */
    public static final List<String> shared = Collections.synchronizedList(new ArrayList<String>());

    /** Content this device cannot show (photos need the Facebook app); a test adds to it. */
    public static final Set<Class<?>> unavailable = Collections.synchronizedSet(new HashSet<Class<?>>());

    private volatile FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public static boolean canShow(Class<?> contentType) {
        return !unavailable.contains(contentType);
    }

    public void show(SharePhotoContent content) {
        final FacebookCallback<Sharer.Result> cb = callback;
        if (!canShow(SharePhotoContent.class)) {
            if (cb != null) {
                new Handler(Looper.getMainLooper()).post(() -> cb.onError(new FacebookException()));
            }
            return;
        }
        String hashtag = content.getShareHashtag().getHashtag();
        String text = hashtag == null ? "" : hashtag;
        shared.add(text);
        Log.i("ShareDialog", "shared hashtag \"" + text + "\"");
        if (cb != null) {
            // Success is reported at once, unlike the real dialog, which reports only after the
            // user finishes sharing.
            new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(new Sharer.Result()));
        }
    }
}
