/*
 * Feeds an autocomplete dropdown with stored item suggestions. It keeps its own copy of every
 * item, filters that copy by name as the user types and shows each row's name and price. It also
 * reports the item the user picks to the repository. performFiltering runs away from the UI
 * thread, and publishResults replaces the visible list each time. allItems is never changed, so
 * each new constraint filters the full list.
 */
package app.receipt.forms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.valvirel.receipt.maker.R;
import com.valvirel.receipt.maker.domain.data.ReceiptRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import entity.ReceiptItem;

/**
 * Stored items offered to an item row by name; a picked item is handed back to the repository
 * with the receipt type (10, 11 or 14) whose table it came from.
 */
public final class SuggestionAdapter extends ArrayAdapter<ReceiptItem> {
    private final int resource;
    /**
     * This copy is separate from the adapter's own list, which publishResults clears. Every
     * filtering pass starts from this copy.
     */
    private final List<ReceiptItem> allItems;
    private final ReceiptRepository repository;
    /**
     * One of the receipt types named in the class comment; it is passed on with each picked item.
     */
    private final int type;

    public SuggestionAdapter(Context context, int resource, List<ReceiptItem> items, ReceiptRepository repository, int type) {
        super(context, resource, new ArrayList<>(items));
        this.resource = resource;
        this.allItems = new ArrayList<>(items);
        this.repository = repository;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given. Otherwise it inflates resource without
        // attaching it to parent, because the list attaches rows itself.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ReceiptItem item = getItem(position);
        ((TextView) view.findViewById(R.id.suggestion_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.suggestion_price)).setText(item.getPrice());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes the empty string, which every name contains, so
                // clearing the text shows all named items. Example: "RI" becomes "ri" and matches
                // both "Rice" and "Fried rice", because contains matches anywhere in the name.
                String prefix = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                List<ReceiptItem> matches = new ArrayList<>();
                for (ReceiptItem item : allItems) {
                    // Items with a null name never match, not even for an empty constraint.
                    if (item.getName() != null && item.getName().toLowerCase(Locale.ROOT).contains(prefix)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the visible items with the matches and then redraws the dropdown.
                clear();
                addAll((List<ReceiptItem>) results.values);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                ReceiptItem item = (ReceiptItem) resultValue;
                // The pick is recorded at this point. Turning the chosen row into text first
                // passes the item to the repository with this adapter's type, and only then
                // returns its name to the text box.
                repository.saveItems(item, type);
                return item.getName();
            }
        };
    }
}
