/*
 * Static timing and gathering state, with the log flag off and every method body empty, so calls
 * record nothing.
 */
package ixbevik.libese;

import java.util.LinkedHashMap;

public class TimeLogger {

	public static final boolean log = false;
	/**
	 * Insertion-ordered maps, so any listing of them follows the order names were first added.
	 */
	private static LinkedHashMap<String, Long> times = new LinkedHashMap<String, Long>();
	private static LinkedHashMap<String, Long> counts = new LinkedHashMap<String, Long>();
	private static long currentFrame = 0;
	public static long gatherStart;
	public static long starttime;

	public static void timeStart() {
	}

	public static void timeLog(String msg) {
	}

	public static long gatherFor = 1; /* sec */

	public static void gatherStart(){
	}

	public static void gatherEventCount(String timernameBeforeFinish){
	}

	public static void gatherLog(String timernameBeforeFinish){
	}

	public static int nrLog = 0;
	public static void gatherPrintSummary(){
	}
}
