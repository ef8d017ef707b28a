package com.pelvitec.asimov.config.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.Set;

/**
 * Adds or removes one application uid as a row is clicked and keeps the select-all box in step.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final TrafficCounterActivity activity;
    final Set selectedIds;
    final int[] itemIds;

    final CheckBox selectAllBox;
    final ListView listView;

    ItemClickListener(TrafficCounterActivity activity, Set selectedIds, int[] ids, CheckBox selectAllBox, ListView listView) {
        this.activity = activity;
        this.selectedIds = selectedIds;
        this.itemIds = ids;
        this.selectAllBox = selectAllBox;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list has already flipped the row's checked state when this runs, so an unchecked row
        // was just deselected and its id leaves selectedIds.
        if (!((CheckedTextView) view).isChecked()) {
            selectedIds.remove(itemIds[position]);
            selectAllBox.setChecked(false);
        } else {
            selectedIds.add(itemIds[position]);
            // The select-all box is ticked again once the list reports as many checked ids as
            // there are items.
            if (itemIds.length == listView.getCheckItemIds().length) {
                selectAllBox.setChecked(true);
            }
        }
    }
}
