/*
 * Supplies the country list to a bound View: the full list on bindView, then a filtered or full
 * list whenever the search term changes. All repository subscriptions sit in one
 * CompositeDisposable. Each search clears it first, so only the latest query can push results to
 * the view.
 */
package tech.drarivo.travelbudget.select_country;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

import tech.drarivo.travelbudget.common.injection.view.PerView;
import tech.drarivo.travelbudget.model.Country;
import tech.drarivo.travelbudget.repositories.CountryRepository;

@PerView
class SelectCountryPresenter {
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final CountryRepository countryRepository;
    /**
     * Set by bindView and kept after unbindView; bindView must run before onSearchTermEdited.
     */
    private View view;

    @Inject
    SelectCountryPresenter(CountryRepository countryRepository) {
        this.countryRepository = countryRepository;
    }

    void bindView(View view) {
        this.view = view;
        Disposable disposable = countryRepository.getAll()
                .subscribe(view::setCountries);
        subscriptions.add(disposable);
    }

    void unbindView() {
        // clear disposes the current subscriptions but leaves the container usable, so a later
        // bindView still works.
        subscriptions.clear();
    }

    void onSearchTermEdited(String searchTerm) {
        subscriptions.clear();
        // An empty term, as after deleting all text, falls back to getAll instead of filtering by
        // an empty string.
        if (!searchTerm.isEmpty()) {
            Disposable disposable = countryRepository.getFilteredCountries(searchTerm)
                    .subscribe(view::setCountries);
            subscriptions.add(disposable);
        } else {
            Disposable disposable = countryRepository.getAll()
                    .subscribe(view::setCountries);
            subscriptions.add(disposable);
        }
    }

    interface View {
        void setCountries(List<Country> countries);
    }
}
