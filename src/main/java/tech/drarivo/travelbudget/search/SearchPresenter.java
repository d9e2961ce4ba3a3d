/*
 * Supplies the search screen's data. Each bind method stores the View, follows the current user's
 * active trip, and skips emissions where no trip is set. It then switches to a transaction query
 * for that trip and sends each result, with a display currency, to the view. The filtered variants
 * also set the title synchronously, and the category variant also sets the toolbar colour. All
 * subscriptions live in one CompositeDisposable that unbindView clears. onTransactionClicked looks
 * up the active trip synchronously at click time.
 */
package tech.drarivo.travelbudget.search;

import android.util.Pair;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.realm.RealmResults;

import java.util.Currency;

import javax.inject.Inject;

import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.extension.Timespan;
import tech.drarivo.travelbudget.common.injection.view.PerView;
import tech.drarivo.travelbudget.model.Category;
import tech.drarivo.travelbudget.model.PaymentMethod;
import tech.drarivo.travelbudget.model.Transaction;
import tech.drarivo.travelbudget.model.TravelerKt;
import tech.drarivo.travelbudget.model.Trip;
import tech.drarivo.travelbudget.repositories.CategoryRepository;
import tech.drarivo.travelbudget.repositories.CountryRepository;
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TravelerRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.util.CurrencyUtilsKt;

@PerView
class SearchPresenter {
  /**
   * SearchActivity implements this interface. setCategoryName also serves as the title setter for
   * traveler and country searches.
   */
  interface View {
    void setCategoryName(String categoryName);

    void setTransactions(Currency currency, RealmResults<Transaction> transactionsInCurrentTrip);

    void showLoadingDialog();

    void hideLoadingDialog();

    void showUnknownError();

    void setToolbarColor(int color);

    void startTransactionDetailsActivity(String transactionId, String tripId);

    void setPaymentMethodName(PaymentMethod paymentMethod);

    void setTitleCash();

    void setTitleCreditCard();
  }

  /**
   * Holds the subscription of every bind call. clear() disposes them but leaves the container
   * usable, so a later bind can add to it again.
   */
  private final CompositeDisposable subscriptions = new CompositeDisposable();
  private final TransactionRepository transactionRepository;
  private final CategoryRepository categoryRepository;
  private final PaymentMethodRepository paymentMethodRepository;
  private final TripRepository tripRepository;
  private final TravelerRepository travelerRepository;
  private final CountryRepository countryRepository;
  private final UserSession userSession;

  /**
   * Set by each bind method and read by onTransactionClicked; it is null before any bind.
   */
  private View view;

  @Inject
  SearchPresenter(
      TripRepository tripRepository,
      TravelerRepository travelerRepository,
      TransactionRepository transactionRepository,
      CategoryRepository categoryRepository,
      CountryRepository countryRepository,
      UserSession userSession,
      PaymentMethodRepository paymentMethodRepository) {
    this.tripRepository = tripRepository;
    this.travelerRepository = travelerRepository;
    this.transactionRepository = transactionRepository;
    this.categoryRepository = categoryRepository;
    this.countryRepository = countryRepository;
    this.userSession = userSession;
    this.paymentMethodRepository = paymentMethodRepository;
  }

  void bindView(View view) {
    this.view = view;
    // The filter blocks the stream until a trip is set. switchMap disposes the previous
    // transaction query whenever the active trip changes, so only the newest trip's results reach
    // the view.
    Disposable disposable =
        tripRepository
            .getActiveTrip(userSession.getCurrentUserId())
            .filter(TripRepository.Maybe::isSet)
            .map(maybeTrip -> maybeTrip.getValue().getUid())
            .switchMap(transactionRepository::getTransactions)
            .subscribe(
                transactions -> {
                  // An empty list falls back to the device default currency. Otherwise the first
                  // transaction's home currency is used for the whole list; for example, if the
                  // first entry is in EUR, every row is shown against EUR.
                  Currency currency =
                      transactions.isEmpty()
                          ? CurrencyUtilsKt.getDeviceDefaultCurrency()
                          : transactions.get(0).getHomeCurrency();
                  view.setTransactions(currency, transactions);
                });
    subscriptions.add(disposable);
  }

