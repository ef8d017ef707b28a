/*
 * Applies the select-all box to every row of the application list, checking or unchecking each row
 * and either adding all ids to or clearing the selectedIds set that ItemClickListener and
 * DialogClickListener also use.
 */
package com.pelvitec.asimov.config.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.Set;

/**
 * Handles the select-all checkbox in the application selection dialog, keeping list check marks
 * and selectedIds in step.
 */
class SelectAllListener implements View.OnClickListener {

    final TrafficCounterActivity activity;
    final ArrayAdapter adapter;
    final ListView listView;
    final Set selectedIds;

    final int[] itemIds;

    SelectAllListener(TrafficCounterActivity activity, ArrayAdapter adapter,
                      ListView listView, Set selectedIds, int[] ids) {
        this.activity = activity;
        this.adapter = adapter;
        this.listView = listView;
        this.selectedIds = selectedIds;
        this.itemIds = ids;
    }

    @Override
    public void onClick(View v) {
        // The box has already toggled when this runs, so its state is the user's new choice.
        boolean checked = ((CompoundButton) v).isChecked();

        if (checked) {
            for (int i = 0; i < adapter.getCount(); i++) {
                listView.setItemChecked(i, true);
                // itemIds is indexed by list position, so it needs at least adapter.getCount()
                // entries; ids already in the set are simply kept once.
                selectedIds.add(itemIds[i]);
            }
        } else {
            selectedIds.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                listView.setItemChecked(i, false);
            }
        }
    }
}
