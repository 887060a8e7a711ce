/*
 * One shared default Gson handles both directions, so JSON keys are exactly the Java field names.
 * A Gson instance can be shared safely across threads.
 */
package com.belrirex.hzqznkc.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json转换
 */
public class GsonUtils {

	private static final Gson gson = new Gson();

	public static String toJsonString(Object object) {
		return gson.toJson(object);
	}

	/** 读回json，type可为Class或TypeToken的Type */
	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
