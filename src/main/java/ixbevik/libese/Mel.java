/*
 * Stateless helpers for random numbers, degree-based trigonometry, HSV colour conversion and
 * string-to-number parsing that falls back to a default.
 */
package ixbevik.libese;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

public class Mel {

	/**
	 * Casts truncate, so rand(1.9f, 4.7f) behaves as rand(1, 4).
	 */
	public static int rand(float min, float max) {
		return rand((int) min,(int) max);
	}

	public static float sin(float v) {
		return (float) Math.sin(Math.toRadians(v));
	}

	public static float cos(float v) {
		return (float) Math.cos(Math.toRadians(v));
	}
	
	/**
	 * An empty argument list asks rand(0, -1) for index 0 and throws.
	 */
	public static Object randFrom(Object ...objects) {
		return objects[rand(0,objects.length-1)];
	}

	public static int rand(int min, int max) {
		// Both bounds are inclusive: rand(2, 5) scales into [0, 4), adds 2, and truncation gives 2
		// to 5.
		return (int) ((Math.random() * (max + 1 - min)) + min);
	}

	public static float randF(float min, float max) {
		return (float) ((Math.random() * (max - min)) + min);
	}

	public static float dst(float x1, float y1, float x2, float y2) {
		float xx = x2-x1;
		float yy = y2-y1;
		return (float) Math.sqrt(xx*xx+yy*yy);
	}

	public static float dst(float x1, float x2) {
		return Math.abs(x2-x1);
	}

	/**
	 * Hue is in turns and wrapped into [0, 1), saturation and value are clamped, and alpha is
	 * kept; h=0.5, s=1, v=1 gives sector i=3, f=0 and so r=0, g=1, b=1.
	 */
	public static Color setColor(Color color, float h, float s, float v) {
		float r, g, b, i, f, p, q, t;
		s = MathUtils.clamp(s, 0f, 1f);
		while(h < 0){
			h += 1f;
		}
		while(h >= 1){
			h -= 1f;
		}
		v = MathUtils.clamp(v, 0f, 1f);

		i = (int)((h - (int) h) * 6);
		f = (h - (int) h) * 6 - i;
		p = v * (1 - s);
		q = v * (1 - f * s);
		t = v * (1 - (1 - f) * s);
		switch ((int) i) {
				case 0:    r = v;    g = t;    b = p;    break;
				case 1:    r = q;    g = v;    b = p;    break;
				case 2:    r = p;    g = v;    b = t;    break;
				case 3:    r = p;    g = q;    b = v;    break;
				case 4:    r = t;    g = p;    b = v;    break;
				case 5:    r = v;    g = p;    b = q;    break;
				default:   r = 0;    g = 0;    b = 0;
		}
		return color.set(r,g,b,color.a);
	}

	public static int getInt(String s) {
		return getInt(s,0);
	}

	/**
	 * Any parse failure, including null, returns defaultValue.
	 */
	public static int getInt(String s, int defaultValue) {
		try {
			return Integer.valueOf(s);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int getInt(String s, String junk, int defaultValue) {
		return getInt(s.substring(junk.length()), defaultValue);
	}

	public static long getLong(String s, long defaultValue) {
		try {
			return Long.valueOf(s);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long getLong(String s) {
		return getLong(s,0);
	}

	public static float getFloat(String s, float defaultValue) {
		try {
			return Float.valueOf(s);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static float getFloat(String s) {
		return getFloat(s,0);
	}

	public static int splitValue(String s, int defaultValue) {
		// Reads the text between the first and second colon, so "speed: 5" gives 5; a string
		// without a colon throws before the default can apply.
		return getInt(s.split("\\:")[1].trim(),defaultValue);
	}

	public static float splitValue(String s, float defaultValue) {
		return getFloat(s.split("\\:")[1].trim(),defaultValue);
	}

	public static String splitValue(String s) {
		return s.split("\\:")[1].trim();
	}

	public static float getProportional(float target, float sx, float dx) {
		return target*(sx/dx);
	}

	public static long getUnixtime() {
		return System.currentTimeMillis()/1000;
	}

	/**
	 * Groups digits by the default locale, e.g. 1234567 as 1,234,567 in English.
	 */
	public static String addZeroDots(int v) {
		return String.format("%,d", v);
	}
}
