/*
 * Sets the presenter field of a BudgetProgressView that already exists, taking the value from the
 * stored provider. injectPresenter does the same assignment with a presenter obtained elsewhere.
 */
package tech.drarivo.travelbudget.toolbar.metrics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BudgetProgressView_MembersInjector implements MembersInjector<BudgetProgressView> {
  private final Provider<BudgetProgressPresenter> presenterProvider;

  public BudgetProgressView_MembersInjector(Provider<BudgetProgressPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BudgetProgressView> create(
      Provider<BudgetProgressPresenter> presenterProvider) {
    return new BudgetProgressView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BudgetProgressView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(BudgetProgressView instance,
      BudgetProgressPresenter presenter) {
    // This direct field assignment needs presenter to be visible within this package.
    instance.presenter = presenter;
  }
}
