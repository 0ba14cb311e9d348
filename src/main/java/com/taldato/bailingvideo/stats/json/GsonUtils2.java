/*
 * Static helpers that convert between JSON text and objects or arrays, each building a fresh Gson
 * instance per call.
 */
package com.taldato.bailingvideo.stats.json;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class GsonUtils2 {
	/**
	 * Parses the text into an array, then returns a fixed-size list backed by that array.
	 */
	public static <T> List<T> fromJsonList(String json, Class<T[]> clazz) {
		return Arrays.asList(new Gson().fromJson(json, clazz));
	}

	public static Object fromJson2(Class<?> Clazz, String json) {
		return new Gson().fromJson(json, Clazz);
	}

	public static String toJson2(Object object) {
		return new Gson().toJson(object);
	}

	public static String toJsonArray(Object[] object) {
		return new Gson().toJson(object);
	}
}
