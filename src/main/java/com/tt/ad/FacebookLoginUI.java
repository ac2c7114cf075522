/*
 * Starts a Facebook login for the public_profile permission as soon as the screen is created and
 * reports the outcome to the game as a FbLoginResult Unity message: the user ID on success, an
 * empty string on cancel or error. The screen finishes after sending either result.
 */
package com.tt.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sdk.bridge.SdkBridge;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

/**
 * Facebook 登录：结果（用户ID，失败为空串）通过 FbLoginResult 发给游戏
 */
public class FacebookLoginUI extends Activity {
	private CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				sendResult(result.getAccessToken().getUserId());
			}

			@Override
			public void onCancel() {
				sendResult("");
			}

			@Override
			public void onError(FacebookException e) {
				sendResult("");
			}
		});
		// The callback is registered above before login starts, because results arrive only
		// through callbackManager.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding the activity result is what lets the Facebook SDK complete the login and call
		// the registered callback.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sendResult(String userId) {
		UnityPlayer.UnitySendMessage(SdkBridge.unityObjectName, "FbLoginResult", userId);
		finish();
	}
}
