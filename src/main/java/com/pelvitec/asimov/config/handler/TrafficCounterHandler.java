/*
 * Runs the traffic counter binaries under su in response to action strings, choosing by a stored
 * preference between atfcal2 and an older atfcal/atfstop pair. handleCommand sends each known
 * action to one private method, which builds a shell command line, runs it with su -c from the
 * binary's directory, logs its stdout and then its stderr, and waits for it to exit. A boolean in
 * SharedPreferences records whether the counter was started, so a later boot action can start it
 * again. START first runs a stop, which clears that flag, and the start sets it again unless it
 * throws.
 */
package com.pelvitec.asimov.config.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.pelvitec.asimov.config.BoolResources;
import com.pelvitec.asimov.config.StringResources;
import com.pelvitec.asimov.config.service.CommandEnvironment;
import com.pelvitec.asimov.config.service.CommandHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * CommandHandler that starts, stops, resets and dumps the traffic counter binaries via su.
 */
public class TrafficCounterHandler implements CommandHandler {

    /**
     * The context and preferences come from the CommandEnvironment at construction and are shared
     * by every helper; filesDir is the root for the bin/ binaries and the atfcal data directory.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private final File filesDir;

    public TrafficCounterHandler(final CommandEnvironment env) {
        context = env.getContext();
        preferences = env.getPreferences();

        // Resolved once here, so every command path below is an absolute path under the app's
        // private files directory.
        filesDir = context.getFilesDir();
    }

    @Override
    public boolean handleCommand(final String action, final Bundle extras) {
        // Starts true so that a known action whose branch never assigns it, namely BOOT_COMPLETED
        // with the running flag false, reports success.
        boolean success = true;

        if ("com.pelvitec.asimov.config.action.START_TRAFFIC_COUNTER".equals(action)) {
            // The stop result is ignored; stopping also clears the running flag, and startService
            // sets it again unless it throws.
            stopService();

            success = startService(getApplicationList());
        } else if ("com.pelvitec.asimov.config.action.STOP_TRAFFIC_COUNTER".equals(action)) {
            success = stopService();
        } else if ("com.pelvitec.asimov.config.action.RESET_TRAFFIC_COUNTER".equals(action)) {
            success = resetService();
        } else if ("com.pelvitec.asimov.config.action.DUMP_TRAFFIC_COUNTER".equals(action)) {
            success = dumpService();
        } else if ("com.pelvitec.asimov.config.action.BOOT_COMPLETED".equals(action)) {
            // Starts the counter only when the stored flag says it was running; otherwise nothing
            // runs and success stays true. Unlike START, no stop is issued first.
            if (isStarted()) {
                return startService(getApplicationList());
            }
        } else {
            // Any other action, including null, returns false, because equals on a string literal
            // is false for null.
            success = false;
        }

        return success;
    }

    /**
     * Falls back to the defaultApplicationList text when no selection is stored; quoteArguments
     * later treats the result as whitespace-separated words.
     */
    private String getApplicationList() {
        return preferences.getString(context.getResources().getString(StringResources.keySelectedApplications), context.getResources().getString(StringResources.defaultApplicationList));
    }

