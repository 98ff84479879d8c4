/*
 * Reads and writes single values in SharedPreferences. JSON-encoded objects go either to the
 * application-wide preferences from TelviZoClient or to a given preferences object. Primitive
 * values go to a file named "config". The typed pair picks its getter or putter from the runtime
 * type of the value passed in.
 */
package com.telvizo.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telvizo.client.TelviZoClient;

import java.io.Serializable;

public class SharedPreferencesUtils {
	
	/**
	 * Reads from the preferences object returned by TelviZoClient.sharedPreferences().
	 */
	public static <T> T get(String key, Class<T> bean) {
		return get(TelviZoClient.sharedPreferences(), key, bean);
	}
	
	/**
	 * Returns null when the key is missing or holds empty text; otherwise decodes the JSON into
	 * bean.
	 */
	public static <T> T get(SharedPreferences sharedPreferences, String key, Class<T> bean) {
		T t = null;
		String json = sharedPreferences.getString(key, null);
		if (!TextUtils.isEmpty(json)) {
			t = JSON.fromJson(json, bean);
		}
		return t;
	}
	
	public static boolean update(String key, Serializable serializable) {
		return update(TelviZoClient.sharedPreferences(), key, serializable);
	}
	
	public static boolean update(SharedPreferences sharedPreferences, String key, Serializable serializable) {
		// A null value deletes the key, so get later returns null for it; the result is commit's
		// success flag.
		if (serializable == null) {
			return sharedPreferences.edit().remove(key).commit();
		} else {
			return sharedPreferences.edit().putString(key, JSON.toJson(serializable)).commit();
		}
	}

	public static final String CACHE_TOKEN = "TOKEN";

	@SuppressWarnings("unchecked")
	public static <T> T getSharedPreferences(Context context,String key,T defValue){  
	        SharedPreferences sp = context.getSharedPreferences("config",Context.MODE_PRIVATE);
	        T result = null;
	        // The branch follows defValue's runtime type, so passing 0 reads an int; a null
	        // defValue, or another type such as Double, gives null.
	        if(defValue instanceof String){  
	            result = (T) sp.getString(key, (String)defValue);  
	        }else if(defValue instanceof Boolean){  
	            result = (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defValue));  
	        }else if(defValue instanceof Integer){  
	            result = (T) Integer.valueOf(sp.getInt(key, (Integer) defValue));  
	        }else if(defValue instanceof Float){  
	            result = (T) Float.valueOf(sp.getFloat(key, (Float) defValue));  
	        }else if(defValue instanceof Long){
	        	result = (T) Long.valueOf(sp.getLong(key, (Long) defValue));
	        }
	        return result;  
	    }  
	      
	public static <T> void setSharedPreferences(Context context,String key,T value){  
	    SharedPreferences sp = context.getSharedPreferences("config",Context.MODE_PRIVATE);  
	    // SharedPreferences.Editor :提供了以键值的方式写入 SharedPreferences 数据的方法。  
	    SharedPreferences.Editor edit = sp.edit();  
	      
	    // A value of any other type is skipped, but the empty edit is still committed.
	    if(value instanceof String){  
	        edit.putString(key, (String)value);  
	    }else if(value instanceof Boolean){  
	        edit.putBoolean(key, (Boolean) value);  
	    }else if(value instanceof Integer){  
	        edit.putInt(key, (Integer)value);  
	    }else if(value instanceof Float){  
	        edit.putFloat(key, (Float)value);  
	    }else if(value instanceof Long){
	    	edit.putLong(key, (Long) value);
	    }
	    edit.commit();  
	}  
}
