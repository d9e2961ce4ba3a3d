/*
 * Builds the view-level dependency graph and fills the injectable fields of activities, custom
 * views and one dialog, drawing every shared service from an ApplicationComponent and the Context
 * it exposes itself from a ViewModule. The Builder checks that both inputs are set, then the
 * constructor calls initialize, which wires one Provider per dependency without creating any
 * object yet. Each inject method sends its target to a private helper that pulls values from those
 * providers, or from small private factory methods, and writes them through the matching
 * MembersInjector. Presenters behind DoubleCheck are created on first use and then kept for the
 * life of this component instance; all other values are fetched or built again on each injection.
 */
package tech.drarivo.travelbudget.common.injection.view;

import android.content.Context;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import java.util.Locale;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.authentication.LoginActivity;
import tech.drarivo.travelbudget.authentication.LoginActivity_MembersInjector;
import tech.drarivo.travelbudget.authentication.LoginPresenter_Factory;
import tech.drarivo.travelbudget.authentication.ResetPasswordActivity;
import tech.drarivo.travelbudget.authentication.ResetPasswordActivity_MembersInjector;
import tech.drarivo.travelbudget.authentication.ResetPasswordPresenter_Factory;
import tech.drarivo.travelbudget.authentication.SignUpActivity;
import tech.drarivo.travelbudget.authentication.SignUpActivity_MembersInjector;
import tech.drarivo.travelbudget.authentication.SignUpPresenter_Factory;
import tech.drarivo.travelbudget.common.LanguageCodeProvider;
import tech.drarivo.travelbudget.common.LanguageCodeProvider_Factory;
import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.deep_link.DeepLinkActivity;
import tech.drarivo.travelbudget.common.deep_link.DeepLinkActivity_MembersInjector;
import tech.drarivo.travelbudget.common.injection.application.ApplicationComponent;
import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig;
import tech.drarivo.travelbudget.connect_account.ConnectAccountActivity;
import tech.drarivo.travelbudget.connect_account.ConnectAccountActivity_MembersInjector;
import tech.drarivo.travelbudget.connect_account.ConnectAccountPresenter;
import tech.drarivo.travelbudget.connect_account.ConnectAccountPresenter_Factory;
import tech.drarivo.travelbudget.edit_categories.CategoryActivity;
import tech.drarivo.travelbudget.edit_categories.CategoryActivity_MembersInjector;
import tech.drarivo.travelbudget.edit_categories.CategoryPresenter;
import tech.drarivo.travelbudget.edit_categories.CategoryPresenter_Factory;
import tech.drarivo.travelbudget.edit_categories.EditCategoriesActivity;
import tech.drarivo.travelbudget.edit_categories.EditCategoriesActivity_MembersInjector;
import tech.drarivo.travelbudget.edit_categories.EditCategoriesPresenter;
import tech.drarivo.travelbudget.edit_categories.EditCategoriesPresenter_Factory;
import tech.drarivo.travelbudget.feed.FeedPresenter;
import tech.drarivo.travelbudget.feed.FeedPresenter_Factory;
import tech.drarivo.travelbudget.feed.FeedView;
import tech.drarivo.travelbudget.feed.FeedView_MembersInjector;
import tech.drarivo.travelbudget.fx.FxRepository;
import tech.drarivo.travelbudget.images.ImageService;
import tech.drarivo.travelbudget.invite.InvitationHelper;
import tech.drarivo.travelbudget.json_export.JsonImportExportHelper;
import tech.drarivo.travelbudget.json_export.JsonImportExportHelper_Factory;
import tech.drarivo.travelbudget.main.MainActivity;
import tech.drarivo.travelbudget.main.MainActivity_MembersInjector;
import tech.drarivo.travelbudget.main.MainPresenter;
import tech.drarivo.travelbudget.main.MainPresenter_Factory;
import tech.drarivo.travelbudget.map.MapPresenter;
import tech.drarivo.travelbudget.map.MapView;
import tech.drarivo.travelbudget.map.MapView_MembersInjector;
import tech.drarivo.travelbudget.onboarding.OnboardingActivity;
import tech.drarivo.travelbudget.onboarding.OnboardingActivity_MembersInjector;
import tech.drarivo.travelbudget.onboarding.OnboardingPresenter;
import tech.drarivo.travelbudget.onboarding.OnboardingPresenter_Factory;
import tech.drarivo.travelbudget.payment_method.EditPaymentMethodActivity;
import tech.drarivo.travelbudget.payment_method.EditPaymentMethodActivity_MembersInjector;
import tech.drarivo.travelbudget.payment_method.EditPaymentMethodPresenter;
import tech.drarivo.travelbudget.payment_method.EditPaymentMethodPresenter_Factory;
import tech.drarivo.travelbudget.payment_method.PaymentMethodListActivity;
import tech.drarivo.travelbudget.payment_method.PaymentMethodListActivity_MembersInjector;
import tech.drarivo.travelbudget.payment_method.PaymentMethodListPresenter;
import tech.drarivo.travelbudget.payment_method.PaymentMethodListPresenter_Factory;
import tech.drarivo.travelbudget.payment_method.PaymentMethodNameProvider;
import tech.drarivo.travelbudget.payment_method.PaymentMethodNameProvider_Factory;
import tech.drarivo.travelbudget.payment_method.PaymentMethodResourceProvider;
import tech.drarivo.travelbudget.payment_method.PaymentMethodResourceProvider_Factory;
import tech.drarivo.travelbudget.places.PlacesActivity;
import tech.drarivo.travelbudget.places.PlacesActivity_MembersInjector;
import tech.drarivo.travelbudget.places.PlacesApiService;
import tech.drarivo.travelbudget.places.PlacesPresenter;
import tech.drarivo.travelbudget.places.PlacesPresenter_Factory;
import tech.drarivo.travelbudget.places.PlacesService;
import tech.drarivo.travelbudget.places.PlacesService_Factory;
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity;
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity_MembersInjector;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.premium_subscriptions.PremiumSubscriptionsPresenter;
import tech.drarivo.travelbudget.premium_subscriptions.PremiumSubscriptionsPresenter_Factory;
import tech.drarivo.travelbudget.premium_subscriptions.restore_purchase.RestorePurchaseActivity;
import tech.drarivo.travelbudget.premium_subscriptions.restore_purchase.RestorePurchaseActivity_MembersInjector;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.realm.RealmUtils;
import tech.drarivo.travelbudget.realm.RealmUtils_Factory;
import tech.drarivo.travelbudget.repositories.CategoryRepository;
import tech.drarivo.travelbudget.repositories.CategoryRepository_Factory;
import tech.drarivo.travelbudget.repositories.CountryRepository;
import tech.drarivo.travelbudget.repositories.CountryRepository_Factory;
import tech.drarivo.travelbudget.repositories.DefaultCategoriesProvider;
import tech.drarivo.travelbudget.repositories.DefaultCategoriesProvider_Factory;
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository;
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository_Factory;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TravelerRepository;
import tech.drarivo.travelbudget.repositories.TravelerRepository_Factory;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.repositories.UserRepository;
import tech.drarivo.travelbudget.repositories.UserRepository_Factory;
import tech.drarivo.travelbudget.search.SearchActivity;
import tech.drarivo.travelbudget.search.SearchActivity_MembersInjector;
import tech.drarivo.travelbudget.search.SearchPresenter_Factory;
import tech.drarivo.travelbudget.select_country.SelectCountryActivity;
import tech.drarivo.travelbudget.select_country.SelectCountryActivity_MembersInjector;
import tech.drarivo.travelbudget.select_country.SelectCountryPresenter_Factory;
import tech.drarivo.travelbudget.select_currency.CurrencyActivity;
import tech.drarivo.travelbudget.select_currency.CurrencyActivity_MembersInjector;
import tech.drarivo.travelbudget.select_currency.CurrencyPresenter;
import tech.drarivo.travelbudget.select_currency.CurrencyPresenter_Factory;
import tech.drarivo.travelbudget.select_currency.SelectCurrencyActivity;
import tech.drarivo.travelbudget.select_currency.SelectCurrencyActivity_MembersInjector;
import tech.drarivo.travelbudget.select_currency.SelectCurrencyPresenter;
import tech.drarivo.travelbudget.select_currency.SelectCurrencyPresenter_Factory;
import tech.drarivo.travelbudget.settings.SettingsActivity;
import tech.drarivo.travelbudget.settings.SettingsActivity_MembersInjector;
import tech.drarivo.travelbudget.settings.SettingsPresenter_Factory;
import tech.drarivo.travelbudget.share.AddTravelerActivity;
import tech.drarivo.travelbudget.share.AddTravelerActivity_MembersInjector;
import tech.drarivo.travelbudget.share.AddTravelerPresenter;
import tech.drarivo.travelbudget.share.AddTravelerPresenter_Factory;
import tech.drarivo.travelbudget.share.EditTravelerActivity;
import tech.drarivo.travelbudget.share.EditTravelerActivity_MembersInjector;
import tech.drarivo.travelbudget.share.EditTravelerPresenter;
import tech.drarivo.travelbudget.share.EditTravelerPresenter_Factory;
import tech.drarivo.travelbudget.stats.StatsPresenter;
import tech.drarivo.travelbudget.stats.StatsView;
import tech.drarivo.travelbudget.stats.StatsView_MembersInjector;
import tech.drarivo.travelbudget.stats.insights.InsightsCardPresenter;
import tech.drarivo.travelbudget.stats.insights.InsightsCardView;
import tech.drarivo.travelbudget.stats.insights.InsightsCardView_MembersInjector;
import tech.drarivo.travelbudget.stats.linechart.LineChartPresenter;
import tech.drarivo.travelbudget.stats.linechart.LineChartView;
import tech.drarivo.travelbudget.stats.linechart.LineChartView_MembersInjector;
import tech.drarivo.travelbudget.sync.DatabaseObserver;
import tech.drarivo.travelbudget.sync.SyncApiService;
import tech.drarivo.travelbudget.sync.SyncService;
import tech.drarivo.travelbudget.timespan_grouping.TimespanContentView;
import tech.drarivo.travelbudget.toolbar.metrics.BudgetProgressPresenter;
import tech.drarivo.travelbudget.toolbar.metrics.BudgetProgressView;
import tech.drarivo.travelbudget.toolbar.metrics.BudgetProgressView_MembersInjector;
import tech.drarivo.travelbudget.toolbar.metrics.MetricsPresenter;
import tech.drarivo.travelbudget.toolbar.metrics.MetricsView;
import tech.drarivo.travelbudget.toolbar.metrics.MetricsView_MembersInjector;
import tech.drarivo.travelbudget.toolbar.metrics.SpendVsIncomePresenter;
import tech.drarivo.travelbudget.toolbar.metrics.SpendVsIncomeView;
import tech.drarivo.travelbudget.toolbar.metrics.SpendVsIncomeView_MembersInjector;
import tech.drarivo.travelbudget.transaction.CategoryPickerPresenter;
import tech.drarivo.travelbudget.transaction.CategoryPickerPresenter_Factory;
import tech.drarivo.travelbudget.transaction.CategoryPickerView;
import tech.drarivo.travelbudget.transaction.CategoryPickerView_MembersInjector;
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity;
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity_MembersInjector;
import tech.drarivo.travelbudget.transaction.CreateTransactionPresenter;
import tech.drarivo.travelbudget.transaction.CreateTransactionPresenter_Factory;
import tech.drarivo.travelbudget.transaction.recurring.RecurringExpenseDialog;
import tech.drarivo.travelbudget.transaction.recurring.RecurringExpenseDialog_MembersInjector;
import tech.drarivo.travelbudget.trip.NewTripActivity;
import tech.drarivo.travelbudget.trip.NewTripActivity_MembersInjector;
import tech.drarivo.travelbudget.trip.NewTripPresenter;
import tech.drarivo.travelbudget.trip.NewTripPresenter_Factory;
import tech.drarivo.travelbudget.trips.TripsActivity;
import tech.drarivo.travelbudget.trips.TripsActivity_MembersInjector;
import tech.drarivo.travelbudget.trips.TripsPresenter;
import tech.drarivo.travelbudget.trips.TripsPresenter_Factory;
import tech.drarivo.travelbudget.user.InterstitialAdManager;
import tech.drarivo.travelbudget.util.CurrencyHelper;
import tech.drarivo.travelbudget.util.CurrencyHelper_Factory;
import tech.drarivo.travelbudget.util.DrawableProvider;
import tech.drarivo.travelbudget.util.LetterDrawableProvider;
import tech.drarivo.travelbudget.util.LetterDrawableProvider_Factory;
import tech.drarivo.travelbudget.util.MoneyFormatter;
import tech.drarivo.travelbudget.util.MoneyFormatter_Factory;
import tech.drarivo.travelbudget.util.RawResourceReader;
import tech.drarivo.travelbudget.util.RawResourceReader_Factory;