  public void bindView(View view, String categoryId, Timespan timespan) {
    this.view = view;
    Disposable disposable =
        tripRepository
            .getActiveTrip(userSession.getCurrentUserId())
            .filter(TripRepository.Maybe::isSet)
            .map(maybeTrip -> maybeTrip.getValue())
            .switchMap(
                (trip) ->
                    transactionRepository.getTransactionsForCategory(trip, categoryId, timespan))
            .subscribe(
                transactions -> {
                  Currency currency =
                      transactions.isEmpty()
                          ? CurrencyUtilsKt.getDeviceDefaultCurrency()
                          : transactions.get(0).getHomeCurrency();
                  view.setTransactions(currency, transactions);
                });
    subscriptions.add(disposable);
    // This lookup runs on the calling thread right after subscribing, independent of the trip
    // stream, so title and colour appear even before any transactions arrive.
    Category category = categoryRepository.getCategory(categoryId);
    view.setToolbarColor(category.getColor());
    view.setCategoryName(category.getName());
  }

  void bindViewUser(View view, String userId, Timespan timespan) {
    this.view = view;
    Disposable disposable =
        tripRepository
            .getActiveTrip(userSession.getCurrentUserId())
            .filter(TripRepository.Maybe::isSet)
            .map(maybeTrip -> maybeTrip.getValue())
            .switchMap(
                (trip) -> transactionRepository.getTransactionsForUser(trip, userId, timespan))
            .subscribe(
                transactions -> {
                  Currency currency =
                      transactions.isEmpty()
                          ? CurrencyUtilsKt.getDeviceDefaultCurrency()
                          : transactions.get(0).getHomeCurrency();
                  view.setTransactions(currency, transactions);
                });
    subscriptions.add(disposable);
    // The traveler is fetched synchronously, and their name or email becomes the screen title
    // through setCategoryName.
    String userNameOrEmail =
        TravelerKt.getUserNameOrEmail(travelerRepository.getTravelerByUserIdSync(userId));
    view.setCategoryName(userNameOrEmail);
  }

  void bindViewPaymentMethod(View view, String paymentMethodId, Timespan timespan) {
    this.view = view;
    Disposable disposable =
        tripRepository
            .getActiveTrip(userSession.getCurrentUserId())
            .filter(TripRepository.Maybe::isSet)
            .map(maybeTrip -> maybeTrip.getValue())
            .switchMap(
                (trip) ->
                    transactionRepository
                        .getTransactionsForPaymentMethod(trip, paymentMethodId, timespan)
                        .map(transactionList -> new Pair<>(trip, transactionList)))
            .subscribe(
                tripTransactionsPair -> {
                  RealmResults<Transaction> transactions = tripTransactionsPair.second;
                  Trip trip = tripTransactionsPair.first;
                  Currency currency =
                      transactions.isEmpty()
                          ? CurrencyUtilsKt.getDeviceDefaultCurrency()
                          : transactions.get(0).getHomeCurrency();
                  view.setTransactions(currency, transactions);
                });
    subscriptions.add(disposable);
    // The whole PaymentMethod goes to the view, which derives a localized name from it.
    PaymentMethod paymentMethod = paymentMethodRepository.getPaymentMethod(paymentMethodId);
    view.setPaymentMethodName(paymentMethod);
  }

  void bindViewCountry(View view, String countryCode, Timespan timespan) {
    this.view = view;
    Disposable disposable =
        tripRepository
            .getActiveTrip(userSession.getCurrentUserId())
            .filter(TripRepository.Maybe::isSet)
            .map((maybeTrip) -> maybeTrip.getValue())
            .switchMap(
                (trip) -> transactionRepository.getTransactionsForCountry(trip, countryCode, timespan))
            .subscribe(
                transactions -> {
                  Currency currency =
                      transactions.isEmpty()
                          ? CurrencyUtilsKt.getDeviceDefaultCurrency()
                          : transactions.get(0).getHomeCurrency();
                  view.setTransactions(currency, transactions);
                });
    subscriptions.add(disposable);
    // The country's name is looked up synchronously by code and shown as the title.
    view.setCategoryName(countryRepository.getCountryByCodeSync(countryCode).getName());
  }

  void unbindView() {
    // Disposes every active trip subscription so that no further setTransactions calls reach the
    // view.
    subscriptions.clear();
  }

  public void onTransactionClicked(String transactionId) {
    // The active trip is read at click time; if there is none, the click is ignored.
    Trip trip = tripRepository.getActiveTripSync(userSession.getCurrentUserId());
    if (trip != null) view.startTransactionDetailsActivity(transactionId, trip.getUid());
  }
}
