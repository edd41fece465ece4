package factories;

import android.content.Context;

import f1.b_2;

/**
 * Creates a new ClientModule on every get(), resolving both providers each time.
 */
public final class ClientModuleFactory implements b_2<ClientModule> {
  private final z4.a_2<Context> contextProvider;

  private final z4.a_2<ServiceModule> dependencyProvider;

  public ClientModuleFactory(z4.a_2<Context> contextProvider,
      z4.a_2<ServiceModule> dependencyProvider) {
    this.contextProvider = contextProvider;
    this.dependencyProvider = dependencyProvider;
  }

  public static ClientModuleFactory create(z4.a_2<Context> contextProvider,
      z4.a_2<ServiceModule> dependencyProvider) {
    return new ClientModuleFactory(contextProvider, dependencyProvider);
  }

  /**
   * The dependency is typed Object and cast; anything other than a ServiceModule throws
   * ClassCastException.
   */
  public static ClientModule newInstance(Context context, Object dependency) {
    return new ClientModule(context, (ServiceModule) dependency);
  }

  @Override
  public ClientModule get() {
    return newInstance(contextProvider.get(), dependencyProvider.get());
  }
}
