/*
 * Android application class that builds the Dagger component on first use, has DaggerApplication
 * inject appPreferences and logger from it, and logs launch, foreground and background events. The
 * steps in onCreate must keep their order: injection runs inside super.onCreate, and the getters
 * used after it throw until then. Registering with the process lifecycle ties onStart and onStop
 * to the whole app entering or leaving the foreground, not to any single activity.
 */
package com.belmevio.lightblueexplorer.common;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.log.EventSink;
import app.ui.AppPreferences;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class App extends DaggerApplication implements DefaultLifecycleObserver {
  /**
   * Set by member injection during super.onCreate and read through getAppPreferences, which throws
   * while it is still null.
   */
  public AppPreferences appPreferences;

  /**
   * Injected alongside appPreferences and read through getLogger.
   */
  public EventSink logger;

  /**
   * Built on the first getComponent() call, not at construction; the builder receives this App
   * through app.
   */
  private final Lazy<AppComponent> component = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<AppComponent>() {
    @Override
    public final AppComponent invoke() {
      return AppComponentImpl.builder()
              .app(App.this)
              .build();
    }
  });

  @Override
  public void onStart(@NonNull LifecycleOwner owner) {
    Intrinsics.checkNotNullParameter(owner, "owner");
    getLogger().logGeneric("App foregrounded");
  }

  @Override
  public void onStop(@NonNull LifecycleOwner owner) {
    Intrinsics.checkNotNullParameter(owner, "owner");
    getLogger().logGeneric("App backgrounded");
  }

  /**
   * The first call builds the component and later calls reuse it; LazyThreadSafetyMode.NONE puts
   * no lock around that first build.
   */
  private final AppComponent getComponent() {
    return component.getValue();
  }

  @Override
  protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
    // DaggerApplication calls this to get the injector that fills the two public fields.
    return getComponent();
  }

  /**
   * When the field is still null this reports "appPreferences" through
   * Intrinsics.throwUninitializedPropertyAccessException; the null return
   * is reached only if that call returns.
   */
  public final AppPreferences getAppPreferences() {
    AppPreferences preferences = this.appPreferences;
    if (preferences != null) {
      return preferences;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("appPreferences");
      return null;
    }
  }

  public final EventSink getLogger() {
    EventSink sink = this.logger;
    if (sink != null) {
      return sink;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("logger");
      return null;
    }
  }

  @Override
  public void onCreate() {
    // This step must come first, because DaggerApplication injects the fields here and the getters
    // below would throw before it.
    super.onCreate();
    // A tree is planted only when none exists, so a second DebugTree never prints every log line
    // twice.
    if (Timber.treeCount() == 0) {
      Timber.plant(new Timber.DebugTree());
    }
    // Registers this App as a lifecycle observer; onStart and onStop above do the logging.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    // Applies the stored night-mode value as the AppCompat default before any activity is created.
    AppCompatDelegate.setDefaultNightMode(this.getAppPreferences().getNightMode());
    this.getLogger().logGeneric("LightBlue® app launched");
  }
}
