/*
 * Dagger-style factory that builds a ClientModule from a Context and a ServiceModule taken from
 * providers. Each get call asks both providers and constructs a new instance, with no caching. The
 * static newInstance builds one directly.
 */
package factories;

import android.content.Context;

import f1.b_2;

import javax.inject.Provider;

public final class ClientModuleFactory implements b_2<ClientModule> {
  private final Provider<Context> contextProvider;

  private final Provider<ServiceModule> dependencyProvider;

  public ClientModuleFactory(Provider<Context> contextProvider,
      Provider<ServiceModule> dependencyProvider) {
    this.contextProvider = contextProvider;
    this.dependencyProvider = dependencyProvider;
  }

  public static ClientModuleFactory create(Provider<Context> contextProvider,
      Provider<ServiceModule> dependencyProvider) {
    return new ClientModuleFactory(contextProvider, dependencyProvider);
  }

  public static ClientModule newInstance(Context context, Object dependency) {
    // The dependency arrives as Object and is cast, so any other type throws ClassCastException.
    return new ClientModule(context, (ServiceModule) dependency);
  }

  @Override
  public ClientModule get() {
    return newInstance(contextProvider.get(), dependencyProvider.get());
  }
}
