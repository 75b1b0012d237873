/*
 * Lazily creates one process-wide holder of a fixed executor. getInstance is synchronized, so only
 * one pool is made.
 */
package com.bellefen.lynx.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolUtils {

	private static ThreadPoolUtils _instance = null;
	
	private ExecutorService fixedThreadPool;
	
	private ThreadPoolUtils() {
		// At most three tasks run at once, and the rest wait in the queue.
		fixedThreadPool = Executors.newFixedThreadPool(3);
	}
	
	public synchronized static ThreadPoolUtils getInstance() {
		
		if (_instance == null) {
			_instance = new ThreadPoolUtils();
		}
		return _instance;
	}
	
	
	
}
