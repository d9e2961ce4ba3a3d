/*
 * Fills the two injected fields of an existing DeleteImageWorker, an ImageService and a
 * TransactionRepository, from providers kept since construction. The constructor and create only
 * store the providers, and nothing is taken from them until injectMembers runs.
 */
package tech.drarivo.travelbudget.images;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.repositories.TransactionRepository;

public final class DeleteImageWorker_MembersInjector implements MembersInjector<DeleteImageWorker> {
  private final Provider<ImageService> imageServiceProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  public DeleteImageWorker_MembersInjector(Provider<ImageService> imageServiceProvider,
      Provider<TransactionRepository> transactionRepositoryProvider) {
    this.imageServiceProvider = imageServiceProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
  }

  public static MembersInjector<DeleteImageWorker> create(
      Provider<ImageService> imageServiceProvider,
      Provider<TransactionRepository> transactionRepositoryProvider) {
    return new DeleteImageWorker_MembersInjector(imageServiceProvider, transactionRepositoryProvider);
  }

  @Override
  public void injectMembers(DeleteImageWorker instance) {
    // Each injection asks the providers at that moment, so a worker injected twice may get
    // different objects if a provider returns new ones.
    injectImageService(instance, imageServiceProvider.get());
    injectTransactionRepository(instance, transactionRepositoryProvider.get());
  }

  /**
   * Static so that a caller already holding an ImageService can set the field without a provider.
   * It writes the field directly, so that field must stay visible within this package.
   */
  public static void injectImageService(DeleteImageWorker instance, ImageService imageService) {
    instance.imageService = imageService;
  }

  public static void injectTransactionRepository(DeleteImageWorker instance,
      TransactionRepository transactionRepository) {
    instance.transactionRepository = transactionRepository;
  }
}