    /**
     * Splits on runs of whitespace and wraps each word in single quotes, turning each embedded '
     * into '\'' so the shell rebuilds the word literally; for example "a b'c" becomes 'a'
     * 'b'\''c'. Input that is empty or only whitespace yields an empty string, because the length
     * check drops the single empty token that split returns after trim.
     */
    private static String quoteArguments(final String arguments) {
        final StringBuilder sb = new StringBuilder();

        for (final String arg : arguments.trim().split("\\s+")) {
            if (arg.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append('\'').append(arg.replace("'", "'\\''")).append('\'');
        }

        return sb.toString();
    }

    private void setStarted(final boolean started) {
        // commit() writes synchronously, so the flag is stored before the method returns and a
        // later isStarted on boot sees it.
        preferences.edit().putBoolean(context.getResources().getString(StringResources.keyTrafficCounterRunning), started).commit();
    }

    private boolean isStarted() {
        // Defaults to false, so with no stored flag a boot action starts nothing.
        return preferences.getBoolean(context.getResources().getString(StringResources.keyTrafficCounterRunning), false);
    }

    private boolean startService(final String applications) {
        boolean success = false;

        Log.i("TrafficCounterHandler", "starting service...");

        try {
            final File dataDir = new File(filesDir, "atfcal");
            // The mkdirs result is ignored; an existing directory is fine, and this path is passed
            // to the v1 binary as an argument.
            dataDir.mkdirs();

            final File atfcal;
            final String cmdline;

            if (isV2Binary()) {
                atfcal = new File(filesDir, "bin/atfcal2");
                // With logging enabled no application list is added, and an empty list also gives
                // just "start " with a trailing space; only the v1 path refuses to run with no
                // applications.
                cmdline = atfcal.getAbsolutePath() + " start " + (isLoggingEnabled() ? "" : quoteArguments(applications));
            } else {
                if (applications.trim().length() == 0) {
                    Log.w("TrafficCounterHandler", "Service not started: application list is empty");

                    return success;
                }

                atfcal = new File(filesDir, "bin/atfcal");
                // The v1 line is the binary, 300, 500, the data directory, the quoted
                // applications, and a trailing & so the shell runs the binary in the background
                // and su can return.
                cmdline = atfcal.getAbsolutePath() + " 300 500 " + dataDir.getAbsolutePath() + " " + quoteArguments(applications) + " &";
            }

            Log.d("TrafficCounterHandler", "executing: " + cmdline);

            // Passing one string to su -c lets the shell parse the quoting built above; the
            // working directory is the bin directory holding the binary.
            final Process proc = Runtime.getRuntime().exec(new String[] { "su", "-c", cmdline }, null,
                    atfcal.getParentFile());

            Log.d("TrafficCounterHandler", proc.toString());

            // stdout is read to its end before stderr is read; read errors are ignored so the exit
            // wait below still runs.
            try {
                final BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));

                String line = null;

                while ((line = in.readLine()) != null) {
                    Log.d("TrafficCounterHandler", line);
                }

                in.close();

                final BufferedReader err = new BufferedReader(new InputStreamReader(proc.getErrorStream()));

                while ((line = err.readLine()) != null) {
                    Log.e("TrafficCounterHandler", line);
                }

                err.close();
            } catch (final Exception e) {
                /* ignoring any exceptions here */
            }

            // The exit code is only logged: any code still marks the counter as started and
            // returns true, and only an exception from exec or the setup above returns false.
            try {
                Log.d("TrafficCounterHandler", "executed with result: " + proc.waitFor());
            } catch (final InterruptedException e) {
                /* ignoring the exception here */
            }

            Log.i("TrafficCounterHandler", "service started");

            setStarted(true);

            success = true;
        } catch (final Exception x) {
            Log.e("TrafficCounterHandler", "service not started", x);
        }

