/*
 * Fills the two injectable fields of a RecurringEntriesWorker through Dagger's MembersInjector
 * interface. The constructor, or create, stores one Provider per field. injectMembers asks each
 * Provider for a value and hands it to the matching static setter, which writes the field
 * directly.
 */
package tech.drarivo.travelbudget.transaction.recurring;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.repositories.TransactionRepository;

@SuppressWarnings("QualifierInference")
public final class RecurringEntriesWorker_MembersInjector
    implements MembersInjector<RecurringEntriesWorker> {
  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  public RecurringEntriesWorker_MembersInjector(
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<UserSession> userSessionProvider) {
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
  }

  public static MembersInjector<RecurringEntriesWorker> create(
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<UserSession> userSessionProvider) {
    return new RecurringEntriesWorker_MembersInjector(transactionRepositoryProvider, userSessionProvider);
  }

  @Override
  public void injectMembers(RecurringEntriesWorker instance) {
    // Each injection calls get() on both providers again, so whether the worker shares an instance
    // with other objects depends on how each Provider is scoped.
    injectTransactionRepository(instance, transactionRepositoryProvider.get());
    injectUserSession(instance, userSessionProvider.get());
  }

  public static void injectTransactionRepository(RecurringEntriesWorker instance,
      TransactionRepository transactionRepository) {
    // Writing the field from this class needs the worker's field to be non-private and in this
    // package.
    instance.transactionRepository = transactionRepository;
  }

  public static void injectUserSession(RecurringEntriesWorker instance, UserSession userSession) {
    instance.userSession = userSession;
  }
}
