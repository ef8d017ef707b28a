package com.pelvitec.asimov.config.service;

import android.os.Bundle;

/**
 * Common interface for command handlers
 */
public interface CommandHandler {
	/**
	 * Handles the command with the given identifier and optional
	 * extras bundle. Returns indication of success or failure.
	 * 
	 * @param id command identifier
	 * @param extras optional command details
	 * @return indication of success or failure
	 */
	public boolean handleCommand(String id, Bundle extras);
}
