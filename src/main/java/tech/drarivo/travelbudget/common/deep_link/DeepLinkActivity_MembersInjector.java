/*
 * Injects a UserSession into a DeepLinkActivity by writing straight to its userSession field, so
 * that field cannot be private.
 */
package tech.drarivo.travelbudget.common.deep_link;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.UserSession;

public final class DeepLinkActivity_MembersInjector implements MembersInjector<DeepLinkActivity> {
  private final Provider<UserSession> userSessionProvider;

  public DeepLinkActivity_MembersInjector(Provider<UserSession> userSessionProvider) {
    this.userSessionProvider = userSessionProvider;
  }

  public static MembersInjector<DeepLinkActivity> create(Provider<UserSession> userSessionProvider) {
    return new DeepLinkActivity_MembersInjector(userSessionProvider);
  }

  @Override
  public void injectMembers(DeepLinkActivity instance) {
    // Asks the provider for a UserSession on every call; whether that is a shared or a fresh
    // instance depends on how the provider is scoped.
    injectUserSession(instance, userSessionProvider.get());
  }

  public static void injectUserSession(DeepLinkActivity instance, UserSession userSession) {
    instance.userSession = userSession;
  }
}
