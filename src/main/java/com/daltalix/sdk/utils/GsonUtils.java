/*
 * Converts between JSON and objects with a new Gson per call. fromJson accepts text, a
 * JsonElement, a Reader or, in the TypeToken overload, a JsonReader; any other object is
 * serialized to a JSON tree and rebound to the target type, which is how a request body object
 * becomes a parameter map. A null result is raised as an exception through ensureNotNull.
 */
package com.daltalix.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class GsonUtils {

	private static <T> T ensureNotNull(T object) throws Exception {
		if (object == null) {
			throwIllegalJson();
		}
		return object;
	}

	public static <T> T fromJson(Object json, Class<T> classOfT) throws Exception {
		Gson gson = new Gson();
		// Only this overload returns null for null input; the TypeToken overload passes it on to
		// toJsonElement.
		if(null == json){
			return null;
		}
		if (json instanceof String) {
			return ensureNotNull(gson.fromJson(json.toString(), classOfT));
		}
		if (json instanceof JsonElement) {
			return ensureNotNull(gson.fromJson((JsonElement) json, classOfT));
		}
		if (json instanceof Reader) {
			return ensureNotNull(gson.fromJson((Reader) json, classOfT));
		}
		return ensureNotNull(gson.fromJson(toJsonElement(json), classOfT));
	}

	public static String toJson(Object src) {
		if (src == null) {
			return null;
		}
		if (src instanceof String) {
			// Strings pass through unquoted, so toJson("a") is "a", not "\"a\"".
			return src.toString();
		}
		Gson gson = new Gson();
		return gson.toJson(src);
	}

	public static JsonElement toJsonElement(Object object) throws Exception {
		Gson gson = new Gson();
		return gson.toJsonTree(object);
	}

	private static void throwIllegalJson() throws Exception {
		throw new Exception("illegal json String for convert");
	}

	public static String toJson(Object src, TypeToken<?> type){
	    if (src == null) {
	        return null;
	    }
	    if (src instanceof String) {
            return src.toString();
        }
	    Gson gson = new Gson();
	    // The TypeToken's Type keeps generic element types that a Class would lose.
	    return gson.toJson(src, type.getType());
	}
	
	public static <T> T fromJson(Object json, TypeToken<T> type) throws Exception {
        Gson gson = new Gson();
        Type _type = type.getType();
        if (json instanceof String) {
            return ensureNotNull(gson.fromJson((String) json, _type));
		}
        if (json instanceof JsonElement) {
            return ensureNotNull(gson.fromJson((JsonElement) json, _type));
		}
        if (json instanceof Reader) {
            return ensureNotNull(gson.fromJson((Reader) json, _type));
		}
        // JsonReader is not a Reader subclass, so it needs its own branch.
        if (json instanceof JsonReader) {
            return ensureNotNull(gson.fromJson((JsonReader) json, _type));
		}
        return ensureNotNull(gson.fromJson(toJsonElement(json), _type));
	}
}
