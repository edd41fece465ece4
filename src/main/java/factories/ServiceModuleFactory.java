/*
 * Dagger-style factory that builds a ServiceModule from a Context and two n1.a_2 values taken from
 * providers. Each get call reads all three providers and constructs a new instance. The static
 * newInstance builds one directly.
 */
package factories;

import android.content.Context;

import f1.b_2;

import javax.inject.Provider;

public final class ServiceModuleFactory implements b_2<ServiceModule> {
  private final Provider<Context> contextProvider;

  private final Provider<n1.a_2> dependencyOneProvider;

  /**
   * Has the same type as dependencyOneProvider, so swapping the two providers compiles and
   * silently swaps the constructor arguments.
   */
  private final Provider<n1.a_2> dependencyTwoProvider;

  public ServiceModuleFactory(Provider<Context> contextProvider, Provider<n1.a_2> dependencyOneProvider,
      Provider<n1.a_2> dependencyTwoProvider) {
    this.contextProvider = contextProvider;
    this.dependencyOneProvider = dependencyOneProvider;
    this.dependencyTwoProvider = dependencyTwoProvider;
  }

  public static ServiceModuleFactory create(Provider<Context> contextProvider,
      Provider<n1.a_2> dependencyOneProvider, Provider<n1.a_2> dependencyTwoProvider) {
    return new ServiceModuleFactory(contextProvider, dependencyOneProvider, dependencyTwoProvider);
  }

  public static ServiceModule newInstance(Context context, n1.a_2 dependencyOne,
      n1.a_2 dependencyTwo) {
    return new ServiceModule(context, dependencyOne, dependencyTwo);
  }

  @Override
  public ServiceModule get() {
    // Arguments are passed in order, first dependency then second.
    return newInstance(contextProvider.get(), dependencyOneProvider.get(), dependencyTwoProvider.get());
  }
}
