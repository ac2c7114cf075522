/*
 * Shows a rating prompt built in code, with a five-star bar preset to five and Submit and Later
 * buttons. Later only closes the screen. Submit stores an isSubmit flag in the type_Evaluate
 * preferences, reports the whole-star grade to the grade log URL through StatsReporter, opens the
 * app's store page and then closes.
 */
package com.tt.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.adsdk.ad.base.core.stats.StatsReporter;
import com.vallevo.ApiUrls;

import org.json.JSONObject;

/**
 * 评分提示：提交后记录 isSubmit，上报评分并打开商店页面
 */
public class EvaluateUI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 40, 40, 40);

		TextView message = new TextView(this);
		message.setText("Enjoying the game? Please rate us!");
		layout.addView(message);

		final RatingBar ratingBar = new RatingBar(this);
		ratingBar.setNumStars(5);
		// A step of 1 keeps ratings whole, so the int cast in the click handler loses nothing:
		// four stars reach submit as 4.
		ratingBar.setStepSize(1);
		ratingBar.setRating(5);
		layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button submit = new Button(this);
		submit.setText("Submit");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit((int) ratingBar.getRating());
			}
		});
		layout.addView(submit);

		Button later = new Button(this);
		later.setText("Later");
		later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(later);

		setContentView(layout);
	}

	private void submit(int grade) {
		// commit writes synchronously, so the flag is stored before the store page opens and the
		// activity finishes.
		getSharedPreferences("type_Evaluate", MODE_PRIVATE).edit().putBoolean("isSubmit", true).commit();
		JSONObject log = new JSONObject();
		try {
			log.put("grade", grade);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StatsReporter.getInstance(this).report(ApiUrls.getInstance().getGradeLogUrl(), log);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		finish();
	}
}
