package com.pelvitec.asimov.config.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Interface that defines the environment to be used by command handlers.
 * Used to avoid dependency on specific implementations.
 */
public interface CommandEnvironment {
	/**
	 * Returns context to be used by command handler
	 * 
	 * @return context to be used by command handler
	 */
	public Context getContext();
	
	/**
	 * Returns shared preferences
	 * 
	 * @return shared preferences
	 */
	public SharedPreferences getPreferences();
	
	/**
	 * Returns the command handler to be used
	 * 
	 * @return the command handler to be used
	 */
	public CommandHandler getCommandHandler();
}
