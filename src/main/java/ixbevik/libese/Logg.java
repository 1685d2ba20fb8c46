/*
 * Static logging helpers that build one message and send it through Gdx.app.log, usually prefixed
 * with the calling stack frame. The multi-argument log overloads join their arguments and pass
 * them to log(Object), which the log and debug constants gate. always, list and debug join any
 * number of values with " : " and always print.
 */
package ixbevik.libese;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;

public class Logg {

	public static final boolean debug = true; //configurate here if you want logging or not
	public static final boolean log = true;

	/**
	 * Each argument's toString is called directly, so a null argument throws NullPointerException,
	 * and the frame printed is this overload rather than the original caller.
	 */
	public static void log ( Object string, Object o1){
		log(string.toString()+o1.toString());
	}
	public static void log ( Object string, Object o1, Object o2, Object o3){
		log(string.toString()+o1.toString()+o2.toString()+o3.toString());
	}
	public static void log ( Object string, Object o1, Object o2){
		log(string.toString()+o1.toString()+o2.toString());
	}

	public static void log (Object o) {
		if ( !log ) return;
		if ( debug ) {
			StackTraceElement[] t = Thread.currentThread().getStackTrace();
			// Index 0 is getStackTrace and index 1 this method, so t[2] is the caller; the length
			// check keeps that index in range.
			if ( t.length > 3 )
				Gdx.app.log("log",t[2]+"> "+o);
			else Gdx.app.log("log",o.toString());
		}
	}

	public static void always(Object... os ) {
		String string = "";
		for ( Object o : os ) {
			// Null entries become [NULL], so always("a", null, 3) yields "a : [NULL] : 3 : ",
			// appended straight after the frame text.
			if ( o != null ) string += o.toString()+" : ";
			else string += "[NULL] : ";
		}

		StackTraceElement[] t = Thread.currentThread().getStackTrace();
		if ( t.length > 3 )
			Gdx.app.log("log",t[2]+string);
		else Gdx.app.log("log",string);
	}

	public static void list(Object... os ) {
		String string = "";
		for ( Object o : os ) {
			if ( o != null ) string += o.toString()+" : ";
			else string += "[NULL] : ";
		}

		StackTraceElement[] t = Thread.currentThread().getStackTrace();
		if ( t.length > 3 )
			Gdx.app.log("log",t[2]+string);
		else Gdx.app.log("log",string);
	}

	public static void debug(Object... os ) {
		String string = "";
		for ( Object o : os ) {
			if ( o != null ) string += o.toString()+" : ";
			else string += "[NULL] : ";
		}

		StackTraceElement[] t = Thread.currentThread().getStackTrace();
		// Only the short-stack fallback uses the "debug" tag; with a caller frame the tag is
		// "log".
		if ( t.length > 3 )
			Gdx.app.log("log",t[2]+string);
		else Gdx.app.log("debug",string);
	}

	public static final boolean trace = true;
	public static final int tracelevel = 3;

	public static void trace(String note) {
		StackTraceElement[] t = Thread.currentThread().getStackTrace();
		int i=0;
		for (StackTraceElement e : t) {
			i++;
			// The first frame is skipped and the loop breaks once i passes tracelevel*2 = 6, so
			// six frames (i from 2 to 7) are printed.
			if ( i >= 2 ) {
				Gdx.app.log("trace", e.toString());
			}

			if ( i > tracelevel*2 ) break;
		}

		if ( t.length > tracelevel ) {
			Gdx.app.log("log", t[2] + note);
		}
	}

	public static void printTrace() {
		StackTraceElement[] t = Thread.currentThread().getStackTrace();
		for (StackTraceElement e : t) {
			Gdx.app.log("trace", e.toString());
		}
	}

	public static final boolean logtime = false;
	public static long timelog;
	public static long timeeventlog;
	public static HashMap<String,Long> timeevents;

	public static void timeEventStart() {
	}

	public static void timeEventEnd(String event) {
	}

	public static void timeStart() {
	}

	public static void timeLog(String event) {
	}

	public static void timeReport() {
	}
}
