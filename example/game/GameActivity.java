package game;

import android.app.Activity;
import android.os.Bundle;

import adi.tear.Direct;

/**
 * The Unity game's activity, reduced to what it does for the SDK: start it.
 */
public class GameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is handed this activity only after super.onCreate has run.
		Direct.init(this);
	}
}
