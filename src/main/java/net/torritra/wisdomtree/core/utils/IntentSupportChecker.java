/*
 * Reports whether any installed activity can handle an Intent, so callers can avoid starting one
 * that nothing resolves.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 检测意图是否被支持
 */
public class IntentSupportChecker {
	
	public static boolean canResolveIntent(Context context, Intent intent) {
		
		boolean supported = true;
		
		try {
			
			List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
	        if (list.isEmpty()) {
	        	supported = false;
	        }
	        
		} catch (NullPointerException e) {
			// A NullPointerException, such as one from a null context, counts as unsupported.
			supported = false;
		}
		
		return supported;
	}
}
