/*
 * Supplies the one injectable field of a RecurringExpenseDialog. On each injectMembers call the
 * stored Provider is asked for a MoneyFormatter, and the static setter writes it straight into the
 * dialog's field.
 */
package tech.drarivo.travelbudget.transaction.recurring;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.util.MoneyFormatter;

@SuppressWarnings("QualifierInference")
public final class RecurringExpenseDialog_MembersInjector
    implements MembersInjector<RecurringExpenseDialog> {
  private final Provider<MoneyFormatter> moneyFormatterProvider;

  public RecurringExpenseDialog_MembersInjector(
      Provider<MoneyFormatter> moneyFormatterProvider) {
    this.moneyFormatterProvider = moneyFormatterProvider;
  }

  public static MembersInjector<RecurringExpenseDialog> create(
      Provider<MoneyFormatter> moneyFormatterProvider) {
    return new RecurringExpenseDialog_MembersInjector(moneyFormatterProvider);
  }

  @Override
  public void injectMembers(RecurringExpenseDialog instance) {
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
  }

  public static void injectMoneyFormatter(RecurringExpenseDialog instance,
      MoneyFormatter moneyFormatter) {
    // Can also be called on its own to set the formatter without going through a Provider.
    instance.moneyFormatter = moneyFormatter;
  }
}
