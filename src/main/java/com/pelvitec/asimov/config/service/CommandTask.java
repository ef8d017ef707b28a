/*
 * Runnable queued by CommandService.handleCommand. On the command thread it looks up the handler
 * list for its command and passes the same extras to each handler, logging success or failure for
 * each one.
 */
package com.pelvitec.asimov.config.service;

import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

/**
 * Actual task that routes the command to registered handlers
 */
class CommandTask implements Runnable {
	final CommandService service;
	final String command;
	final Bundle extras;
	
	CommandTask(CommandService service, String command, Bundle extras){
		this.service = service;
		this.command = command;
		this.extras = extras;
	}
	
	@Override
	public void run() {
		Log.i("CommandService", "Looking for handlers registered for command: " + command);
		// The registry is read when the task runs, not when it was queued. An unregistered command
		// yields null and is only logged.
		List list = (List)service.handlers.get(command);
		if (null != list && !list.isEmpty()) {
			Log.i("CommandService", "Found " + list.size() + " handlers registered for command: " + command);
			Iterator i = list.iterator();
			while (i.hasNext()) {
				CommandHandler handler = (CommandHandler) i.next();
				Log.i("CommandService", "Executing command " + command + " on handler: " + handler);
				// A false result is logged but does not stop the loop; later handlers still run.
				if (handler.handleCommand(command, extras)) {
					Log.i("CommandService", "Command " + command + " successfully executed on handler: " + handler);
				} else {
					Log.e("CommandService", "Command " + command + " execution failed on handler: " + handler);
				}
			}
		} else {
			Log.i("CommandService", "No command handlers registered for command: " + command);
		}
	}
}
