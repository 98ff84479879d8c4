package com.telvizo.client.util.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache {

	/**
	 * retrieves the entry for the given key
	 * @param key
	 * @return
	 */
	public Entry get(String key);
	
	public void put(String key, Entry entry);
	
	public void remove(String key);

	/**
	 * Clears cache data
	 */
	public void clear();
	
	public void initialize();
	
	/**
	 * 让缓存无效
	 * @param key
	 * @param fullExpire
	 */
	public void invalidate(String key, boolean fullExpire);

	/**
	 * 缓存实体
	 */
	public static class Entry {
		
		/**
		 * data of the entry
		 */
		public byte[] data;
		
		/**
		 * etag for cache coherence
		 */
		public String etag;
		
		/**
		 * Server's date response header
		 */
		public long serverDate;
		
		/**
		 * TTL for this record
		 */
		public long ttl;
		
		/**
		 * Soft TTL for the record.
		 */
		public long softTtl;
		
		/**
		 * Defaults to an empty immutable map, so it is non-null unless reassigned.
		 */
		public Map<String, String> responseHeaders = Collections.emptyMap();
		
		public boolean isExpired() {
			// ttl is an absolute epoch-millisecond time compared with the clock, not a duration.
			return ttl < System.currentTimeMillis();
		}
		
		public boolean refreshNeeded() {
			// softTtl is also an absolute time; once it has passed, the entry should be refreshed.
			return softTtl < System.currentTimeMillis();
		}
	}
}
