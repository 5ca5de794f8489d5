/*
 * Adapts a list of Paper objects to a spinner, labelling every row with the paper's name in the
 * closed view and in the drop-down.
 */
package pl.ralderix.fotosmobilelab.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.ralderix.fotosmobilelab.model.Paper;

/**
 * Spinner rows showing each paper's name; getItem returns the Paper.
 */
public class PaperAdapter extends ArrayAdapter<Paper> {

    public PaperAdapter(Context context, List<Paper> papers) {
        super(context, android.R.layout.simple_spinner_item, papers);
        // Gives the drop-down its own row layout; otherwise ArrayAdapter would use
        // simple_spinner_item there too.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setName(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * The built-in spinner layouts have a TextView root, so the cast holds. The name replaces the
     * toString text that ArrayAdapter set.
     */
    private View setName(int position, View view) {
        ((TextView) view).setText(getItem(position).getName());
        return view;
    }
}
