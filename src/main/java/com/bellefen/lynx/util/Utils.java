package com.bellefen.lynx.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.bellefen.lynx.common.utils.LogUtils;

public final class Utils {

	
	/**
     * Call {@link Context#startActivity(Intent)} and log an error if no
     * installed activity can handle the Intent.
     *
     * @param context the context from which to start the Activity
     * @param intent the Intent to start with {@link Context#startActivity(Intent)}
     * @return true if the Activity was started, false on {@link ActivityNotFoundException}
     */
	public static boolean startActivity(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			LogUtils.e("Utils", "", e);
			return false;
		}
	}
}