/**
 * Implements the ViewComponent contract; instances can only be obtained through builder(), because
 * the constructor is private.
 */
public final class DaggerViewComponent implements ViewComponent {
  /**
   * Wrapped in DoubleCheck during initialize, so the first injection creates the presenter and
   * every later AddTravelerActivity injected by this same component receives that same instance.
   */
  private Provider<AddTravelerPresenter> addTravelerPresenterProvider;

  /**
   * Delegates to applicationComponent.analytics() on every get(); it holds no instance of its own,
   * so whatever scoping Analytics has is decided by the application component.
   */
  private Provider<Analytics> analyticsProvider;

  private Provider<CategoryPickerPresenter> categoryPickerPresenterProvider;

  private Provider<CategoryPresenter> categoryPresenterProvider;

  private Provider<CategoryRepository> categoryRepositoryProvider;

  private Provider<ConnectAccountPresenter> connectAccountPresenterProvider;

  /**
   * Supplies the Context returned by the application component, which is what the repositories and
   * resource helpers built here receive; the public context() method instead returns the Context
   * taken from viewModule.
   */
  private Provider<Context> contextProvider;

  private Provider<CountryRepository> countryRepositoryProvider;

  private Provider<CreateTransactionPresenter> createTransactionPresenterProvider;

  private Provider<CurrencyHelper> currencyHelperProvider;

  private Provider<CurrencyPresenter> currencyPresenterProvider;

  /**
   * Only ConnectAccountPresenter's factory receives this provider; it re-reads
   * applicationComponent.databaseObserver() each time get() is called.
   */
  private Provider<DatabaseObserver> databaseObserverProvider;

  private Provider<DefaultCategoriesProvider> defaultCategoriesProvider;

  /**
   * Locale used only to create CurrencyHelper instances through CurrencyHelper_Factory; each get()
   * asks the application component again rather than caching a value.
   */
  private Provider<Locale> defaultLocaleProvider;

  private Provider<DrawableProvider> drawableProvider;

  private Provider<EditCategoriesPresenter> editCategoriesPresenterProvider;

  private Provider<EditPaymentMethodPresenter> editPaymentMethodPresenterProvider;

  private Provider<EditTravelerPresenter> editTravelerPresenterProvider;

  private Provider<FeedPresenter> feedPresenterProvider;

  private Provider<FirebaseAuth> firebaseAuthProvider;

  private Provider<FxRepository> fxRepositoryProvider;

