/*
 * Shows a list of Country items in a RecyclerView and turns row taps into a stream of the tapped
 * Country. setCountries replaces the backing list and redraws it. onBindViewHolder fills each
 * row's name and forwards that row's clicks into one shared PublishSubject, which clicks() hands
 * to subscribers.
 */
package tech.drarivo.travelbudget.select_country;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.model.Country;
import tech.drarivo.travelbudget.model.CountryKt;

class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    /**
     * Owned by the adapter and refilled in place, so the list reference never changes.
     */
    private List<Country> countries = new ArrayList<>();
    /**
     * A PublishSubject delivers only taps made after a subscriber attaches, so earlier taps are
     * dropped.
     */
    private PublishSubject<Country> itemClickSubject = PublishSubject.create();

    void setCountries(List<Country> newCountries) {
        countries.clear();
        // Copies the items in, so later changes to the caller's list do not reach the adapter.
        countries.addAll(newCountries);
        // Redraws every row; an empty input leaves an empty list.
        notifyDataSetChanged();
    }

    Observable<Country> clicks() {
        return itemClickSubject;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_country, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        holder.bind(countries.get(position));
        // The emitted Country is read from countries at the bound position when the tap happens.
        RxView.clicks(holder.itemView)
                .map($ -> countries.get(position))
                .subscribe(itemClickSubject);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        private final TextView countryNameView;

        CountryViewHolder(View itemView) {
            super(itemView);
            // The country_name view must exist in list_item_country, or findViewById returns null
            // and bind fails.
            countryNameView = itemView.findViewById(R.id.country_name);
        }

        void bind(Country country) {
            countryNameView.setText(CountryKt.getLocalizedName(country));
        }
    }
}
