/*
 * Dagger generates DaggerViewComponent from this interface, and BaseActivity builds one lazily per
 * activity from the application's ApplicationComponent and a ViewModule wrapping that activity.
 * ApplicationComponent is a dependency rather than a parent, so only the bindings it exposes
 * through its own methods can be injected here. A binding scoped @PerView lives as long as the
 * built component, while an unscoped one is created anew for each injection.
 */
package tech.drarivo.travelbudget.common.injection.view;

import android.content.Context;

import dagger.Component;

import tech.drarivo.travelbudget.authentication.LoginActivity;
import tech.drarivo.travelbudget.authentication.ResetPasswordActivity;
import tech.drarivo.travelbudget.authentication.SignUpActivity;
import tech.drarivo.travelbudget.common.deep_link.DeepLinkActivity;
import tech.drarivo.travelbudget.common.injection.application.ApplicationComponent;
import tech.drarivo.travelbudget.connect_account.ConnectAccountActivity;
import tech.drarivo.travelbudget.edit_categories.CategoryActivity;
import tech.drarivo.travelbudget.edit_categories.EditCategoriesActivity;
import tech.drarivo.travelbudget.feed.FeedView;
import tech.drarivo.travelbudget.main.MainActivity;
import tech.drarivo.travelbudget.map.MapView;
import tech.drarivo.travelbudget.onboarding.OnboardingActivity;
import tech.drarivo.travelbudget.payment_method.EditPaymentMethodActivity;
import tech.drarivo.travelbudget.payment_method.PaymentMethodListActivity;
import tech.drarivo.travelbudget.places.PlacesActivity;
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity;
import tech.drarivo.travelbudget.premium_subscriptions.restore_purchase.RestorePurchaseActivity;
import tech.drarivo.travelbudget.search.SearchActivity;
import tech.drarivo.travelbudget.select_country.SelectCountryActivity;
import tech.drarivo.travelbudget.select_currency.CurrencyActivity;
import tech.drarivo.travelbudget.select_currency.SelectCurrencyActivity;
import tech.drarivo.travelbudget.settings.SettingsActivity;
import tech.drarivo.travelbudget.share.AddTravelerActivity;
import tech.drarivo.travelbudget.share.EditTravelerActivity;
import tech.drarivo.travelbudget.stats.StatsView;
import tech.drarivo.travelbudget.stats.insights.InsightsCardView;
import tech.drarivo.travelbudget.stats.linechart.LineChartView;
import tech.drarivo.travelbudget.timespan_grouping.TimespanContentView;
import tech.drarivo.travelbudget.toolbar.metrics.BudgetProgressView;
import tech.drarivo.travelbudget.toolbar.metrics.MetricsView;
import tech.drarivo.travelbudget.toolbar.metrics.SpendVsIncomeView;
import tech.drarivo.travelbudget.transaction.CategoryPickerView;
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity;
import tech.drarivo.travelbudget.transaction.recurring.RecurringExpenseDialog;
import tech.drarivo.travelbudget.trip.NewTripActivity;
import tech.drarivo.travelbudget.trips.TripsActivity;

/**
 * Per-screen component: injects activities, views and dialogs from the ApplicationComponent's
 * bindings and the ViewModule's context.
 */
@PerView
@Component(dependencies = ApplicationComponent.class, modules = ViewModule.class)
public interface ViewComponent {

    /**
     * Returns the Context held by ViewModule. For a component built by BaseActivity, that Context
     * is the activity itself, so keeping it beyond the activity keeps the activity alive.
     */
    Context context();

    void inject(MainActivity activity);
    void inject(CreateTransactionActivity activity);
    void inject(SelectCurrencyActivity activity);
    void inject(LoginActivity activity);
    void inject(SignUpActivity activity);
    void inject(NewTripActivity activity);
    void inject(FeedView view);
    void inject(MetricsView view);
    void inject(TripsActivity activity);
    void inject(SelectCountryActivity activity);
    void inject(StatsView view);
    void inject(TimespanContentView view);
    void inject(OnboardingActivity activity);
    void inject(SearchActivity activity);
    void inject(ResetPasswordActivity activity);
    void inject(SettingsActivity activity);
    void inject(EditCategoriesActivity activity);
    void inject(CategoryActivity activity);
    void inject(DeepLinkActivity activity);
    void inject(AddTravelerActivity activity);
    void inject(EditTravelerActivity activity);
    void inject(CurrencyActivity activity);
    void inject(PremiumSubscriptionsActivity activity);
    void inject(BudgetProgressView view);
    void inject(RestorePurchaseActivity activity);
    void inject(MapView view);
    void inject(PlacesActivity activity);
    void inject(CategoryPickerView view);
    void inject(RecurringExpenseDialog dialog);
    void inject(SpendVsIncomeView view);
    void inject(LineChartView view);
    void inject(ConnectAccountActivity activity);
    void inject(PaymentMethodListActivity activity);
    void inject(EditPaymentMethodActivity activity);
    void inject(InsightsCardView view);
}
