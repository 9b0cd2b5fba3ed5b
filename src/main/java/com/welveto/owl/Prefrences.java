/*
 * Static helpers for the "mainPref" shared preferences, opened lazily from App.appContext, plus a
 * Base64-to-UTF-8 decoder.
 */
package com.welveto.owl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Prefrences {
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;

	
	/** Decode a base 64 string as UTF-8 */
	public static String getStr(String st) {
		String name = "";
		try {

			byte[] data = Base64.decode(st, Base64.DEFAULT);
			// Malformed Base64 throws IllegalArgumentException, which this method does not catch.
			name = new String(data, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return name;
	}
	
/** initialize shared preferences */
	public static void init(){
		if (preferences == null) {
			// Requires App.onCreate to have run first, since appContext is null before then.
			preferences = App.appContext.getSharedPreferences("mainPref", Context.MODE_PRIVATE);
			editor = preferences.edit();	
		}
	}
	
	
	public static String getString(String key){
		init();
		return preferences.getString(key, null);
	}
	
	

}
