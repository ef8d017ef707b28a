package com.pelvitec.asimov.config.activity;

import android.content.DialogInterface;

import java.util.Set;

/**
 * Confirms the application selection dialog; the same save runs whatever button is pressed,
 * since which is not read.
 */
class DialogClickListener implements DialogInterface.OnClickListener {

    final TrafficCounterActivity activity;
    final Set selectedIds;
    final int[] itemIds;
    final String[] itemNames;

    DialogClickListener(TrafficCounterActivity activity, Set selectedIds,
                        int[] ids, String[] names) {
        this.activity = activity;
        this.selectedIds = selectedIds;
        this.itemIds = ids;
        this.itemNames = names;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saving is posted to the UI thread because it changes preferences and then opens an
        // activity.
        activity.runOnUiThread(new SaveSelectionRunnable(this));
    }
}
