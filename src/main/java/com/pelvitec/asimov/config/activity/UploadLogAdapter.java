/*
 * Backs the upload history list with an in-memory list of log strings that grows through addLog
 * and empties through clearLogs, each change notifying the list to redraw. The constructor places
 * a layout inflater on the activity, which getView later uses, so construction must come before
 * any row is drawn.
 */
package com.pelvitec.asimov.config.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvitec.asimov.config.IdResources;
import com.pelvitec.asimov.config.LayoutResources;

import java.util.ArrayList;

public class UploadLogAdapter extends BaseAdapter
{
    final UploadHistoryActivity activity;

    private Context context;
    private ArrayList logs;

    public UploadLogAdapter(UploadHistoryActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        logs = new ArrayList();
        activity.inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public int getCount() {
        return logs.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return logs.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        String log = (String) logs.get(position);
        TextView logView = null;

        // A new row caches its text view in the row's tag, so recycled rows skip findViewById and
        // keep the monospace typeface.
        if (convertView == null) {
            convertView = activity.inflater.inflate(LayoutResources.uploadLogRow, parent, false);
            logView = (TextView)convertView.findViewById(IdResources.uploadLogText);
            logView.setTypeface(Typeface.MONOSPACE);
            convertView.setTag(logView);
        } else {
            logView = (TextView)convertView.getTag();
        }

        logView.setText(log);

        // Follows the newest line only when the list sits at its bottom: if scrollY plus height
        // reaches getBottom, the last row is selected; otherwise the user's scroll position is
        // left alone.
        boolean scrollDown = (activity.getListView().getScrollY() + activity.getListView().getHeight() >= activity.getListView().getBottom());
        if (scrollDown)
            activity.getListView().setSelection(logs.size()-1);

        return convertView;
    }

    public void addLog(String log)
    {
        logs.add(log);
        notifyDataSetChanged();
    }

    public void clearLogs()
    {
        logs.clear();
        notifyDataSetChanged();
    }
}
