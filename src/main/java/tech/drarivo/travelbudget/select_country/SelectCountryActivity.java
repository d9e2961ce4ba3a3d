/*
 * Lets the user pick a country from a searchable list and returns its code to the calling screen.
 * onCreate injects the presenter, builds the list and binds the view, after which the presenter
 * pushes countries in through setCountries. It then sends search text to the presenter and turns a
 * tapped row into the result Intent. onDestroy unbinds so the presenter's subscriptions stop.
 */
package tech.drarivo.travelbudget.select_country;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.List;

import javax.inject.Inject;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.common.BaseActivity;
import tech.drarivo.travelbudget.model.Country;

public class SelectCountryActivity extends BaseActivity implements SelectCountryPresenter.View {
    /**
     * Key of the chosen country's code in the result Intent; callers read it after RESULT_OK.
     */
    public static final String EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE";

    public static Intent buildIntent(AppCompatActivity activity) {
        return new Intent(activity, SelectCountryActivity.class);
    }

    @Inject
    SelectCountryPresenter presenter;
    private CountryAdapter countryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_country);
        // The presenter field is null until this runs, so it must come before bindView below.
        getComponent().inject(this);

        Toolbar toolbar = findViewById(app.dailyspend.android.R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was just set as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.countries);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        countryAdapter = new CountryAdapter();
        recyclerView.setAdapter(countryAdapter);

        // Runs after the adapter is attached, because the presenter may call setCountries as soon
        // as it subscribes.
        presenter.bindView(this);

        EditText countryInput = findViewById(R.id.input_country);
        // Every edit, including clearing the field, goes to the presenter; an empty term reloads
        // the full list.
        RxTextView.afterTextChangeEvents(countryInput)
                .subscribe(event -> presenter.onSearchTermEdited(event.editable().toString()));

        countryAdapter.clicks().subscribe(country -> {
            Intent data = new Intent();
            data.putExtra(EXTRA_COUNTRY_CODE, country.getCode());
            // Hands RESULT_OK and the code back, and finish closes the screen so the caller
            // receives them.
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super so the presenter's subscriptions are disposed while the activity
        // still exists.
        presenter.unbindView();
        super.onDestroy();
    }

    @Override
    public void setCountries(List<Country> countries) {
        countryAdapter.setCountries(countries);
    }
}
