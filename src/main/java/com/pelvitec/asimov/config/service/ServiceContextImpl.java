/*
 * Exposes CommandService as the command environment: the service serves as both Context and
 * CommandHandler. Preferences are read from the service's field on each call, so callers get
 * whatever registerHandlers assigned.
 */
package com.pelvitec.asimov.config.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Implementation class for {@link CommandEnvironment}
 */
class ServiceContextImpl implements CommandEnvironment {
	final CommandService service;
	
	ServiceContextImpl(CommandService service) {
		this.service = service;
	}
	
	/**
	 * @see com.pelvitec.asimov.config.service.CommandEnvironment#getContext()
	 */
	@Override
	public Context getContext() {
		return this.service;
	}
	
	/**
	 * @see com.pelvitec.asimov.config.service.CommandEnvironment#getPreferences()
	 */
	@Override
	public SharedPreferences getPreferences() {
		return this.service.preferences;
	}
	
	/**
	 * @see com.pelvitec.asimov.config.service.CommandEnvironment#getCommandHandler()
	 */
	@Override
	public CommandHandler getCommandHandler() {
		return this.service;
	}
}
