/*
 * Calls each logging and timing entry point of adi.tear.Direct once after the game has started. It
 * then checks that every call produced its analytics event with the values it was given. Each
 * event's parameters are matched as a map, with keys in alphabetical order.
 */
package sdktest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GameLogTest extends GameHost {
	@Test
	public void everyLogAndTimingCallReachesAnalyticsWithItsValues() throws Exception {
		startGame(assetConfig());

		// The arguments come back as car=car7, point=30, n2o=2 and level=5. So the first value
		// names the car, then the points, the nitro count and the level.
		adi.tear.Direct.gotoGameLevels("car7", 30, 2, 5);
		adi.tear.Direct.getGoods("coin", 100, 3, 5);
		adi.tear.Direct.consumeGoods("nitro", 2, 4, 5);
		adi.tear.Direct.consumeGoods("nitro", 1, "boost");
		adi.tear.Direct.buttonClick("garage", 9);
		adi.tear.Direct.userCar("car7", 12);
		// The level 5 and the two percent strings map to level=5, gravite_percent=40 and
		// gesture_percent=60.
		adi.tear.Direct.userControl(5, "40", "60");
		adi.tear.Direct.userCarInfos("car9");
		// The level also goes into the event name, so level 5 gives enter_level_5_log.
		adi.tear.Direct.enterGameLevels("car7", 5, 3);
		// The values map in order to result=1, level=5, coin_times=120, video_times=2 and
		// challenge_times=3.
		adi.tear.Direct.quitGameLevels("car7", 1, 5, 120, 2, 3);
		adi.tear.Direct.consume("car7", 8, 5);
		adi.tear.Direct.commonLog("boss_win", "boss=dragon,time=31");
		adi.tear.Direct.sendGameLoadCallBack();
		// This is sent twice so the count check below can show that the second report is dropped.
		adi.tear.Direct.sendAdComplCallBack("loading_done");
		adi.tear.Direct.sendAdComplCallBack("loading_done");
		adi.tear.Direct.sendGameMenuCallBack();

		String events = events();
		// The three timing events are matched only up to the "=", since their values are measured
		// durations.
		String[] expected = {
				"level_log {car=car7, level=5, n2o=2, point=30}",
				"get_goods_log {amount=100, level=5, name=coin, position=3}",
				"consume_goods_log {amount=2, level=5, name=nitro, position=4}",
				"consume_goods {count=1, goods=nitro, reason=boost}",
				"button_log {name=garage, position=9}",
				"user_log {car=car7, user_level=12}",
				"control_log {gesture_percent=60, gravite_percent=40, level=5}",
				"user_log {car_id=car9}",
				"enter_level_5_log {car_id=car7, challenge_times=3, level=5}",
				"quit_level_5_log {car_id=car7, challenge_times=3, coin_times=120, level=5, result=1, video_times=2}",
				"consume_log {car_id=car7, level=5, position=8}",
				"boss_win {boss=dragon, time=31}",
				"game_loading_time {load_time=",
				"loading_done {time=",
				"game_menu_time {menu_time=" };
		for (String event : expected)
			assertTrue(event + " in " + events, events.contains(event));
		// The load-complete report is sent once per install.
		assertEquals(1, events.split("loading_done").length - 1);
		// Across all these calls, only one message reaches the game.
		assertEquals("[AdVedioCallBack.CloseLoading: ]", messages());
	}
}
