/*
 * Feeds an autocomplete dropdown with Transaction suggestions. The TransactionFilter queries the
 * repository off the UI thread, as Android's Filter does. It uses the latest transactions for
 * empty input and a notes search on the active trip otherwise, then replaces the adapter's
 * contents with the results. getView() inflates rows from the supplied layout and binds each one
 * through a view holder kept in the row's tag, showing the notes, the category name and an icon
 * tinted with the category colour.
 */
package tech.drarivo.travelbudget.transaction;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;

import app.dailyspend.android.R;

import java.util.List;

import tech.drarivo.travelbudget.model.Transaction;
import tech.drarivo.travelbudget.repositories.TransactionRepository;

class TransactionAutocompleteAdapter extends ArrayAdapter<Transaction> implements Filterable {

    private final TransactionRepository transactionRepository;
    /**
     * The same layout id is handed to ArrayAdapter and used for inflation in getView(); that
     * layout must contain the notes, category_name and category_icon views.
     */
    private final int viewResourceId;

    /**
     * Custom filter that loads matching transactions from the repository.
     */
    private final Filter filter = new TransactionFilter();

    TransactionAutocompleteAdapter(Context context, int viewResourceId, TransactionRepository transactionRepository) {
        super(context, viewResourceId);
        this.viewResourceId = viewResourceId;
        this.transactionRepository = transactionRepository;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TransactionViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the AdapterView adds the row itself; the parent is
            // passed only so that layout params are resolved.
            convertView = inflater.inflate(this.viewResourceId, parent, false);

            holder = new TransactionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so findViewById runs once per
            // inflated row rather than on every bind.
            holder = (TransactionViewHolder) convertView.getTag();
        }

        final Transaction transaction = getItem(position);
        holder.bind(transaction);
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    private class TransactionViewHolder {
        private final TextView notesView;
        private final TextView categoryNameView;
        private final ImageView categoryIconView;

        TransactionViewHolder(View viewRoot) {
            notesView = viewRoot.findViewById(R.id.notes);
            categoryNameView = viewRoot.findViewById(R.id.category_name);
            categoryIconView = viewRoot.findViewById(R.id.category_icon);
        }

        /**
         * Every transaction shown must have a non-null category, since the name, icon and tint
         * colour are all read from it.
         */
        void bind(Transaction transaction) {
            notesView.setText(transaction.getNotes());
            categoryNameView.setText(transaction.getCategory().getName());
            categoryIconView.setImageResource(transaction.getCategory().getIconResource());
            ImageViewCompat.setImageTintList(categoryIconView, ColorStateList.valueOf(transaction.getCategory().getColor()));
        }
    }

    private class TransactionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<Transaction> results;

            // Null or empty input shows the most recent transactions, so suggestions appear before
            // the user has typed anything.
            if (constraint == null || constraint.length() == 0) {
                results = transactionRepository.getLatestTransactionsSync();
            } else {
                results = transactionRepository.searchByNotesOnActiveTrip(constraint.toString());
            }

            filterResults.values = results;
            filterResults.count = results.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Old suggestions are cleared before new ones are added, so results never pile up
            // across successive queries.
            clear();

            if (filterResults.values == null) {
                notifyDataSetInvalidated();
                return;
            }

            @SuppressWarnings("unchecked") final List<Transaction> results = (List<Transaction>) filterResults.values;

            // addAll() notifies observers of the change; an empty result instead reports the data
            // set as invalidated.
            if (filterResults.count > 0) {
                addAll(results);
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
