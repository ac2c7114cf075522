// Stand-in for the Facebook login SDK (com.facebook.login): signs nobody in unless a test set a user.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private static volatile String signedInUserId;

    private volatile FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the user the next log-ins succeed as; null makes log-ins cancel. */
    public static void setSignedInUser(String userId) {
        signedInUserId = userId;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        final String userId = signedInUserId;
        if (cb == null) {
            return;
        }
        // The result is posted directly, unlike the real SDK, which delivers it through the
        // CallbackManager's onActivityResult.
        Handler main = new Handler(Looper.getMainLooper());
        if (userId == null) {
            main.post(cb::onCancel);
        } else {
            final AccessToken token = new AccessToken(userId);
            main.post(() -> cb.onSuccess(new LoginResult(token)));
        }
    }
}
