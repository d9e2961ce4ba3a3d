/*
 * Fills three fields of an existing CategoryPickerView: the presenter, the premium upgrade UI
 * helper and a transaction repository. injectMembers asks each provider once per call and assigns
 * the results in that order. The three static inject methods let callers assign any one field with
 * a value obtained elsewhere. The view must already exist, since nothing here constructs it.
 */
package tech.drarivo.travelbudget.transaction;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper;
import tech.drarivo.travelbudget.repositories.TransactionRepository;

public final class CategoryPickerView_MembersInjector implements MembersInjector<CategoryPickerView> {
  private final Provider<CategoryPickerPresenter> presenterProvider;

  private final Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  public CategoryPickerView_MembersInjector(Provider<CategoryPickerPresenter> presenterProvider,
      Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider,
      Provider<TransactionRepository> transactionRepositoryProvider) {
    this.presenterProvider = presenterProvider;
    this.upgradeUiHelperProvider = upgradeUiHelperProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
  }

  public static MembersInjector<CategoryPickerView> create(
      Provider<CategoryPickerPresenter> presenterProvider,
      Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider,
      Provider<TransactionRepository> transactionRepositoryProvider) {
    return new CategoryPickerView_MembersInjector(presenterProvider, upgradeUiHelperProvider, transactionRepositoryProvider);
  }

  @Override
  public void injectMembers(CategoryPickerView instance) {
    // Each provider is resolved only when injectMembers runs, so a second call on the same view
    // replaces all three fields with fresh provider values.
    injectPresenter(instance, presenterProvider.get());
    injectUpgradeUiHelper(instance, upgradeUiHelperProvider.get());
    injectTransactionRepository(instance, transactionRepositoryProvider.get());
  }

  public static void injectPresenter(CategoryPickerView instance,
      CategoryPickerPresenter presenter) {
    // Plain field write with no null check; the fields must be visible in this package.
    instance.presenter = presenter;
  }

  public static void injectUpgradeUiHelper(CategoryPickerView instance,
      PremiumUpgradeUiHelper upgradeUiHelper) {
    instance.upgradeUiHelper = upgradeUiHelper;
  }

  public static void injectTransactionRepository(CategoryPickerView instance,
      TransactionRepository transactionRepository) {
    instance.transactionRepository = transactionRepository;
  }
}
