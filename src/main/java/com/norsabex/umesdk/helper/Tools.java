/*
 * Stores the followed flights as one Gson JSON string in a private SharedPreferences file. Every
 * change reads the whole list, edits it in memory and writes it back. The Context comes from
 * HBApplication.application, so that must be set before any call. getKey builds the request key by
 * hashing the joined values with the package name.
 */
package com.norsabex.umesdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsabex.umesdk.flightstatus.data.s2c.AttentionData;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import zenlano.sdk.init.HBApplication;

/**
 * 工具: the user's followed flights kept on the phone, and the request key.
 */
public class Tools {
	private static final String PREFS = "umesdk";
	private static final String ATTENTIONS = "attentions";

	/** the followed flights, oldest first (an empty list when none) */
	public static List<AttentionData> getAttentionList() {
		String text = prefs().getString(ATTENTIONS, null);
		if (text == null) {
			return new ArrayList<AttentionData>();
		}
		// The anonymous TypeToken subclass keeps the generic type, so Gson builds AttentionData
		// objects, not maps.
		return new Gson().fromJson(text, new TypeToken<List<AttentionData>>() {
		}.getType());
	}

	/** the followed flights, for the pages */
	public static Object getAttentions() {
		return getAttentionList();
	}

	public static void add2AttentionList(AttentionData data) {
		List<AttentionData> list = getAttentionList();
		// Duplicates are not checked, so following the same flight twice stores two entries.
		list.add(data);
		save(list);
	}

	public static void removeAttention(long subId) {
		List<AttentionData> list = getAttentionList();
		// Walking backwards keeps the indexes valid while removing, and every entry with that
		// subId goes, not just the first.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getSubId() == subId) {
				list.remove(i);
			}
		}
		save(list);
	}

	/** the request key: MD5 (hex) of the values in the given order (null as "") followed by the app's package name */
	public static String getKey(Context context, String[] values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			if (v != null) {
				sb.append(v);
			}
		}
		// Example: values {"a", null, "b"} with package p hash the text "abp".
		sb.append(context.getPackageName());
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking turns each signed byte into 0..255, so each one gives exactly two hex
				// digits; -1 becomes ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void save(List<AttentionData> list) {
		// commit writes synchronously and blocks the calling thread until the value is stored.
		prefs().edit().putString(ATTENTIONS, new Gson().toJson(list)).commit();
	}

	private static SharedPreferences prefs() {
		return HBApplication.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
