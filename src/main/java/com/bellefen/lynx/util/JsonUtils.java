/*
 * Keeps one shared Gson behind a lazily created singleton, so callers turn objects into JSON and
 * parse JSON back into a class or a generic Type through getInstance().
 */
package com.bellefen.lynx.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {

	private static JsonUtils _instance = null;
	
	private Gson gson;
	
	private JsonUtils() {
		gson = new Gson();
	}
	
	/**
	 * Synchronized on the class so that concurrent first calls build only one instance.
	 */
	public synchronized static JsonUtils getInstance(){
		
		if (_instance == null) {
			_instance = new JsonUtils();
		}
		return _instance;
	}
	
	public String toJson(Object obj){
		return gson.toJson(obj);
	} 
	
	public<T>  T fromJson(String json,   Class<T>  classOfT){
		return gson.fromJson(json, classOfT);
	}
	public<T>  T fromJson(String json,   Type  type){
		return gson.fromJson(json, type);
	}

}
