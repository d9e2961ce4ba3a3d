/*
 * Assigns the vsIncomePresenter field of a SpendVsIncomeView that is already constructed, drawing
 * the value from the stored provider each time injectMembers runs. injectVsIncomePresenter
 * performs the same assignment with a presenter the caller passes in.
 */
package tech.drarivo.travelbudget.toolbar.metrics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SpendVsIncomeView_MembersInjector implements MembersInjector<SpendVsIncomeView> {
  private final Provider<SpendVsIncomePresenter> vsIncomePresenterProvider;

  public SpendVsIncomeView_MembersInjector(
      Provider<SpendVsIncomePresenter> vsIncomePresenterProvider) {
    this.vsIncomePresenterProvider = vsIncomePresenterProvider;
  }

  public static MembersInjector<SpendVsIncomeView> create(
      Provider<SpendVsIncomePresenter> vsIncomePresenterProvider) {
    return new SpendVsIncomeView_MembersInjector(vsIncomePresenterProvider);
  }

  @Override
  public void injectMembers(SpendVsIncomeView instance) {
    injectVsIncomePresenter(instance, vsIncomePresenterProvider.get());
  }

  public static void injectVsIncomePresenter(SpendVsIncomeView instance,
      SpendVsIncomePresenter vsIncomePresenter) {
    // Writes the field directly, so vsIncomePresenter must stay non-private for this package-level
    // access to compile.
    instance.vsIncomePresenter = vsIncomePresenter;
  }
}
