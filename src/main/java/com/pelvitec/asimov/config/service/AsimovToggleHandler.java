/*
 * Toggles two settings, Asimov and caching. It reads the current value from the settings content
 * provider and broadcasts the opposite enable or disable action. After each toggle, and once per
 * setting at construction, it sets an alarm that sends a title-change broadcast one second later.
 * The static query helpers need only a Context, so they work without an instance; the instance
 * keeps only the command environment that supplies the Context.
 */
package com.pelvitec.asimov.config.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.pelvitec.asimov.config.StringResources;

/**
 * Action handler that is responsible for handling action caused by
 * enabling and disabling Asimov and caching
 */
public class AsimovToggleHandler implements CommandHandler {
	public static final Uri SETTINGS_URI = Uri.parse("content://com.pelvitec.provider.asimov/settings");
	private CommandEnvironment environment;
	
	/**
	 * Handles the enable Asimov and enable cache commands from UI.
	 * Schedules broadcasts to refresh the screen titles.
	 */
	public AsimovToggleHandler(CommandEnvironment env) {
		environment = env;
		// Scheduled at construction, so a title-change broadcast goes out once for each setting
		// before any toggle command arrives.
		scheduleBroadcast("com.pelvitec.asimov.config.ui.action.TITLE_CHANGE_ENABLE_ASIMOV");
		scheduleBroadcast("com.pelvitec.asimov.config.ui.action.TITLE_CHANGE_ENABLE_CACHING");
	}
	
	/**
	 * @see com.pelvitec.asimov.config.service.CommandHandler#handleCommand(java.lang.String, android.os.Bundle)
	 */
	@Override
	public boolean handleCommand(String command, Bundle extras) {
		Intent intent = new Intent();
		if ("com.pelvitec.asimov.config.action.ENABLE_ASIMOV".equals(command)) {
			// A missing row or a failed query counts as enabled, so in that case the first toggle
			// sends ASIMOV_DISABLE.
			if (isAsimovEnabled(environment.getContext())) {
				intent.setAction("com.pelvitec.asimov.ASIMOV_DISABLE");
			} else {
				intent.setAction("com.pelvitec.asimov.ASIMOV_ENABLE");
			}
			environment.getContext().sendBroadcast(intent);
			// Schedule a broadcast to change screen title
			scheduleBroadcast("com.pelvitec.asimov.config.ui.action.TITLE_CHANGE_ENABLE_ASIMOV");
			Toast.makeText(environment.getContext(), StringResources.toastSettingChanged, Toast.LENGTH_SHORT).show();
		} else if ("com.pelvitec.asimov.config.action.ENABLE_CACHE".equals(command)) {
			if (isCachingEnabled(environment.getContext())) {
				intent.setAction("com.pelvitec.asimov.ASIMOV_DISABLE_CACHE");
			} else {
				intent.setAction("com.pelvitec.asimov.ASIMOV_ENABLE_CACHE");
			}
			environment.getContext().sendBroadcast(intent);
			scheduleBroadcast("com.pelvitec.asimov.config.ui.action.TITLE_CHANGE_ENABLE_CACHING");
			Toast.makeText(environment.getContext(), StringResources.toastSettingChanged, Toast.LENGTH_SHORT).show();
		}
		
		// Returns true for every command, including ones matching neither branch, so CommandTask
		// logs success even when nothing was done.
		return true;
	}
	
	/**
	 * Determines whether caching is currently enabled
	 * 
	 * @return whether caching is currently enabled
	 */
	public static boolean isCachingEnabled(Context context) {
		return queryBooleanSetting(context, "asimov_caching", true);
	}
	
	/**
	 * Determines whether Asimov is currently enabled
	 * 
	 * @return whether Asimov is currently enabled
	 */
	public static boolean isAsimovEnabled(Context context) {
		return queryBooleanSetting(context, "asimov_enabled", true);
	}
	
	/*
	 * Implementation methods
	 */
	private static boolean queryBooleanSetting(Context context, String property, boolean defValue) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(SETTINGS_URI,
					new String[] {"value"},
					"property=?",
					new String[] {property},
					null);
			
			// Only the first row's first column is read: 1 gives true and any other integer false.
			// With a null cursor or zero rows, the default passed in is returned unchanged.
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				defValue = 1 == cursor.getInt(0);
			}
		} catch (Exception e) {
			// Any exception from the query is logged and swallowed, leaving the default as the
			// result.
			Log.d("AsimovEnableDisableHandler", "Oops...Something went wrong..." + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		
		return defValue;
	}
	
	private void scheduleBroadcast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		// Request code 0 with FLAG_UPDATE_CURRENT makes PendingIntents for the same action match.
		// Scheduling the same action again therefore replaces its pending alarm instead of adding
		// one, while the two title actions stay separate.
		PendingIntent op = PendingIntent.getBroadcast(this.environment.getContext(),
				0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager)this.environment.getContext().getSystemService(Context.ALARM_SERVICE);
		manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000L, op);
	}
}
