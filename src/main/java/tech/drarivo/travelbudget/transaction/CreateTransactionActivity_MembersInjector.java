/*
 * Completes a CreateTransactionActivity after it has been created by setting its presenter,
 * transaction repository and premium upgrade UI helper fields. injectMembers reads each of the
 * three providers once and assigns the values in that order. The static inject methods perform the
 * individual assignments and can be called with values resolved some other way. The constructor
 * and create only store providers, so nothing is resolved until injectMembers runs.
 */
package tech.drarivo.travelbudget.transaction;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper;
import tech.drarivo.travelbudget.repositories.TransactionRepository;

public final class CreateTransactionActivity_MembersInjector implements MembersInjector<CreateTransactionActivity> {
  private final Provider<CreateTransactionPresenter> presenterProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider;

  public CreateTransactionActivity_MembersInjector(
      Provider<CreateTransactionPresenter> presenterProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider) {
    this.presenterProvider = presenterProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.upgradeUiHelperProvider = upgradeUiHelperProvider;
  }

  public static MembersInjector<CreateTransactionActivity> create(
      Provider<CreateTransactionPresenter> presenterProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider) {
    return new CreateTransactionActivity_MembersInjector(presenterProvider, transactionRepositoryProvider, upgradeUiHelperProvider);
  }

  @Override
  public void injectMembers(CreateTransactionActivity instance) {
    // Every call resolves all three providers again and overwrites whatever the activity already
    // held in these fields.
    injectPresenter(instance, presenterProvider.get());
    injectTransactionRepository(instance, transactionRepositoryProvider.get());
    injectUpgradeUiHelper(instance, upgradeUiHelperProvider.get());
  }

  public static void injectPresenter(CreateTransactionActivity instance,
      CreateTransactionPresenter presenter) {
    // These direct assignments need the three fields to be reachable from this package. A null
    // value is stored as is.
    instance.presenter = presenter;
  }

  public static void injectTransactionRepository(CreateTransactionActivity instance,
      TransactionRepository transactionRepository) {
    instance.transactionRepository = transactionRepository;
  }

  public static void injectUpgradeUiHelper(CreateTransactionActivity instance,
      PremiumUpgradeUiHelper upgradeUiHelper) {
    instance.upgradeUiHelper = upgradeUiHelper;
  }
}
