/*
 * Sets the presenter field of a NewTripActivity from a stored Provider: injectMembers fetches one
 * presenter per call and passes it to the static setter, which assigns the field directly.
 */
package tech.drarivo.travelbudget.trip;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("QualifierInference")
public final class NewTripActivity_MembersInjector implements MembersInjector<NewTripActivity> {
  private final Provider<NewTripPresenter> presenterProvider;

  public NewTripActivity_MembersInjector(Provider<NewTripPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NewTripActivity> create(
      Provider<NewTripPresenter> presenterProvider) {
    return new NewTripActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(NewTripActivity instance) {
    // For a recreated activity this yields whatever the Provider gives at that time.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(NewTripActivity instance, NewTripPresenter presenter) {
    instance.presenter = presenter;
  }
}
