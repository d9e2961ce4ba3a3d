/*
 * Builds CurrencyPresenter instances for Dagger from four providers: FxRepository, MoneyFormatter,
 * TripRepository and UserSession. get() draws one value from every provider on each call and
 * passes them to the constructor in that fixed order. create wraps the providers once, and
 * newInstance calls the constructor with dependencies the caller already holds.
 */
package tech.drarivo.travelbudget.select_currency;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.fx.FxRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.util.MoneyFormatter;

public final class CurrencyPresenter_Factory implements Factory<CurrencyPresenter> {
  private final Provider<FxRepository> fxRepositoryProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  /**
   * Only stores the providers; nothing is resolved until get() runs.
   */
  public CurrencyPresenter_Factory(Provider<FxRepository> fxRepositoryProvider,
      Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<TripRepository> tripRepositoryProvider, Provider<UserSession> userSessionProvider) {
    this.fxRepositoryProvider = fxRepositoryProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
  }

  @Override
  public CurrencyPresenter get() {
    // Each call returns a new presenter; whether two presenters share a dependency depends on how
    // that dependency's provider is scoped.
    return new CurrencyPresenter(fxRepositoryProvider.get(), moneyFormatterProvider.get(),
        tripRepositoryProvider.get(), userSessionProvider.get());
  }

  public static CurrencyPresenter_Factory create(Provider<FxRepository> fxRepositoryProvider,
      Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<TripRepository> tripRepositoryProvider, Provider<UserSession> userSessionProvider) {
    return new CurrencyPresenter_Factory(fxRepositoryProvider, moneyFormatterProvider, tripRepositoryProvider, userSessionProvider);
  }

  /**
   * Calls the constructor directly with the given objects and touches no provider.
   */
  public static CurrencyPresenter newInstance(FxRepository fxRepository,
      MoneyFormatter moneyFormatter, TripRepository tripRepository, UserSession userSession) {
    return new CurrencyPresenter(fxRepository, moneyFormatter, tripRepository, userSession);
  }
}
