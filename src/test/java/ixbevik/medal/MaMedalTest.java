/*
 * Checks that MaMedal.order splits each command on "//:" and passes the parts to the matching
 * action or show method. Each call is recorded as text, so one assertion covers the order and
 * arguments of all of them.
 */
package ixbevik.medal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MaMedalTest {

	@Test
	public void orderIsParsedIntoTheCallersActions() {
		List<String> calls = new ArrayList<>();
		MaMedal medal = new MaMedal() {
			public void init(Object o) {}
			public void actionAchievement(String id, String action, String param) { calls.add("achievement " + id + " " + action + " " + param); }
			public void actionLeaderboard(String id, String action, String param) { calls.add("leaderboard " + id + " " + action + " " + param); }
			public void start() {}
			public void stop() {}
			public void onActivityResult(int request, int response, Object intent) {}
			public void show(String type, String id) { calls.add("show " + type + " [" + id + "]"); }
		};
		medal.order("medal//:achievement//:won//:unlock//:1");
		medal.order("medal//:leaderboard//:best//:submit//:120");
		medal.order("medal//:show//:leaderboards//:best");
		// With no id given, show receives an empty one, printed here as [].
		medal.order("medal//:show//:achievements");
		// Without an action and a parameter this command calls nothing, as the expected list
		// shows.
		medal.order("medal//:achievement//:won");
		// A kind other than achievement, leaderboard or show is ignored.
		medal.order("medal//:other//:a//:b//:c");
		assertEquals("[achievement won unlock 1, leaderboard best submit 120, show leaderboards [best], show achievements []]", calls.toString());
	}
}