        return success;
    }

    private boolean stopService() {
        boolean success = true;

        Log.i("TrafficCounterHandler", "stopping service...");

        // The flag is cleared before the command runs, so it stays false even when the stop
        // command fails.
        setStarted(false);

        try {
            final File atfstop;
            final String cmdline;

            // V2 stops with the atfcal2 stop subcommand; v1 runs the separate atfstop binary with
            // no arguments. The V2 preference is read again here, so changing it between a start
            // and a stop makes the stop call a different binary from the one started.
            if (isV2Binary()) {
                atfstop = new File(filesDir, "bin/atfcal2");
                cmdline = atfstop.getAbsolutePath() + " stop";
            } else {
                atfstop = new File(filesDir, "bin/atfstop");
                cmdline = atfstop.getAbsolutePath();
            }

            Log.d("TrafficCounterHandler", "executing: " + cmdline);

            final Process proc = Runtime.getRuntime().exec(new String[] { "su", "-c", cmdline }, null,
                    atfstop.getParentFile());

            try {
                final BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));

                String line = null;

                while ((line = in.readLine()) != null) {
                    Log.d("TrafficCounterHandler", line);
                }

                in.close();

                final BufferedReader err = new BufferedReader(new InputStreamReader(proc.getErrorStream()));

                while ((line = err.readLine()) != null) {
                    Log.e("TrafficCounterHandler", line);
                }

                err.close();
            } catch (final Exception e) {
                /* ignoring any exceptions here */
            }

            // Unlike in startService, an InterruptedException from waitFor here reaches the outer
            // catch and makes the stop report failure.
            Log.i("TrafficCounterHandler", "service stopped with result: " + proc.waitFor());
        } catch (final Exception e) {
            Log.e("TrafficCounterHandler", "failed to stop service", e);

            success = false;
        }

        return success;
    }

    private boolean resetService() {
        boolean success = true;

        Log.i("TrafficCounterHandler", "stopping service...");

        try {
            final File atfcal;
            final String cmdline;

            // Reset always uses atfcal2, whatever the V2 preference says, and leaves the running
            // flag unchanged.
            atfcal = new File(filesDir, "bin/atfcal2");
            cmdline = atfcal.getAbsolutePath() + " reset";

            Log.d("TrafficCounterHandler", "executing: " + cmdline);

            final Process proc = Runtime.getRuntime().exec(new String[] { "su", "-c", cmdline }, null,
                    atfcal.getParentFile());

            try {
                final BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));

                String line = null;

                while ((line = in.readLine()) != null) {
                    Log.d("TrafficCounterHandler", line);
                }

                in.close();

                final BufferedReader err = new BufferedReader(new InputStreamReader(proc.getErrorStream()));

                while ((line = err.readLine()) != null) {
                    Log.e("TrafficCounterHandler", line);
                }

                err.close();
            } catch (final Exception e) {
                /* ignoring any exceptions here */
            }

            Log.i("TrafficCounterHandler", "service reset with result: " + proc.waitFor());
        } catch (final Exception e) {
            Log.e("TrafficCounterHandler", "failed to reset service", e);

            success = false;
        }

        return success;
    }

    private boolean dumpService() {
        boolean success = true;

        Log.i("TrafficCounterHandler", "dumping service...");

        try {
            final File dataDir = new File(filesDir, "atfcal");
            dataDir.mkdirs();

            final File atfcal;
            final String cmdline;

            atfcal = new File(filesDir, "bin/atfcal2");
            // Dump also always uses atfcal2 and writes data.log inside the atfcal data directory,
            // which is created just above so the path exists.
            cmdline = atfcal.getAbsolutePath() + " dump " + dataDir.getAbsolutePath() + "/data.log";

            Log.d("TrafficCounterHandler", "executing: " + cmdline);

            final Process proc = Runtime.getRuntime().exec(new String[] { "su", "-c", cmdline }, null,
                    atfcal.getParentFile());

            try {
                final BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));

                String line = null;

                while ((line = in.readLine()) != null) {
                    Log.d("TrafficCounterHandler", line);
                }

                in.close();

                final BufferedReader err = new BufferedReader(new InputStreamReader(proc.getErrorStream()));

                while ((line = err.readLine()) != null) {
                    Log.e("TrafficCounterHandler", line);
                }

                err.close();
            } catch (final Exception e) {
                /* ignoring any exceptions here */
            }

            Log.i("TrafficCounterHandler", "service reset with result: " + proc.waitFor());
        } catch (final Exception e) {
            Log.e("TrafficCounterHandler", "failed to reset service", e);

            success = false;
        }

        return success;
    }

    private boolean isV2Binary() {
        // A stored value overrides the boolean resource default; startService and stopService each
        // call this afresh, so the choice is never cached.
        return preferences.getBoolean(context.getResources().getString(StringResources.keyTrafficCounterV2), context.getResources().getBoolean(BoolResources.defaultTrafficCounterV2));
    }

    private boolean isLoggingEnabled() {
        // Read only on the v2 start path; when true, the application list is left off the command
        // line.
        return preferences.getBoolean(context.getResources().getString(StringResources.keyTrafficCounterLogging), context.getResources().getBoolean(BoolResources.defaultTrafficCounterLogging));
    }

}
