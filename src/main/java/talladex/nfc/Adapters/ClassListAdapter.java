package talladex.nfc.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Spinner adapter: a "Select" prompt at position 0, then the map's values in its key order, so
 * that position p stands for the key at keySet().toArray()[p - 1].
 */
public class ClassListAdapter extends BaseAdapter {
    private final List<String> items = new ArrayList<>();

    public ClassListAdapter(Map<String, String> options) {
        items.add("Select");
        items.addAll(options.values());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_item, parent, false));
        textView.setText(items.get(position));
        return textView;
    }
}