  /**
   * A second Gson binding, distinct from gsonProvider; only UserRepository is built with it, while
   * CountryRepository and MapPresenter receive the plain gson() instance.
   */
  private Provider<Gson> gsonForHashingProvider;

  /**
   * The general Gson binding, handed to CountryRepository through its factory and passed directly
   * by getCountryRepository and getMapPresenter.
   */
  private Provider<Gson> gsonProvider;

  private Provider<ImageService> imageServiceProvider;

  private Provider<InterstitialAdManager> interstitialAdManagerProvider;

  private Provider<InvitationHelper> invitationHelperProvider;

  /**
   * Scheduler for background work; it shares its type with uiSchedulerProvider, so the two are
   * told apart only by which field is passed to each factory, and swapping them would compile
   * without error.
   */
  private Provider<Scheduler> ioSchedulerProvider;

  private Provider<JsonImportExportHelper> jsonImportExportHelperProvider;

  private Provider<LanguageCodeProvider> languageCodeProvider;

  private Provider<LetterDrawableProvider> letterDrawableProvider;

  /**
   * Declared with the raw Provider type because only LoginPresenter_Factory, not the presenter
   * class, is imported here; its get() result is passed unchanged to
   * LoginActivity_MembersInjector.
   */
  private Provider loginPresenterProvider;

  private Provider<MainPresenter> mainPresenterProvider;

  private Provider<NewTripPresenter> newTripPresenterProvider;

  private Provider<OnboardingPresenter> onboardingPresenterProvider;

  private Provider<PaymentMethodListPresenter> paymentMethodListPresenterProvider;

  private Provider<PaymentMethodNameProvider> paymentMethodNameProvider;

  private Provider<PaymentMethodRepository> paymentMethodRepositoryProvider;

  private Provider<PaymentMethodResourceProvider> paymentMethodResourceProvider;

  private Provider<PlacesApiService> placesApiServiceProvider;

  private Provider<PlacesPresenter> placesPresenterProvider;

  private Provider<PlacesService> placesServiceProvider;

  private Provider<Preferences> preferencesProvider;

  private Provider<PremiumSubscriptionsPresenter> premiumSubscriptionsPresenterProvider;

  private Provider<PurchasesHelper> purchasesHelperProvider;

  private Provider<RawResourceReader> rawResourceReaderProvider;

  private Provider<RealmInstanceManager> realmInstanceManagerProvider;

  private Provider<RealmUtils> realmUtilsProvider;

  private Provider<RemoteConfig> remoteConfigProvider;

  /**
   * Raw type for the same reason as the login field: only the presenter's factory is imported.
   * ResetPasswordPresenter needs only the FirebaseAuth provider.
   */
  private Provider resetPasswordPresenterProvider;

  private Provider searchPresenterProvider;

  private Provider selectCountryPresenterProvider;

  private Provider<SelectCurrencyPresenter> selectCurrencyPresenterProvider;

  private Provider settingsPresenterProvider;

  private Provider signUpPresenterProvider;

  private Provider<SyncApiService> syncApiServiceProvider;

  private Provider<SyncService> syncServiceProvider;

  private Provider<TransactionRepository> transactionRepositoryProvider;

  private Provider<TravelerRepository> travelerRepositoryProvider;

  private Provider<TripRepository> tripRepositoryProvider;

  private Provider<TripsPresenter> tripsPresenterProvider;

  /**
   * Scheduler used for results that update views; presenters and views receive both schedulers,
   * and the argument order differs between factories, so check each create call before editing it.
   */
  private Provider<Scheduler> uiSchedulerProvider;

  private Provider<UserRepository> userRepositoryProvider;

  private Provider<UserSession> userSessionProvider;

  /**
   * Kept for the lifetime of the component so that context() can read the Context from it on every
   * call.
   */
  private final ViewModule viewModule;

  /**
   * Used directly by the private helper methods and inject helpers; the anonymous providers
   * created in initialize keep their own copy of the same reference.
   */
  private final ApplicationComponent applicationComponent;

  /**
   * Stores both inputs before wiring. initialize takes the same objects as arguments, so its
   * anonymous providers do not depend on these fields being set first.
   */
  private DaggerViewComponent(ViewModule viewModuleParam, ApplicationComponent applicationComponentParam) {
    this.viewModule = viewModuleParam;
    this.applicationComponent = applicationComponentParam;
    // Must run inside the constructor: every inject path calls get() on provider fields that stay
    // null until this call assigns them.
    initialize(viewModuleParam, applicationComponentParam);
  }

