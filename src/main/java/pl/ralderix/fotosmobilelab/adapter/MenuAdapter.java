/*
 * Supplies the side menu's three fixed rows, whose texts are read from string resources once, in
 * the constructor.
 */
package pl.ralderix.fotosmobilelab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pl.ralderix.fotosmobilelab.R;

/**
 * The side menu's rows, in the order LegacyMainActivity reads positions: prices, website, logout.
 * getItem returns the row's text.
 */
public class MenuAdapter extends BaseAdapter {

    private final Context context;
    private final String[] items;

    public MenuAdapter(Context context) {
        this.context = context;
        // Positions are the contract with the menu's click handling, so reordering or inserting
        // entries here changes which action each row triggers.
        this.items = new String[] {
                context.getString(R.string.menu_prices),
                context.getString(R.string.menu_website),
                context.getString(R.string.menu_logout)
        };
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, matching how rows are identified by index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 has a TextView root, which makes the cast below hold for both new and
        // recycled rows.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view).setText(items[position]);
        return view;
    }
}
