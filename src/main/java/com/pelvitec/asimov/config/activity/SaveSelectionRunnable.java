package com.pelvitec.asimov.config.activity;

import android.content.SharedPreferences;

import com.pelvitec.asimov.config.StringResources;

/**
 * Stores the chosen applications' uids, refreshes the summary and then continues with the intent
 * that opened the dialog.
 */
class SaveSelectionRunnable implements Runnable {    
    final DialogClickListener owner;

    SaveSelectionRunnable(DialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SharedPreferences sp = owner.activity.getPreferenceManager().getSharedPreferences();
        String uidList = owner.activity.formatUidList(owner.selectedIds);
        // commit writes synchronously, so the value is stored before the pending intent is opened.
        sp.edit().putString(owner.activity.getResources().getString(StringResources.keySelectedApplications), uidList).commit();

        owner.activity.writeIdMapFile(owner.selectedIds, owner.itemIds, owner.itemNames);
        // Opens the intent kept by the click listeners.
        owner.activity.handleIntentAction(owner.activity.pendingIntent);
    }
}
