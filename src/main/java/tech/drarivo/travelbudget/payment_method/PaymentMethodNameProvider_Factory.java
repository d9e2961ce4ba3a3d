/*
 * Makes PaymentMethodNameProvider objects that each receive a Context pulled from the stored
 * Provider. get() asks the Provider on every call, and newInstance takes the Context directly.
 */
package tech.drarivo.travelbudget.payment_method;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentMethodNameProvider_Factory
    implements Factory<PaymentMethodNameProvider> {
  private final Provider<Context> contextProvider;

  public PaymentMethodNameProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PaymentMethodNameProvider get() {
    // Each call creates a new name provider, and the Context it receives comes from the Provider
    // at that moment.
    return new PaymentMethodNameProvider(contextProvider.get());
  }

  public static PaymentMethodNameProvider_Factory create(Provider<Context> contextProvider) {
    return new PaymentMethodNameProvider_Factory(contextProvider);
  }

  public static PaymentMethodNameProvider newInstance(Context context) {
    return new PaymentMethodNameProvider(context);
  }
}
