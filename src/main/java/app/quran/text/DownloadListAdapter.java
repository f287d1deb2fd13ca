/*
 * Shows DownloadItem entries as numbered checkboxes and keeps each item's checked flag in step
 * with its box. Every change is reported to the DownloadSelectionListener.
 */
package app.quran.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import tj.bgd.quronikarim.DownloadActivity;
import tj.bgd.quronikarim.R;

public class DownloadListAdapter extends BaseAdapter {
    public DownloadActivity.DownloadSelectionListener callback;
    public Context context;
    public List<DownloadItem> items;

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Every position gets its own view type, 1000 plus the position, so no two rows share a type.
     */
    @Override
    public int getItemViewType(int position) {
        return position + 1000;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the DownloadItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public DownloadListAdapter(Context context, List<DownloadItem> items, DownloadActivity.DownloadSelectionListener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    @SuppressLint({"SetTextI18n", "ViewHolder"})
    public View getView(final int position, View convertview, ViewGroup viewGroup) {

        View listitem =

                LayoutInflater.from(this.context).inflate(R.layout.download_list_item, viewGroup, false);
        final CheckBox checkBox = listitem.findViewById(R.id.checkbox);
        DownloadItem item = this.items.get(position);
        // Example: the third item labelled X shows as two spaces followed by "3. X".
        checkBox.setText("  " + (position + 1) + ". " + item.label);
        checkBox.setChecked(item.checked);
        // Attached after setChecked, so restoring the stored state while drawing does not fire the
        // callback.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The callback runs before the item is updated, so during the call items still
                // holds the old checked value.
                DownloadListAdapter.this.callback.onItemChecked(position, isChecked);
                DownloadItem item = DownloadListAdapter.this.items.get(position);

                item.checked = isChecked;
                // Writes the same object back into the list at its index.
                DownloadListAdapter.this.items.set(position, item);
            }
        });
        return listitem;
    }
}
