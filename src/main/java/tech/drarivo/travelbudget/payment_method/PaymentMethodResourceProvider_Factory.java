/*
 * Creates PaymentMethodResourceProvider objects, each built around a Context. get() pulls the
 * Context from the stored Provider on every call, create wraps a Provider in a new factory, and
 * newInstance uses a Context the caller already has.
 */
package tech.drarivo.travelbudget.payment_method;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentMethodResourceProvider_Factory
    implements Factory<PaymentMethodResourceProvider> {
  private final Provider<Context> contextProvider;

  public PaymentMethodResourceProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PaymentMethodResourceProvider get() {
    // Nothing is reused between calls, so each result is a separate resource provider.
    return new PaymentMethodResourceProvider(contextProvider.get());
  }

  public static PaymentMethodResourceProvider_Factory create(Provider<Context> contextProvider) {
    return new PaymentMethodResourceProvider_Factory(contextProvider);
  }

  public static PaymentMethodResourceProvider newInstance(
      Context context) {
    return new PaymentMethodResourceProvider(context);
  }
}
