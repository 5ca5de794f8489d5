/*
 * Fills the price list with one prices_row per Format, reading the name, price and extra text
 * straight from the format at that position.
 */
package pl.ralderix.fotosmobilelab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import pl.ralderix.fotosmobilelab.R;
import pl.ralderix.fotosmobilelab.model.Format;

/**
 * One row per format: its name, price and the extra price text.
 */
public class PricesAdapter extends BaseAdapter {

    private final List<Format> formats;
    private final Context context;

    public PricesAdapter(List<Format> formats, Context context) {
        this.formats = formats;
        this.context = context;
    }

    @Override
    public int getCount() {
        return formats.size();
    }

    @Override
    public Format getItem(int position) {
        return formats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous format's texts. All three are overwritten below,
        // so none carry over.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.prices_row, parent, false);
        // The price gets two decimals in the default locale, so 1.5 shows as 1.50 under an English
        // locale and as 1,50 under a Polish one.
        Format format = getItem(position);
        ((TextView) view.findViewById(R.id.prices_row_name)).setText(format.getName());
        ((TextView) view.findViewById(R.id.prices_row_price))
                .setText(String.format(Locale.getDefault(), "%.2f", format.getPrice()));
        ((TextView) view.findViewById(R.id.prices_row_additional_text)).setText(format.getPriceAdditionalText());
        return view;
    }
}