  /**
   * The only way to create this component; the returned Builder must receive both a ViewModule and
   * an ApplicationComponent before build() succeeds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Not scoped, so each MetricsView injection builds a new MetricsPresenter and makes one
   * tripRepository() call and one userSession() call on the application component.
   */
  private MetricsPresenter getMetricsPresenter() {
    return new MetricsPresenter(Preconditions.checkNotNull(applicationComponent.tripRepository(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.userSession(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Builds a new provider from the application Context on each call. getCategoryRepository calls
   * it, so each new CategoryRepository gets its own DefaultCategoriesProvider.
   */
  private DefaultCategoriesProvider getDefaultCategoriesProvider() {
    return new DefaultCategoriesProvider(Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Creates a new RealmUtils each time. getCategoryRepository gets two of them, one directly and
   * one inside the CountryRepository it builds.
   */
  private RealmUtils getRealmUtils() {
    return new RealmUtils(Preconditions.checkNotNull(applicationComponent.realmInstanceManager(), "Cannot return null from a non-@Nullable component method"));
  }

  private LanguageCodeProvider getLanguageCodeProvider() {
    return new LanguageCodeProvider(Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  private LetterDrawableProvider getLetterDrawableProvider() {
    return new LetterDrawableProvider(Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Uses the factory's static newInstance instead of a constructor, but still yields a new
   * RawResourceReader per call; only getCountryRepository calls it.
   */
  private RawResourceReader getRawResourceReader() {
    return RawResourceReader_Factory.newInstance(Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Builds a full CountryRepository from five parts: a new RawResourceReader, the application
   * gson, the realm instance manager, a new RealmUtils and preferences. Nothing is cached, so
   * every caller gets a separate repository.
   */
  private CountryRepository getCountryRepository() {
    return new CountryRepository(getRawResourceReader(), Preconditions.checkNotNull(applicationComponent.gson(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.realmInstanceManager(), "Cannot return null from a non-@Nullable component method"), getRealmUtils(), Preconditions.checkNotNull(applicationComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Builds a CategoryRepository with eleven arguments, four of them new objects made by the
   * helpers above. One call queries realmInstanceManager() four times (direct, getRealmUtils, and
   * twice inside getCountryRepository) and context() four times (categories, language code, letter
   * drawables, and the raw resource reader inside the country repository). Argument order matches
   * CategoryRepository_Factory.create in initialize; keep the two in step when the constructor
   * changes.
   */
  private CategoryRepository getCategoryRepository() {
    return new CategoryRepository(getDefaultCategoriesProvider(), Preconditions.checkNotNull(applicationComponent.tripRepository(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.transactionRepository(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.realmInstanceManager(), "Cannot return null from a non-@Nullable component method"), getRealmUtils(), Preconditions.checkNotNull(applicationComponent.preferences(), "Cannot return null from a non-@Nullable component method"), getLanguageCodeProvider(), Preconditions.checkNotNull(applicationComponent.drawableProvider(), "Cannot return null from a non-@Nullable component method"), getLetterDrawableProvider(), getCountryRepository(), Preconditions.checkNotNull(applicationComponent.ioScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  private PaymentMethodResourceProvider getPaymentMethodResourceProvider() {
    return new PaymentMethodResourceProvider(Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Builds a new PaymentMethodRepository from the trip, transaction and realm services, a new
   * PaymentMethodResourceProvider and the io scheduler; only getStatsPresenter calls it.
   */
  private PaymentMethodRepository getPaymentMethodRepository() {
    return new PaymentMethodRepository(Preconditions.checkNotNull(applicationComponent.tripRepository(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.transactionRepository(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.realmInstanceManager(), "Cannot return null from a non-@Nullable component method"), getPaymentMethodResourceProvider(), Preconditions.checkNotNull(applicationComponent.ioScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Builds the largest object graph per injection: besides a new StatsPresenter it creates a
   * CategoryRepository, a PaymentMethodRepository and a separate LetterDrawableProvider. One call
   * therefore reaches tripRepository() three times and ioScheduler() three times, and makes two
   * LetterDrawableProvider instances, one inside the category repository and one passed directly.
   */
  private StatsPresenter getStatsPresenter() {
    return new StatsPresenter(Preconditions.checkNotNull(applicationComponent.userSession(), "Cannot return null from a non-@Nullable component method"), getCategoryRepository(), Preconditions.checkNotNull(applicationComponent.tripRepository(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.purchasesHelper(), "Cannot return null from a non-@Nullable component method"), getLetterDrawableProvider(), getPaymentMethodRepository(), Preconditions.checkNotNull(applicationComponent.analytics(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.ioScheduler(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.uiScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Each BudgetProgressView gets a new presenter with its own new MoneyFormatter; the other six
   * arguments are fetched from the application component and checked for null one by one.
   */
  private BudgetProgressPresenter getBudgetProgressPresenter() {
    return new BudgetProgressPresenter(Preconditions.checkNotNull(applicationComponent.tripRepository(), "Cannot return null from a non-@Nullable component method"), new MoneyFormatter(), Preconditions.checkNotNull(applicationComponent.preferences(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.analytics(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.userSession(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.ioScheduler(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.uiScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Unlike most presenters, MapPresenter receives the general gson() instance; four
   * application-component calls per injection and no caching.
   */
  private MapPresenter getMapPresenter() {
    return new MapPresenter(Preconditions.checkNotNull(applicationComponent.userSession(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.tripRepository(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.transactionRepository(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.gson(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Same argument order as getBudgetProgressPresenter: trip repository, new MoneyFormatter,
   * preferences, analytics, user session, io scheduler, ui scheduler.
   */
  private SpendVsIncomePresenter getSpendVsIncomePresenter() {
    return new SpendVsIncomePresenter(Preconditions.checkNotNull(applicationComponent.tripRepository(), "Cannot return null from a non-@Nullable component method"), new MoneyFormatter(), Preconditions.checkNotNull(applicationComponent.preferences(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.analytics(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.userSession(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.ioScheduler(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.uiScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Takes only the ui scheduler, not the io one, so the presenter is given no background scheduler
   * from here.
   */
  private LineChartPresenter getLineChartPresenter() {
    return new LineChartPresenter(Preconditions.checkNotNull(applicationComponent.tripRepository(), "Cannot return null from a non-@Nullable component method"), new MoneyFormatter(), Preconditions.checkNotNull(applicationComponent.userSession(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.uiScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Builds its presenter from the same four kinds of arguments as getLineChartPresenter, in the
   * same order, with a fresh MoneyFormatter each time.
   */
  private InsightsCardPresenter getInsightsCardPresenter() {
    return new InsightsCardPresenter(Preconditions.checkNotNull(applicationComponent.tripRepository(), "Cannot return null from a non-@Nullable component method"), new MoneyFormatter(), Preconditions.checkNotNull(applicationComponent.userSession(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.uiScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Assigns every provider field. Each factory's create receives the current value of the fields
   * passed to it, so any provider must be assigned before the lines that use it; moving a line
   * above its inputs would hand a null provider over and fail only when get() is first called. No
   * get() runs here, so building the component asks the application component for nothing.
   */
  private void initialize(final ViewModule viewModuleParam,
      final ApplicationComponent applicationComponentParam) {
    // Delegating providers follow one pattern: an anonymous class that forwards get() to the
    // application component and checks the result for null.
    this.tripRepositoryProvider = new Provider<TripRepository>() {
      // Captures the constructor argument rather than reading the outer field, so the provider
      // depends only on the parameter it was created with.
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public TripRepository get() {
        // Preconditions.checkNotNull throws a NullPointerException with this message when the
        // application component returns null, so a missing binding fails at the point of injection
        // rather than later inside a presenter.
        return Preconditions.checkNotNull(applicationComponent.tripRepository(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.realmInstanceManagerProvider = new Provider<RealmInstanceManager>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public RealmInstanceManager get() {
        return Preconditions.checkNotNull(applicationComponent.realmInstanceManager(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.gsonForHashingProvider = new Provider<Gson>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public Gson get() {
        return Preconditions.checkNotNull(applicationComponent.gsonForHashing(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Placed after its two inputs for the ordering reason given on initialize.
    // UserRepository_Factory builds a new repository on each get(), so every presenter that needs
    // one gets its own instance.
    this.userRepositoryProvider = UserRepository_Factory.create(realmInstanceManagerProvider, gsonForHashingProvider);
    this.transactionRepositoryProvider = new Provider<TransactionRepository>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public TransactionRepository get() {
        return Preconditions.checkNotNull(applicationComponent.transactionRepository(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.userSessionProvider = new Provider<UserSession>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public UserSession get() {
        return Preconditions.checkNotNull(applicationComponent.userSession(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Built on a fresh MoneyFormatter_Factory and not on any application dependency, so it can be
    // created before the other providers.
    this.jsonImportExportHelperProvider = JsonImportExportHelper_Factory.create(MoneyFormatter_Factory.create());
    this.analyticsProvider = new Provider<Analytics>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public Analytics get() {
        return Preconditions.checkNotNull(applicationComponent.analytics(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.purchasesHelperProvider = new Provider<PurchasesHelper>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public PurchasesHelper get() {
        return Preconditions.checkNotNull(applicationComponent.purchasesHelper(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.contextProvider = new Provider<Context>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public Context get() {
        return Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // First factory provider that depends on contextProvider, assigned just above it;
    // countryRepositoryProvider later depends on it.
    this.rawResourceReaderProvider = RawResourceReader_Factory.create(contextProvider);
    this.gsonProvider = new Provider<Gson>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public Gson get() {
        return Preconditions.checkNotNull(applicationComponent.gson(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Shared as an input by country, category and traveler repository factories; each of their
    // get() calls asks this factory for its own RealmUtils.
    this.realmUtilsProvider = RealmUtils_Factory.create(realmInstanceManagerProvider);
    this.preferencesProvider = new Provider<Preferences>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public Preferences get() {
        return Preconditions.checkNotNull(applicationComponent.preferences(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Needs five providers, all assigned above. categoryRepositoryProvider, mainPresenterProvider,
    // createTransactionPresenterProvider, selectCountryPresenterProvider and
    // searchPresenterProvider all consume it.
    this.countryRepositoryProvider = CountryRepository_Factory.create(rawResourceReaderProvider, gsonProvider, realmInstanceManagerProvider, realmUtilsProvider, preferencesProvider);
    this.defaultCategoriesProvider = DefaultCategoriesProvider_Factory.create(contextProvider);
    this.languageCodeProvider = LanguageCodeProvider_Factory.create(contextProvider);
    this.drawableProvider = new Provider<DrawableProvider>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public DrawableProvider get() {
        return Preconditions.checkNotNull(applicationComponent.drawableProvider(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.letterDrawableProvider = LetterDrawableProvider_Factory.create(contextProvider);
    this.ioSchedulerProvider = new Provider<Scheduler>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public Scheduler get() {
        return Preconditions.checkNotNull(applicationComponent.ioScheduler(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Waits until its eleven inputs exist; each get() builds a new CategoryRepository, which in
    // turn asks countryRepositoryProvider for a new CountryRepository.
    this.categoryRepositoryProvider = CategoryRepository_Factory.create(defaultCategoriesProvider, tripRepositoryProvider, transactionRepositoryProvider, realmInstanceManagerProvider, realmUtilsProvider, preferencesProvider, languageCodeProvider, drawableProvider, letterDrawableProvider, countryRepositoryProvider, ioSchedulerProvider);
    this.remoteConfigProvider = new Provider<RemoteConfig>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public RemoteConfig get() {
        return Preconditions.checkNotNull(applicationComponent.remoteConfig(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.uiSchedulerProvider = new Provider<Scheduler>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public Scheduler get() {
        return Preconditions.checkNotNull(applicationComponent.uiScheduler(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // DoubleCheck keeps the first result: the first MainActivity injection runs
    // MainPresenter_Factory, which pulls all twelve inputs, and later injections from this
    // component return the cached presenter without touching those providers again.
    this.mainPresenterProvider = DoubleCheck.provider(MainPresenter_Factory.create(tripRepositoryProvider, userRepositoryProvider, transactionRepositoryProvider, userSessionProvider, jsonImportExportHelperProvider, analyticsProvider, purchasesHelperProvider, countryRepositoryProvider, categoryRepositoryProvider, remoteConfigProvider, uiSchedulerProvider, ioSchedulerProvider));
    // Declared only now because CurrencyHelper, created on the next line, is the first and only
    // consumer.
    this.defaultLocaleProvider = new Provider<Locale>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public Locale get() {
        return Preconditions.checkNotNull(applicationComponent.defaultLocale(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Each get() yields a new CurrencyHelper built from the current default locale.
    this.currencyHelperProvider = CurrencyHelper_Factory.create(defaultLocaleProvider);
    // Built from the realm instance manager and RealmUtils; feed, trips, search,
    // create-transaction, edit-traveler and connect-account presenters read from it.
    this.travelerRepositoryProvider = TravelerRepository_Factory.create(realmInstanceManagerProvider, realmUtilsProvider);
    this.fxRepositoryProvider = new Provider<FxRepository>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public FxRepository get() {
        return Preconditions.checkNotNull(applicationComponent.fxRepository(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.interstitialAdManagerProvider = new Provider<InterstitialAdManager>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public InterstitialAdManager get() {
        return Preconditions.checkNotNull(applicationComponent.interstitialAdManager(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.imageServiceProvider = new Provider<ImageService>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public ImageService get() {
        return Preconditions.checkNotNull(applicationComponent.imageService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.paymentMethodResourceProvider = PaymentMethodResourceProvider_Factory.create(contextProvider);
    // Second path to a PaymentMethodRepository alongside getPaymentMethodRepository; the two must
    // take the same five inputs in the same order to build equivalent objects.
    this.paymentMethodRepositoryProvider = PaymentMethodRepository_Factory.create(tripRepositoryProvider, transactionRepositoryProvider, realmInstanceManagerProvider, paymentMethodResourceProvider, ioSchedulerProvider);
    // Seventeen inputs, including a fresh MoneyFormatter factory; the last two are the ui
    // scheduler then the io scheduler, the reverse of the order used by the login and sign-up
    // presenter factories.
    this.createTransactionPresenterProvider = DoubleCheck.provider(CreateTransactionPresenter_Factory.create(currencyHelperProvider, tripRepositoryProvider, travelerRepositoryProvider, transactionRepositoryProvider, fxRepositoryProvider, countryRepositoryProvider, userRepositoryProvider, userSessionProvider, analyticsProvider, purchasesHelperProvider, MoneyFormatter_Factory.create(), interstitialAdManagerProvider, categoryRepositoryProvider, imageServiceProvider, paymentMethodRepositoryProvider, uiSchedulerProvider, ioSchedulerProvider));
    // Also cached per component through DoubleCheck; its factory reads preferences and
    // purchasesHelper together with the currency and trip data.
    this.selectCurrencyPresenterProvider = DoubleCheck.provider(SelectCurrencyPresenter_Factory.create(fxRepositoryProvider, transactionRepositoryProvider, tripRepositoryProvider, userSessionProvider, preferencesProvider, purchasesHelperProvider, uiSchedulerProvider, ioSchedulerProvider));
    this.firebaseAuthProvider = new Provider<FirebaseAuth>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public FirebaseAuth get() {
        return Preconditions.checkNotNull(applicationComponent.firebaseAuth(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Stored in a raw Provider, yet still wrapped in DoubleCheck, so the login presenter is
    // created once per component like the typed ones.
    this.loginPresenterProvider = DoubleCheck.provider(LoginPresenter_Factory.create(userSessionProvider, firebaseAuthProvider, analyticsProvider, ioSchedulerProvider, uiSchedulerProvider));
    this.signUpPresenterProvider = DoubleCheck.provider(SignUpPresenter_Factory.create(userSessionProvider, firebaseAuthProvider, analyticsProvider, ioSchedulerProvider, uiSchedulerProvider));
    this.newTripPresenterProvider = DoubleCheck.provider(NewTripPresenter_Factory.create(tripRepositoryProvider, userSessionProvider, analyticsProvider, imageServiceProvider, uiSchedulerProvider, ioSchedulerProvider));
    // Feed presenter takes firebaseAuthProvider as well as the repositories; FeedView also gets
    // the transaction and fx repositories directly in injectFeedView.
    this.feedPresenterProvider = DoubleCheck.provider(FeedPresenter_Factory.create(tripRepositoryProvider, userRepositoryProvider, travelerRepositoryProvider, transactionRepositoryProvider, userSessionProvider, analyticsProvider, firebaseAuthProvider, preferencesProvider, uiSchedulerProvider));
    this.syncApiServiceProvider = new Provider<SyncApiService>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public SyncApiService get() {
        return Preconditions.checkNotNull(applicationComponent.syncApiService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The only presenter that receives syncApiServiceProvider; it also shares
    // jsonImportExportHelperProvider with MainPresenter.
    this.tripsPresenterProvider = DoubleCheck.provider(TripsPresenter_Factory.create(tripRepositoryProvider, userRepositoryProvider, travelerRepositoryProvider, userSessionProvider, analyticsProvider, transactionRepositoryProvider, syncApiServiceProvider, purchasesHelperProvider, jsonImportExportHelperProvider, uiSchedulerProvider, ioSchedulerProvider));
    this.selectCountryPresenterProvider = DoubleCheck.provider(SelectCountryPresenter_Factory.create(countryRepositoryProvider));
    this.onboardingPresenterProvider = DoubleCheck.provider(OnboardingPresenter_Factory.create(analyticsProvider, userSessionProvider, firebaseAuthProvider, ioSchedulerProvider, uiSchedulerProvider));
    this.searchPresenterProvider = DoubleCheck.provider(SearchPresenter_Factory.create(tripRepositoryProvider, travelerRepositoryProvider, transactionRepositoryProvider, categoryRepositoryProvider, countryRepositoryProvider, userSessionProvider, paymentMethodRepositoryProvider));
    // Depends on FirebaseAuth alone, so injecting a ResetPasswordActivity touches no repository.
    this.resetPasswordPresenterProvider = DoubleCheck.provider(ResetPasswordPresenter_Factory.create(firebaseAuthProvider));
    this.settingsPresenterProvider = DoubleCheck.provider(SettingsPresenter_Factory.create(userSessionProvider, userRepositoryProvider, analyticsProvider, purchasesHelperProvider, firebaseAuthProvider, ioSchedulerProvider, uiSchedulerProvider));
    this.editCategoriesPresenterProvider = DoubleCheck.provider(EditCategoriesPresenter_Factory.create(categoryRepositoryProvider));
    this.categoryPresenterProvider = DoubleCheck.provider(CategoryPresenter_Factory.create(defaultCategoriesProvider, transactionRepositoryProvider, analyticsProvider, categoryRepositoryProvider));
    this.invitationHelperProvider = new Provider<InvitationHelper>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public InvitationHelper get() {
        return Preconditions.checkNotNull(applicationComponent.invitationHelper(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.addTravelerPresenterProvider = DoubleCheck.provider(AddTravelerPresenter_Factory.create(userRepositoryProvider, tripRepositoryProvider, userSessionProvider, invitationHelperProvider, analyticsProvider, purchasesHelperProvider, ioSchedulerProvider, uiSchedulerProvider));
    this.editTravelerPresenterProvider = DoubleCheck.provider(EditTravelerPresenter_Factory.create(travelerRepositoryProvider, userSessionProvider, analyticsProvider, transactionRepositoryProvider));
    // Receives MoneyFormatter through a factory while CurrencyActivity gets its own new
    // MoneyFormatter in injectCurrencyActivity, so presenter and activity hold separate
    // formatters.
    this.currencyPresenterProvider = DoubleCheck.provider(CurrencyPresenter_Factory.create(fxRepositoryProvider, MoneyFormatter_Factory.create(), tripRepositoryProvider, userSessionProvider));
    this.premiumSubscriptionsPresenterProvider = DoubleCheck.provider(PremiumSubscriptionsPresenter_Factory.create(purchasesHelperProvider, analyticsProvider, MoneyFormatter_Factory.create(), userSessionProvider, uiSchedulerProvider, ioSchedulerProvider));
    this.placesApiServiceProvider = new Provider<PlacesApiService>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public PlacesApiService get() {
        return Preconditions.checkNotNull(applicationComponent.placesApiService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Wraps the application's PlacesApiService; each get() creates a new PlacesService, but
    // DoubleCheck on the next line means the presenter asks for one only once.
    this.placesServiceProvider = PlacesService_Factory.create(placesApiServiceProvider);
    this.placesPresenterProvider = DoubleCheck.provider(PlacesPresenter_Factory.create(placesServiceProvider, purchasesHelperProvider, ioSchedulerProvider, uiSchedulerProvider));
    this.categoryPickerPresenterProvider = DoubleCheck.provider(CategoryPickerPresenter_Factory.create(categoryRepositoryProvider, transactionRepositoryProvider, purchasesHelperProvider, analyticsProvider, ioSchedulerProvider, uiSchedulerProvider));
    this.databaseObserverProvider = new Provider<DatabaseObserver>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public DatabaseObserver get() {
        return Preconditions.checkNotNull(applicationComponent.databaseObserver(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.syncServiceProvider = new Provider<SyncService>() {
      private final ApplicationComponent applicationComponent = applicationComponentParam;

      @Override
      public SyncService get() {
        return Preconditions.checkNotNull(applicationComponent.syncService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The only consumer of both databaseObserverProvider and syncServiceProvider.
    this.connectAccountPresenterProvider = DoubleCheck.provider(ConnectAccountPresenter_Factory.create(analyticsProvider, firebaseAuthProvider, userRepositoryProvider, travelerRepositoryProvider, databaseObserverProvider, syncServiceProvider));
    this.paymentMethodListPresenterProvider = DoubleCheck.provider(PaymentMethodListPresenter_Factory.create(paymentMethodRepositoryProvider, tripRepositoryProvider, userSessionProvider, userRepositoryProvider));
    // Used only by the edit-payment-method presenter factory on the next line.
    this.paymentMethodNameProvider = PaymentMethodNameProvider_Factory.create(contextProvider);
    // Last assignment in initialize; no provider assigned earlier depends on it.
    this.editPaymentMethodPresenterProvider = DoubleCheck.provider(EditPaymentMethodPresenter_Factory.create(transactionRepositoryProvider, paymentMethodRepositoryProvider, paymentMethodNameProvider, analyticsProvider));
  }

  /**
   * Reads the Context from viewModule on every call rather than from the application component, so
   * it may differ from the Context given to repositories.
   */
  @Override
  public Context context() {
    return ViewModule_ProvideContextFactory.provideContext(viewModule);
  }

  /**
   * Each public inject method forwards to a private helper that writes the fields and returns the
   * instance; the returned value is dropped here.
   */
  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(CreateTransactionActivity activity) {
    injectCreateTransactionActivity(activity);
  }

  @Override
  public void inject(SelectCurrencyActivity activity) {
    injectSelectCurrencyActivity(activity);
  }

  @Override
  public void inject(LoginActivity activity) {
    injectLoginActivity(activity);
  }

  @Override
  public void inject(SignUpActivity activity) {
    injectSignUpActivity(activity);
  }

  @Override
  public void inject(NewTripActivity activity) {
    injectNewTripActivity(activity);
  }

  /**
   * FeedView receives a presenter plus five other dependencies; see injectFeedView.
   */
  @Override
  public void inject(FeedView view) {
    injectFeedView(view);
  }

  /**
   * MetricsView gets an unscoped presenter, so each call builds a new one.
   */
  @Override
  public void inject(MetricsView view) {
    injectMetricsView(view);
  }

  @Override
  public void inject(TripsActivity activity) {
    injectTripsActivity(activity);
  }

  @Override
  public void inject(SelectCountryActivity activity) {
    injectSelectCountryActivity(activity);
  }

  /**
   * Each StatsView injection builds a full new StatsPresenter graph through getStatsPresenter.
   */
  @Override
  public void inject(StatsView view) {
    injectStatsView(view);
  }

  /**
   * Has no body, so calling it writes nothing and needs no dependency.
   */
  @Override
  public void inject(TimespanContentView view) {
    // TimespanContentView has no injected members.
  }

  @Override
  public void inject(OnboardingActivity activity) {
    injectOnboardingActivity(activity);
  }

  @Override
  public void inject(SearchActivity activity) {
    injectSearchActivity(activity);
  }

  @Override
  public void inject(ResetPasswordActivity activity) {
    injectResetPasswordActivity(activity);
  }

  @Override
  public void inject(SettingsActivity activity) {
    injectSettingsActivity(activity);
  }

  @Override
  public void inject(EditCategoriesActivity activity) {
    injectEditCategoriesActivity(activity);
  }

  @Override
  public void inject(CategoryActivity activity) {
    injectCategoryActivity(activity);
  }

  /**
   * DeepLinkActivity receives only the user session and no presenter.
   */
  @Override
  public void inject(DeepLinkActivity activity) {
    injectDeepLinkActivity(activity);
  }

  @Override
  public void inject(AddTravelerActivity activity) {
    injectAddTravelerActivity(activity);
  }

  @Override
  public void inject(EditTravelerActivity activity) {
    injectEditTravelerActivity(activity);
  }

  @Override
  public void inject(CurrencyActivity activity) {
    injectCurrencyActivity(activity);
  }

  @Override
  public void inject(PremiumSubscriptionsActivity activity) {
    injectPremiumSubscriptionsActivity(activity);
  }

  @Override
  public void inject(BudgetProgressView view) {
    injectBudgetProgressView(view);
  }

  /**
   * RestorePurchaseActivity is injected with services and schedulers directly, with no presenter.
   */
  @Override
  public void inject(RestorePurchaseActivity activity) {
    injectRestorePurchaseActivity(activity);
  }

  @Override
  public void inject(MapView view) {
    injectMapView(view);
  }

  @Override
  public void inject(PlacesActivity activity) {
    injectPlacesActivity(activity);
  }

  @Override
  public void inject(CategoryPickerView view) {
    injectCategoryPickerView(view);
  }

  /**
   * The dialog receives only a new MoneyFormatter.
   */
  @Override
  public void inject(RecurringExpenseDialog dialog) {
    injectRecurringExpenseDialog(dialog);
  }

  @Override
  public void inject(SpendVsIncomeView view) {
    injectSpendVsIncomeView(view);
  }

  @Override
  public void inject(LineChartView view) {
    injectLineChartView(view);
  }

  @Override
  public void inject(InsightsCardView view) {
    injectInsightsCardView(view);
  }

  @Override
  public void inject(ConnectAccountActivity activity) {
    injectConnectAccountActivity(activity);
  }

  @Override
  public void inject(PaymentMethodListActivity activity) {
    injectPaymentMethodListActivity(activity);
  }

  @Override
  public void inject(EditPaymentMethodActivity activity) {
    injectEditPaymentMethodActivity(activity);
  }

  /**
   * Writes five fields into a MainActivity: the cached presenter, then four values looked up on
   * the application component at this moment.
   */
  @CanIgnoreReturnValue
  private MainActivity injectMainActivity(MainActivity instance) {
    // First call on a given component creates MainPresenter; later MainActivity injections from
    // the same component reuse it.
    MainActivity_MembersInjector.injectPresenter(instance, mainPresenterProvider.get());
    // premiumUpgradeUiHelper has no provider field; it is fetched straight from the application
    // component on each injection, as are the remote config, session and analytics below.
    MainActivity_MembersInjector.injectUpgradeUiHelper(instance, Preconditions.checkNotNull(applicationComponent.premiumUpgradeUiHelper(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectRemoteConfig(instance, Preconditions.checkNotNull(applicationComponent.remoteConfig(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectUserSession(instance, Preconditions.checkNotNull(applicationComponent.userSession(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(applicationComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @CanIgnoreReturnValue
  private CreateTransactionActivity injectCreateTransactionActivity(
      CreateTransactionActivity instance) {
    // CreateTransactionPresenter is cached per component, while the transaction repository and
    // upgrade helper below are re-read from the application component each time.
    CreateTransactionActivity_MembersInjector.injectPresenter(instance, createTransactionPresenterProvider.get());
    CreateTransactionActivity_MembersInjector.injectTransactionRepository(instance, Preconditions.checkNotNull(applicationComponent.transactionRepository(), "Cannot return null from a non-@Nullable component method"));
    CreateTransactionActivity_MembersInjector.injectUpgradeUiHelper(instance, Preconditions.checkNotNull(applicationComponent.premiumUpgradeUiHelper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @CanIgnoreReturnValue
  private SelectCurrencyActivity injectSelectCurrencyActivity(SelectCurrencyActivity instance) {
    SelectCurrencyActivity_MembersInjector.injectPresenter(instance, selectCurrencyPresenterProvider.get());
    // A new formatter per injection, not the one the presenter uses.
    SelectCurrencyActivity_MembersInjector.injectMoneyFormatter(instance, new MoneyFormatter());
    SelectCurrencyActivity_MembersInjector.injectPreferences(instance, Preconditions.checkNotNull(applicationComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
    SelectCurrencyActivity_MembersInjector.injectUpgradeUiHelper(instance, Preconditions.checkNotNull(applicationComponent.premiumUpgradeUiHelper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @CanIgnoreReturnValue
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivity_MembersInjector.injectPresenter(instance, loginPresenterProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private SignUpActivity injectSignUpActivity(SignUpActivity instance) {
    SignUpActivity_MembersInjector.injectPresenter(instance, signUpPresenterProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private NewTripActivity injectNewTripActivity(NewTripActivity instance) {
    NewTripActivity_MembersInjector.injectPresenter(instance, newTripPresenterProvider.get());
    return instance;
  }

  /**
   * The transaction and fx repositories, formatter and both schedulers are set on the view
   * separately from the presenter's own dependencies.
   */
  @CanIgnoreReturnValue
  private FeedView injectFeedView(FeedView instance) {
    FeedView_MembersInjector.injectPresenter(instance, feedPresenterProvider.get());
    FeedView_MembersInjector.injectTransactionRepository(instance, Preconditions.checkNotNull(applicationComponent.transactionRepository(), "Cannot return null from a non-@Nullable component method"));
    FeedView_MembersInjector.injectFxRepository(instance, Preconditions.checkNotNull(applicationComponent.fxRepository(), "Cannot return null from a non-@Nullable component method"));
    FeedView_MembersInjector.injectMoneyFormatter(instance, new MoneyFormatter());
    FeedView_MembersInjector.injectIoScheduler(instance, Preconditions.checkNotNull(applicationComponent.ioScheduler(), "Cannot return null from a non-@Nullable component method"));
    FeedView_MembersInjector.injectUiScheduler(instance, Preconditions.checkNotNull(applicationComponent.uiScheduler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Unlike the DoubleCheck presenters, this one is built anew on every call, so two MetricsView
   * objects never share a presenter.
   */
  @CanIgnoreReturnValue
  private MetricsView injectMetricsView(MetricsView instance) {
    MetricsView_MembersInjector.injectPresenter(instance, getMetricsPresenter());
    return instance;
  }

  @CanIgnoreReturnValue
  private TripsActivity injectTripsActivity(TripsActivity instance) {
    TripsActivity_MembersInjector.injectPresenter(instance, tripsPresenterProvider.get());
    TripsActivity_MembersInjector.injectMoneyFormatter(instance, new MoneyFormatter());
    TripsActivity_MembersInjector.injectUserSession(instance, Preconditions.checkNotNull(applicationComponent.userSession(), "Cannot return null from a non-@Nullable component method"));
    TripsActivity_MembersInjector.injectUpgradeUiHelper(instance, Preconditions.checkNotNull(applicationComponent.premiumUpgradeUiHelper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @CanIgnoreReturnValue
  private SelectCountryActivity injectSelectCountryActivity(SelectCountryActivity instance) {
    SelectCountryActivity_MembersInjector.injectPresenter(instance, selectCountryPresenterProvider.get());
    return instance;
  }

  /**
   * Both the presenter and the formatter are new per injection.
   */
  @CanIgnoreReturnValue
  private StatsView injectStatsView(StatsView instance) {
    StatsView_MembersInjector.injectPresenter(instance, getStatsPresenter());
    StatsView_MembersInjector.injectMoneyFormatter(instance, new MoneyFormatter());
    return instance;
  }

  @CanIgnoreReturnValue
  private OnboardingActivity injectOnboardingActivity(OnboardingActivity instance) {
    OnboardingActivity_MembersInjector.injectPresenter(instance, onboardingPresenterProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private SearchActivity injectSearchActivity(SearchActivity instance) {
    SearchActivity_MembersInjector.injectPresenter(instance, searchPresenterProvider.get());
    SearchActivity_MembersInjector.injectTransactionRepository(instance, Preconditions.checkNotNull(applicationComponent.transactionRepository(), "Cannot return null from a non-@Nullable component method"));
    SearchActivity_MembersInjector.injectFxRepository(instance, Preconditions.checkNotNull(applicationComponent.fxRepository(), "Cannot return null from a non-@Nullable component method"));
    SearchActivity_MembersInjector.injectMoneyFormatter(instance, new MoneyFormatter());
    SearchActivity_MembersInjector.injectIoScheduler(instance, Preconditions.checkNotNull(applicationComponent.ioScheduler(), "Cannot return null from a non-@Nullable component method"));
    SearchActivity_MembersInjector.injectUiScheduler(instance, Preconditions.checkNotNull(applicationComponent.uiScheduler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @CanIgnoreReturnValue
  private ResetPasswordActivity injectResetPasswordActivity(ResetPasswordActivity instance) {
    ResetPasswordActivity_MembersInjector.injectPresenter(instance, resetPasswordPresenterProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
    SettingsActivity_MembersInjector.injectPresenter(instance, settingsPresenterProvider.get());
    SettingsActivity_MembersInjector.injectUpgradeUiHelper(instance, Preconditions.checkNotNull(applicationComponent.premiumUpgradeUiHelper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @CanIgnoreReturnValue
  private EditCategoriesActivity injectEditCategoriesActivity(EditCategoriesActivity instance) {
    EditCategoriesActivity_MembersInjector.injectPresenter(instance, editCategoriesPresenterProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private CategoryActivity injectCategoryActivity(CategoryActivity instance) {
    CategoryActivity_MembersInjector.injectPresenter(instance, categoryPresenterProvider.get());
    return instance;
  }

  /**
   * Only the user session is written, so nothing else needs to resolve for this activity.
   */
  @CanIgnoreReturnValue
  private DeepLinkActivity injectDeepLinkActivity(DeepLinkActivity instance) {
    DeepLinkActivity_MembersInjector.injectUserSession(instance, Preconditions.checkNotNull(applicationComponent.userSession(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @CanIgnoreReturnValue
  private AddTravelerActivity injectAddTravelerActivity(AddTravelerActivity instance) {
    AddTravelerActivity_MembersInjector.injectPresenter(instance, addTravelerPresenterProvider.get());
    AddTravelerActivity_MembersInjector.injectUpgradeUiHelper(instance, Preconditions.checkNotNull(applicationComponent.premiumUpgradeUiHelper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @CanIgnoreReturnValue
  private EditTravelerActivity injectEditTravelerActivity(EditTravelerActivity instance) {
    EditTravelerActivity_MembersInjector.injectPresenter(instance, editTravelerPresenterProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private CurrencyActivity injectCurrencyActivity(CurrencyActivity instance) {
    CurrencyActivity_MembersInjector.injectPresenter(instance, currencyPresenterProvider.get());
    CurrencyActivity_MembersInjector.injectMoneyFormatter(instance, new MoneyFormatter());
    return instance;
  }

  /**
   * PurchasesHelper is passed both into the cached presenter through its provider and directly
   * into the activity, each obtained from applicationComponent.purchasesHelper().
   */
  @CanIgnoreReturnValue
  private PremiumSubscriptionsActivity injectPremiumSubscriptionsActivity(
      PremiumSubscriptionsActivity instance) {
    PremiumSubscriptionsActivity_MembersInjector.injectPresenter(instance, premiumSubscriptionsPresenterProvider.get());
    PremiumSubscriptionsActivity_MembersInjector.injectPurchasesHelper(instance, Preconditions.checkNotNull(applicationComponent.purchasesHelper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @CanIgnoreReturnValue
  private BudgetProgressView injectBudgetProgressView(BudgetProgressView instance) {
    BudgetProgressView_MembersInjector.injectPresenter(instance, getBudgetProgressPresenter());
    return instance;
  }

  /**
   * Three direct lookups and no presenter; each injection repeats all three application-component
   * calls.
   */
  @CanIgnoreReturnValue
  private RestorePurchaseActivity injectRestorePurchaseActivity(RestorePurchaseActivity instance) {
    RestorePurchaseActivity_MembersInjector.injectPurchasesHelper(instance, Preconditions.checkNotNull(applicationComponent.purchasesHelper(), "Cannot return null from a non-@Nullable component method"));
    RestorePurchaseActivity_MembersInjector.injectIoScheduler(instance, Preconditions.checkNotNull(applicationComponent.ioScheduler(), "Cannot return null from a non-@Nullable component method"));
    RestorePurchaseActivity_MembersInjector.injectUiScheduler(instance, Preconditions.checkNotNull(applicationComponent.uiScheduler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @CanIgnoreReturnValue
  private MapView injectMapView(MapView instance) {
    MapView_MembersInjector.injectPresenter(instance, getMapPresenter());
    return instance;
  }

  @CanIgnoreReturnValue
  private PlacesActivity injectPlacesActivity(PlacesActivity instance) {
    PlacesActivity_MembersInjector.injectPresenter(instance, placesPresenterProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private CategoryPickerView injectCategoryPickerView(CategoryPickerView instance) {
    CategoryPickerView_MembersInjector.injectPresenter(instance, categoryPickerPresenterProvider.get());
    CategoryPickerView_MembersInjector.injectUpgradeUiHelper(instance, Preconditions.checkNotNull(applicationComponent.premiumUpgradeUiHelper(), "Cannot return null from a non-@Nullable component method"));
    CategoryPickerView_MembersInjector.injectTransactionRepository(instance, Preconditions.checkNotNull(applicationComponent.transactionRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The only member written is a formatter, so nothing from the application component is touched.
   */
  @CanIgnoreReturnValue
  private RecurringExpenseDialog injectRecurringExpenseDialog(RecurringExpenseDialog instance) {
    RecurringExpenseDialog_MembersInjector.injectMoneyFormatter(instance, new MoneyFormatter());
    return instance;
  }

  @CanIgnoreReturnValue
  private SpendVsIncomeView injectSpendVsIncomeView(SpendVsIncomeView instance) {
    // The injector method for this view is named injectVsIncomePresenter, not injectPresenter; the
    // value is a new SpendVsIncomePresenter per view.
    SpendVsIncomeView_MembersInjector.injectVsIncomePresenter(instance, getSpendVsIncomePresenter());
    return instance;
  }

  @CanIgnoreReturnValue
  private LineChartView injectLineChartView(LineChartView instance) {
    LineChartView_MembersInjector.injectPresenter(instance, getLineChartPresenter());
    LineChartView_MembersInjector.injectMoneyFormatter(instance, new MoneyFormatter());
    return instance;
  }

  @CanIgnoreReturnValue
  private InsightsCardView injectInsightsCardView(InsightsCardView instance) {
    InsightsCardView_MembersInjector.injectPresenter(instance, getInsightsCardPresenter());
    return instance;
  }

  @CanIgnoreReturnValue
  private ConnectAccountActivity injectConnectAccountActivity(ConnectAccountActivity instance) {
    ConnectAccountActivity_MembersInjector.injectPresenter(instance, connectAccountPresenterProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PaymentMethodListActivity injectPaymentMethodListActivity(
      PaymentMethodListActivity instance) {
    PaymentMethodListActivity_MembersInjector.injectPresenter(instance, paymentMethodListPresenterProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private EditPaymentMethodActivity injectEditPaymentMethodActivity(
      EditPaymentMethodActivity instance) {
    // This injector method is named injectPresenterEdit; it receives the per-component cached
    // presenter.
    EditPaymentMethodActivity_MembersInjector.injectPresenterEdit(instance, editPaymentMethodPresenterProvider.get());
    return instance;
  }

  /**
   * Collects the two required inputs; setters return the builder for chaining and can be called in
   * either order.
   */
  public static final class Builder {
    private ViewModule viewModule;

    private ApplicationComponent applicationComponent;

    /**
     * Private so that instances come only from DaggerViewComponent.builder().
     */
    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException right here when given null, so a
     * null module is rejected before build().
     */
    public Builder viewModule(ViewModule viewModule) {
      this.viewModule = Preconditions.checkNotNull(viewModule);
      return this;
    }

    /**
     * Rejects null the same way; calling it again replaces the previously stored component.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * Each call returns a new component with its own DoubleCheck caches, so two builds from one
     * builder do not share presenters.
     */
    public ViewComponent build() {
      // Reached when viewModule(...) was never called; the message names the missing class by its
      // canonical name.
      if (viewModule == null) {
        throw new IllegalStateException(ViewModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      // Both inputs are known non-null here, because the setters reject null and the checks above
      // reject unset values.
      return new DaggerViewComponent(viewModule, applicationComponent);
    }
  }
}
