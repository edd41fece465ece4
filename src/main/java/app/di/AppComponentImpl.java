/*
 * Assembles the dependency graph for the App and for every screen listed in its injector map. A
 * caller gets a builder, supplies the App, and build() runs initializeProviders, which creates one
 * provider per shared service and one per screen subcomponent factory. inject(App) then hands the
 * App a DispatchingAndroidInjector built from the class-keyed map. When a screen is later injected
 * through it, the factory for that screen's exact class creates a subcomponent, and that
 * subcomponent fills the screen's fields from this component's providers. The service providers
 * are wrapped in DoubleCheck, so all screens served by one component share the same service
 * instances.
 */
package app.di;

import android.content.Context;

import com.belmevio.lightblueexplorer.AboutActivity;
import com.belmevio.lightblueexplorer.AcknowledgementsActivity;
import com.belmevio.lightblueexplorer.CharacteristicDetailActivity;
import com.belmevio.lightblueexplorer.DeviceCapabilitiesActivity;
import com.belmevio.lightblueexplorer.DeviceDetailActivity;
import com.belmevio.lightblueexplorer.LaunchActivity;
import com.belmevio.lightblueexplorer.LogActivity;
import com.belmevio.lightblueexplorer.MainActivity;
import com.belmevio.lightblueexplorer.MicrochipActivity;
import com.belmevio.lightblueexplorer.OnboardingActivity;
import com.belmevio.lightblueexplorer.PrivacyPolicyActivity;
import com.belmevio.lightblueexplorer.SettingsActivity;
import com.belmevio.lightblueexplorer.common.App;

import app.scan.AboutActivityInjector;
import app.scan.CharacteristicDetailActivityInjector;
import app.scan.DeviceDetailActivityInjector;
import app.scan.DeviceListFragment;
import app.scan.DeviceListFragmentInjector;
import app.scan.LaunchActivityInjector;
import app.scan.LearningResourcesFragment;
import app.scan.LogActivityInjector;
import app.scan.MainActivityInjector;
import app.scan.MicrochipActivityInjector;
import app.scan.OnboardingActivityInjector;
import app.scan.ScanFragment;
import app.scan.ScanFragmentInjector;
import app.scan.SettingsActivityInjector;

import app.analytics.LightBlueAnalytics;
import app.base.BleService;
import app.log.EventSink;
import com.belmevio.lightblueexplorer.network.MailChimpService;
import app.ui.AppInjector;
import app.ui.AppPreferences;
import app.ui.BaseActivityInjector;
import ble.gatt.GattManager;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

/**
 * The raw (Provider) casts in createActivityInjectorMap need these suppressions: each field's
 * declared Provider type differs from Provider<AndroidInjector.Factory<?>>, and Java generics are
 * invariant, so the casts go through a raw, unchecked conversion.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppComponentImpl implements AppComponent {
  // Captured by the anonymous providers in initializeProviders and passed to each subcomponent
  // factory, so every subcomponent reads its services from this same component rather than from a
  // separate graph.
  private final AppComponentImpl appComponentImpl = this;

  // Kept as the plain App so injectScan can hand it straight to ScanFragment without calling
  // appProvider; it is set once in the constructor, before any provider exists.
  private final App application;

  // Each of the fifteen factory providers declared from here on returns a new factory object on
  // every get(); nothing caches them, and each factory keeps only a reference to this component.
  private Provider<LaunchSubcomponent.Factory> launchActivitySubcomponentFactoryProvider;

  private Provider<OnboardingSubcomponent.Factory> onboardingActivitySubcomponentFactoryProvider;

  private Provider<MainSubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

  // The scan, device list and learning resources entries serve fragments rather than activities,
  // so their subcomponents inject through DaggerFragment_MembersInjector.
  private Provider<ScanSubcomponent.Factory> scanSubcomponentFactoryProvider;

  private Provider<DeviceListSubcomponent.Factory> deviceListSubcomponentFactoryProvider;

  private Provider<LearningResourcesSubcomponent.Factory> learningResourcesSubcomponentFactoryProvider;

  private Provider<MicrochipSubcomponent.Factory> microchipSubcomponentFactoryProvider;

  private Provider<DeviceDetailSubcomponent.Factory> deviceDetailSubcomponentFactoryProvider;

  private Provider<CharacteristicDetailSubcomponent.Factory> characteristicDetailSubcomponentFactoryProvider;

  private Provider<LogSubcomponent.Factory> logSubcomponentFactoryProvider;

  private Provider<AboutSubcomponent.Factory> aboutSubcomponentFactoryProvider;

  private Provider<AcknowledgementsSubcomponent.Factory> acknowledgementsSubcomponentFactoryProvider;

  private Provider<PrivacyPolicySubcomponent.Factory> privacyPolicySubcomponentFactoryProvider;

  private Provider<SettingsSubcomponent.Factory> settingsSubcomponentFactoryProvider;

  private Provider<DeviceCapabilitiesSubcomponent.Factory> deviceCapabilitiesSubcomponentFactoryProvider;

  // GattManagerModule and BleServiceModule take this provider as input, so it must be assigned
  // before them.
  private Provider<EventSink> eventSinkProvider;

  // Wraps the builder's App with InstanceFactory, which returns that one object on every get();
  // ContextModule, GattManagerModule, AnalyticsModule and BleServiceModule each take this
  // provider.
  private Provider<App> appProvider;

  // Derived from appProvider and passed only to PreferencesModule, so it has to be assigned before
  // preferencesProvider.
  private Provider<Context> contextProvider;

  // One AppPreferences shared by the App and by the launch, onboarding, scan, microchip and
  // settings screens.
  private Provider<AppPreferences> preferencesProvider;

  // Every activity that goes through BaseActivityInjector receives this value as its connection
  // manager.
  private Provider<GattManager> gattManagerProvider;

  // Read by the main, scan, microchip, device detail, characteristic detail, log, about and
  // settings screens; injectApp does not read it.
  private Provider<LightBlueAnalytics> lightBlueAnalyticsProvider;

  // Built from a module that takes no inputs, and read only by injectScan.
  private Provider<MailChimpService> mailChimpServiceProvider;

  // Read only by injectScan, where it fills the fragment's scan manager member; it is built from
  // the App provider and the shared EventSink provider.
  private Provider<BleService> bleServiceProvider;

  // Private, so builder().build() is the only way in, and build() has already rejected a missing
  // App. Every provider field is assigned before the constructor returns, so no later inject call
  // can find one of them null.
  private AppComponentImpl(App applicationArg) {
    this.application = applicationArg;
    initializeProviders(applicationArg);
  }

  // Builds a new DispatchingAndroidInjector, and a new fifteen-entry map, on each call, so the App
  // and each injected screen get separate injector objects backed by the same factory providers.
  // The second argument is an empty map, so only the class-keyed entries are in effect.
  private DispatchingAndroidInjector<Object> createInjectorMap() {
    return DispatchingAndroidInjector_Factory.newInstance(createActivityInjectorMap(), Collections.emptyMap());
  }

  // Each builder yields an independent component with its own DoubleCheck-held services, so
  // building two components gives two GattManager instances, two EventSinks and so on.
  public static AppComponent.Builder builder() {
    return new AppComponentBuilder();
  }

  // Assignment order follows the data dependencies. The module factories receive provider objects
  // as arguments, so any provider passed to a create call must already be assigned at that point.
  // The screen factory providers can come first because they depend only on appComponentImpl,
  // which is set during field initialization.
  private void initializeProviders(final App applicationArg) {
    // The factory is built lazily, when the dispatching injector looks up LaunchActivity, and a
    // new one is built on each lookup.
    this.launchActivitySubcomponentFactoryProvider = new Provider<LaunchSubcomponent.Factory>() {
      @Override
      public LaunchSubcomponent.Factory get() {
        return new LaunchSubcomponentFactory(appComponentImpl);
      }
    };
    this.onboardingActivitySubcomponentFactoryProvider = new Provider<OnboardingSubcomponent.Factory>() {
      @Override
      public OnboardingSubcomponent.Factory get() {
        return new OnboardingSubcomponentFactory(appComponentImpl);
      }
    };
    this.mainActivitySubcomponentFactoryProvider = new Provider<MainSubcomponent.Factory>() {
      @Override
      public MainSubcomponent.Factory get() {
        return new MainSubcomponentFactory(appComponentImpl);
      }
    };
    this.scanSubcomponentFactoryProvider = new Provider<ScanSubcomponent.Factory>() {
      @Override
      public ScanSubcomponent.Factory get() {
        return new ScanSubcomponentFactory(appComponentImpl);
      }
    };
    this.deviceListSubcomponentFactoryProvider = new Provider<DeviceListSubcomponent.Factory>() {
      @Override
      public DeviceListSubcomponent.Factory get() {
        return new DeviceListSubcomponentFactory(appComponentImpl);
      }
    };
    this.learningResourcesSubcomponentFactoryProvider = new Provider<LearningResourcesSubcomponent.Factory>() {
      @Override
      public LearningResourcesSubcomponent.Factory get() {
        return new LearningResourcesSubcomponentFactory(appComponentImpl);
      }
    };
    this.microchipSubcomponentFactoryProvider = new Provider<MicrochipSubcomponent.Factory>() {
      @Override
      public MicrochipSubcomponent.Factory get() {
        return new MicrochipSubcomponentFactory(appComponentImpl);
      }
    };
    this.deviceDetailSubcomponentFactoryProvider = new Provider<DeviceDetailSubcomponent.Factory>() {
      @Override
      public DeviceDetailSubcomponent.Factory get() {
        return new DeviceDetailSubcomponentFactory(appComponentImpl);
      }
    };
    this.characteristicDetailSubcomponentFactoryProvider = new Provider<CharacteristicDetailSubcomponent.Factory>() {
      @Override
      public CharacteristicDetailSubcomponent.Factory get() {
        return new CharacteristicDetailSubcomponentFactory(appComponentImpl);
      }
    };
    this.logSubcomponentFactoryProvider = new Provider<LogSubcomponent.Factory>() {
      @Override
      public LogSubcomponent.Factory get() {
        return new LogSubcomponentFactory(appComponentImpl);
      }
    };
    this.aboutSubcomponentFactoryProvider = new Provider<AboutSubcomponent.Factory>() {
      @Override
      public AboutSubcomponent.Factory get() {
        return new AboutSubcomponentFactory(appComponentImpl);
      }
    };
    this.acknowledgementsSubcomponentFactoryProvider = new Provider<AcknowledgementsSubcomponent.Factory>() {
      @Override
      public AcknowledgementsSubcomponent.Factory get() {
        return new AcknowledgementsSubcomponentFactory(appComponentImpl);
      }
    };
    this.privacyPolicySubcomponentFactoryProvider = new Provider<PrivacyPolicySubcomponent.Factory>() {
      @Override
      public PrivacyPolicySubcomponent.Factory get() {
        return new PrivacyPolicySubcomponentFactory(appComponentImpl);
      }
    };
    this.settingsSubcomponentFactoryProvider = new Provider<SettingsSubcomponent.Factory>() {
      @Override
      public SettingsSubcomponent.Factory get() {
        return new SettingsSubcomponentFactory(appComponentImpl);
      }
    };
    this.deviceCapabilitiesSubcomponentFactoryProvider = new Provider<DeviceCapabilitiesSubcomponent.Factory>() {
      @Override
      public DeviceCapabilitiesSubcomponent.Factory get() {
        return new DeviceCapabilitiesSubcomponentFactory(appComponentImpl);
      }
    };
    // DoubleCheck.provider keeps the first successful result and returns it on every later get(),
    // so each service wrapped this way exists once for the lifetime of this component, however
    // many screens ask for it.
    this.eventSinkProvider = DoubleCheck.provider(EventSinkModule.create());
    // Not wrapped in DoubleCheck because InstanceFactory already returns the single App it was
    // given.
    this.appProvider = InstanceFactory.create(applicationArg);
    // ContextModule does not run here; it runs on the first get(), which happens when preferences
    // are first requested.
    this.contextProvider = DoubleCheck.provider(ContextModule.create(appProvider));
    // Must stay after the contextProvider assignment because it is handed that provider object.
    this.preferencesProvider = DoubleCheck.provider(PreferencesModule.create(contextProvider));
    // Receives the same eventSinkProvider that injectApp reads, so the connection manager and the
    // App are given one logger source.
    this.gattManagerProvider = DoubleCheck.provider(GattManagerModule.create(appProvider, eventSinkProvider));
    // Takes only the App provider, so it could move anywhere after appProvider is assigned.
    this.lightBlueAnalyticsProvider = DoubleCheck.provider(AnalyticsModule.create(appProvider));
    // Has no inputs, so its position in this sequence is free.
    this.mailChimpServiceProvider = DoubleCheck.provider(MailChimpModule.create());
    // Lazy like the others: with DoubleCheck, the BleService is not constructed until injectScan
    // first calls get().
    this.bleServiceProvider = DoubleCheck.provider(BleServiceModule.create(appProvider, eventSinkProvider));
  }

  // The injector map goes in before the logger and preferences fields. The same instance that was
  // passed in is returned.
  private App injectApp(App instance) {
    // The DispatchingAndroidInjector stored in the DaggerApplication field is what the App hands
    // out when screens ask to be injected; without it, no screen subcomponent would be reached.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, createInjectorMap());
    // If GattManager or BleService creation has not already triggered it, the EventSink is created
    // here; the same instance later reaches the scan, microchip, device detail and log screens.
    AppInjector.injectLogger(instance, eventSinkProvider.get());
    // The first preferences get() runs ContextModule and then PreferencesModule, in that order,
    // and both results are kept afterwards.
    AppInjector.injectAppPreferences(instance, preferencesProvider.get());
    // Returned only so the method can be chained; inject discards the value because the caller
    // already holds the App.
    return instance;
  }

  // Maps each injectable activity and fragment class to its subcomponent factory.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> createActivityInjectorMap() {
    // The size hint 15 matches the fifteen put calls, so keep them in step when adding a screen.
    // The dispatching injector looks entries up by the exact runtime class, so a subclass of a
    // listed screen does not match its parent's entry and its injection fails with
    // IllegalArgumentException.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(15)
        .put(LaunchActivity.class, (Provider) launchActivitySubcomponentFactoryProvider)
        .put(OnboardingActivity.class, (Provider) onboardingActivitySubcomponentFactoryProvider)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider)
        .put(ScanFragment.class, (Provider) scanSubcomponentFactoryProvider)
        .put(DeviceListFragment.class, (Provider) deviceListSubcomponentFactoryProvider)
        .put(LearningResourcesFragment.class, (Provider) learningResourcesSubcomponentFactoryProvider)
        .put(MicrochipActivity.class, (Provider) microchipSubcomponentFactoryProvider)
        .put(DeviceDetailActivity.class, (Provider) deviceDetailSubcomponentFactoryProvider)
        .put(CharacteristicDetailActivity.class, (Provider) characteristicDetailSubcomponentFactoryProvider)
        .put(LogActivity.class, (Provider) logSubcomponentFactoryProvider)
        .put(AboutActivity.class, (Provider) aboutSubcomponentFactoryProvider)
        .put(AcknowledgementsActivity.class, (Provider) acknowledgementsSubcomponentFactoryProvider)
        .put(PrivacyPolicyActivity.class, (Provider) privacyPolicySubcomponentFactoryProvider)
        .put(SettingsActivity.class, (Provider) settingsSubcomponentFactoryProvider)
        .put(DeviceCapabilitiesActivity.class, (Provider) deviceCapabilitiesSubcomponentFactoryProvider)
    .build();
  }

  // Public injection entry for the App; the component does not keep the App beyond the reference
  // it already stores from construction.
  @Override
  public void inject(App app) {
    injectApp(app);
  }

  // Holds the App between app() and build(). If app() was never called, build() passes a null
  // field to Preconditions.checkBuilderRequirement together with App.class before it constructs the component.
  private static final class AppComponentBuilder implements AppComponent.Builder {
    private App app;

    /**
     * A null App fails immediately with NullPointerException from checkNotNull, so a bad argument
     * surfaces here rather than at build().
     */
    @Override
    public AppComponentBuilder app(App app) {
      this.app = Preconditions.checkNotNull(app);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException naming App when app() was skipped; calling app() twice keeps
      // only the last value.
      Preconditions.checkBuilderRequirement(app, App.class);
      // Each build() constructs a new component, so calling it twice on one builder yields two
      // graphs that share the App but not any DoubleCheck-held service.
      return new AppComponentImpl(app);
    }
  }

  // Each factory class from here on follows one shape: it carries the parent component and, in
  // create, rejects a null screen with NullPointerException before building the matching
  // subcomponent.
  private static final class LaunchSubcomponentFactory implements LaunchSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private LaunchSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public LaunchSubcomponent create(LaunchActivity instance) {
      // The activity is only checked here; injection into it happens afterwards, when the
      // dispatching injector calls inject on the returned subcomponent with the same activity.
      Preconditions.checkNotNull(instance);
      return new LaunchSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Reached through onboardingActivitySubcomponentFactoryProvider when an OnboardingActivity asks
  // the App for injection.
  private static final class OnboardingSubcomponentFactory implements OnboardingSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private OnboardingSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public OnboardingSubcomponent create(OnboardingActivity instance) {
      Preconditions.checkNotNull(instance);
      return new OnboardingSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Reached when a MainActivity asks the App for injection.
  private static final class MainSubcomponentFactory implements MainSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MainSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MainSubcomponent create(MainActivity instance) {
      Preconditions.checkNotNull(instance);
      return new MainSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Serves a fragment; a null ScanFragment fails in create before any service provider is touched.
  private static final class ScanSubcomponentFactory implements ScanSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ScanSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ScanSubcomponent create(ScanFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ScanSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Serves DeviceListFragment; like the other factories, it builds a new subcomponent on every
  // create call.
  private static final class DeviceListSubcomponentFactory implements DeviceListSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private DeviceListSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public DeviceListSubcomponent create(DeviceListFragment instance) {
      Preconditions.checkNotNull(instance);
      return new DeviceListSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Serves LearningResourcesFragment, whose subcomponent sets only the injector map.
  private static final class LearningResourcesSubcomponentFactory implements LearningResourcesSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private LearningResourcesSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public LearningResourcesSubcomponent create(LearningResourcesFragment instance) {
      Preconditions.checkNotNull(instance);
      return new LearningResourcesSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Serves MicrochipActivity, the activity that receives the most services.
  private static final class MicrochipSubcomponentFactory implements MicrochipSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MicrochipSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MicrochipSubcomponent create(MicrochipActivity instance) {
      Preconditions.checkNotNull(instance);
      return new MicrochipSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Serves DeviceDetailActivity.
  private static final class DeviceDetailSubcomponentFactory implements DeviceDetailSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private DeviceDetailSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public DeviceDetailSubcomponent create(DeviceDetailActivity instance) {
      Preconditions.checkNotNull(instance);
      return new DeviceDetailSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Serves CharacteristicDetailActivity.
  private static final class CharacteristicDetailSubcomponentFactory implements CharacteristicDetailSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private CharacteristicDetailSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public CharacteristicDetailSubcomponent create(CharacteristicDetailActivity instance) {
      Preconditions.checkNotNull(instance);
      return new CharacteristicDetailSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Serves LogActivity.
  private static final class LogSubcomponentFactory implements LogSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private LogSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public LogSubcomponent create(LogActivity instance) {
      Preconditions.checkNotNull(instance);
      return new LogSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Serves AboutActivity.
  private static final class AboutSubcomponentFactory implements AboutSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AboutSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AboutSubcomponent create(AboutActivity instance) {
      Preconditions.checkNotNull(instance);
      return new AboutSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Serves AcknowledgementsActivity, whose subcomponent sets only the base members.
  private static final class AcknowledgementsSubcomponentFactory implements AcknowledgementsSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AcknowledgementsSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AcknowledgementsSubcomponent create(AcknowledgementsActivity instance) {
      Preconditions.checkNotNull(instance);
      return new AcknowledgementsSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Serves PrivacyPolicyActivity, whose subcomponent injects nothing.
  private static final class PrivacyPolicySubcomponentFactory implements PrivacyPolicySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private PrivacyPolicySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public PrivacyPolicySubcomponent create(PrivacyPolicyActivity instance) {
      Preconditions.checkNotNull(instance);
      return new PrivacyPolicySubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Serves SettingsActivity.
  private static final class SettingsSubcomponentFactory implements SettingsSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SettingsSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SettingsSubcomponent create(SettingsActivity instance) {
      Preconditions.checkNotNull(instance);
      return new SettingsSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Serves DeviceCapabilitiesActivity, whose subcomponent sets only the base members.
  private static final class DeviceCapabilitiesSubcomponentFactory implements DeviceCapabilitiesSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private DeviceCapabilitiesSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public DeviceCapabilitiesSubcomponent create(DeviceCapabilitiesActivity instance) {
      Preconditions.checkNotNull(instance);
      return new DeviceCapabilitiesSubcomponentImpl(appComponentImpl, instance);
    }
  }

  // Stores only the parent component; the constructor does not keep the activity, so injection
  // works entirely on the instance later given to inject.
  private static final class LaunchSubcomponentImpl implements LaunchSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final LaunchSubcomponentImpl launchSubcomponentImpl = this;

    private LaunchSubcomponentImpl(AppComponentImpl appComponentImpl,
        LaunchActivity instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(LaunchActivity activity) {
      injectLaunch(activity);
    }

    /**
     * Activities pass the injector map through DaggerAppCompatActivity_MembersInjector, while
     * fragments use DaggerFragment_MembersInjector. Keep that split when adding a screen.
     */
    private LaunchActivity injectLaunch(LaunchActivity instance) {
      // Runs first and gives this activity its own new DispatchingAndroidInjector, built from the
      // same factory providers as the App's.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      // gattManagerProvider.get() is called here and again for the LaunchActivityInjector
      // field. Whether both fields hold the same GattManager depends on the provider built in
      // initializeProviders.
      BaseActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      // Launch is one of the activities that receives AppPreferences in addition to the base
      // connection manager.
      LaunchActivityInjector.injectAppPreferences(instance, appComponentImpl.preferencesProvider.get());
      LaunchActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      return instance;
    }
  }

  // Same shape as the launch subcomponent: the parent reference is the only state it keeps.
  private static final class OnboardingSubcomponentImpl implements OnboardingSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final OnboardingSubcomponentImpl onboardingSubcomponentImpl = this;

    private OnboardingSubcomponentImpl(AppComponentImpl appComponentImpl,
        OnboardingActivity instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(OnboardingActivity activity) {
      injectOnboarding(activity);
    }

    /**
     * Sets the injector map and base connection manager, then passes AppPreferences through
     * OnboardingActivityInjector's single inject method.
     */
    private OnboardingActivity injectOnboarding(OnboardingActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      BaseActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      OnboardingActivityInjector.inject(instance, appComponentImpl.preferencesProvider.get());
      return instance;
    }
  }

  private static final class MainSubcomponentImpl implements MainSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final MainSubcomponentImpl mainSubcomponentImpl = this;

    private MainSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivity instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(MainActivity activity) {
      injectMain(activity);
    }

    /**
     * Main adds only analytics on top of the base connection manager.
     */
    private MainActivity injectMain(MainActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      BaseActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      MainActivityInjector.injectLightBlueAnalytics(instance, appComponentImpl.lightBlueAnalyticsProvider.get());
      return instance;
    }
  }

  // Keeps no state except the parent component; every value it injects comes from the parent's
  // providers or its application field.
  private static final class ScanSubcomponentImpl implements ScanSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final ScanSubcomponentImpl scanSubcomponentImpl = this;

    private ScanSubcomponentImpl(AppComponentImpl appComponentImpl, ScanFragment instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(ScanFragment fragment) {
      injectScan(fragment);
    }

    /**
     * The fragment path uses DaggerFragment_MembersInjector rather than
     * DaggerAppCompatActivity_MembersInjector. This is the only screen that receives the App, the
     * MailChimpService and the BleService.
     */
    private ScanFragment injectScan(ScanFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      // Reads the application field rather than appProvider; both refer to the App given to the
      // builder.
      ScanFragmentInjector.injectApp(instance, appComponentImpl.application);
      ScanFragmentInjector.injectMailChimpService(instance, appComponentImpl.mailChimpServiceProvider.get());
      ScanFragmentInjector.injectAppPreferences(instance, appComponentImpl.preferencesProvider.get());
      ScanFragmentInjector.injectLightBlueAnalytics(instance, appComponentImpl.lightBlueAnalyticsProvider.get());
      // This EventSink is the same instance injectApp gave the App, because the provider is
      // memoized.
      ScanFragmentInjector.injectLogger(instance, appComponentImpl.eventSinkProvider.get());
      ScanFragmentInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      // The BleService fills the member named scan manager. This is the only call site of
      // bleServiceProvider.get(), so the first scan injection is what constructs the BleService.
      ScanFragmentInjector.injectScanManager(instance, appComponentImpl.bleServiceProvider.get());
      return instance;
    }
  }

  private static final class DeviceListSubcomponentImpl implements DeviceListSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final DeviceListSubcomponentImpl deviceListSubcomponentImpl = this;

    private DeviceListSubcomponentImpl(AppComponentImpl appComponentImpl,
        DeviceListFragment instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(DeviceListFragment fragment) {
      injectDeviceList(fragment);
    }

    /**
     * Fragments skip BaseActivityInjector; after the injector map, the connection manager arrives
     * through DeviceListFragmentInjector's single inject call.
     */
    private DeviceListFragment injectDeviceList(DeviceListFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      DeviceListFragmentInjector.inject(instance, appComponentImpl.gattManagerProvider.get());
      return instance;
    }
  }

  private static final class LearningResourcesSubcomponentImpl implements LearningResourcesSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final LearningResourcesSubcomponentImpl learningResourcesSubcomponentImpl = this;

    private LearningResourcesSubcomponentImpl(AppComponentImpl appComponentImpl,
        LearningResourcesFragment instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(LearningResourcesFragment fragment) {
      injectLearningResources(fragment);
    }

    /**
     * Only the injector map is set; this fragment draws no service from the component.
     */
    private LearningResourcesFragment injectLearningResources(LearningResourcesFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      return instance;
    }
  }

  private static final class MicrochipSubcomponentImpl implements MicrochipSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final MicrochipSubcomponentImpl microchipSubcomponentImpl = this;

    private MicrochipSubcomponentImpl(AppComponentImpl appComponentImpl,
        MicrochipActivity instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(MicrochipActivity activity) {
      injectMicrochip(activity);
    }

    /**
     * Sets the injector map and then five more values: the base connection manager, analytics, its
     * own connection manager field, the logger and the preferences.
     */
    private MicrochipActivity injectMicrochip(MicrochipActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      BaseActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      MicrochipActivityInjector.injectLightBlueAnalytics(instance, appComponentImpl.lightBlueAnalyticsProvider.get());
      MicrochipActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      MicrochipActivityInjector.injectLogger(instance, appComponentImpl.eventSinkProvider.get());
      // AppPreferences goes into a member this injector calls settings.
      MicrochipActivityInjector.injectSettings(instance, appComponentImpl.preferencesProvider.get());
      return instance;
    }
  }

  private static final class DeviceDetailSubcomponentImpl implements DeviceDetailSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final DeviceDetailSubcomponentImpl deviceDetailSubcomponentImpl = this;

    private DeviceDetailSubcomponentImpl(AppComponentImpl appComponentImpl,
        DeviceDetailActivity instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(DeviceDetailActivity activity) {
      injectDeviceDetail(activity);
    }

    /**
     * Adds analytics, its own connection manager field and the logger to the base connection
     * manager, in that order.
     */
    private DeviceDetailActivity injectDeviceDetail(DeviceDetailActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      BaseActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      DeviceDetailActivityInjector.injectLightBlueAnalytics(instance, appComponentImpl.lightBlueAnalyticsProvider.get());
      DeviceDetailActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      DeviceDetailActivityInjector.injectLogger(instance, appComponentImpl.eventSinkProvider.get());
      return instance;
    }
  }

  private static final class CharacteristicDetailSubcomponentImpl implements CharacteristicDetailSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final CharacteristicDetailSubcomponentImpl characteristicDetailSubcomponentImpl = this;

    private CharacteristicDetailSubcomponentImpl(AppComponentImpl appComponentImpl,
        CharacteristicDetailActivity instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(CharacteristicDetailActivity activity) {
      injectCharacteristicDetail(activity);
    }

    /**
     * Adds analytics and its own connection manager field on top of the base connection manager.
     */
    private CharacteristicDetailActivity injectCharacteristicDetail(
        CharacteristicDetailActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      BaseActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      CharacteristicDetailActivityInjector.injectLightBlueAnalytics(instance, appComponentImpl.lightBlueAnalyticsProvider.get());
      CharacteristicDetailActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      return instance;
    }
  }

  private static final class LogSubcomponentImpl implements LogSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final LogSubcomponentImpl logSubcomponentImpl = this;

    private LogSubcomponentImpl(AppComponentImpl appComponentImpl, LogActivity instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(LogActivity activity) {
      injectLog(activity);
    }

    /**
     * The log screen receives the EventSink before analytics; both come from memoized providers,
     * so their order affects only which gets created first if neither exists yet.
     */
    private LogActivity injectLog(LogActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      BaseActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      LogActivityInjector.injectLogger(instance, appComponentImpl.eventSinkProvider.get());
      LogActivityInjector.injectLightBlueAnalytics(instance, appComponentImpl.lightBlueAnalyticsProvider.get());
      return instance;
    }
  }

  private static final class AboutSubcomponentImpl implements AboutSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AboutSubcomponentImpl aboutSubcomponentImpl = this;

    private AboutSubcomponentImpl(AppComponentImpl appComponentImpl, AboutActivity instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(AboutActivity activity) {
      injectAbout(activity);
    }

    /**
     * Like the other activities, the base connection manager is set before the about-specific
     * value.
     */
    private AboutActivity injectAbout(AboutActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      BaseActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      // AboutActivityInjector exposes a single inject method, used here for analytics.
      AboutActivityInjector.inject(instance, appComponentImpl.lightBlueAnalyticsProvider.get());
      return instance;
    }
  }

  private static final class AcknowledgementsSubcomponentImpl implements AcknowledgementsSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AcknowledgementsSubcomponentImpl acknowledgementsSubcomponentImpl = this;

    private AcknowledgementsSubcomponentImpl(AppComponentImpl appComponentImpl,
        AcknowledgementsActivity instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(AcknowledgementsActivity activity) {
      injectAcknowledgements(activity);
    }

    /**
     * Only the injector map and the base connection manager are set.
     */
    private AcknowledgementsActivity injectAcknowledgements(AcknowledgementsActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      BaseActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      return instance;
    }
  }

  // Its inject method sets nothing, so this subcomponent never reads any of the parent's
  // providers.
  private static final class PrivacyPolicySubcomponentImpl implements PrivacyPolicySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final PrivacyPolicySubcomponentImpl privacyPolicySubcomponentImpl = this;

    private PrivacyPolicySubcomponentImpl(AppComponentImpl appComponentImpl,
        PrivacyPolicyActivity instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(PrivacyPolicyActivity activity) {
      // This activity has no members to inject.
    }
  }

  private static final class SettingsSubcomponentImpl implements SettingsSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final SettingsSubcomponentImpl settingsSubcomponentImpl = this;

    private SettingsSubcomponentImpl(AppComponentImpl appComponentImpl,
        SettingsActivity instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(SettingsActivity activity) {
      injectSettings(activity);
    }

    /**
     * Settings receives analytics and the same AppPreferences instance that the App and the launch
     * screen hold.
     */
    private SettingsActivity injectSettings(SettingsActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      BaseActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      SettingsActivityInjector.injectLightBlueAnalytics(instance, appComponentImpl.lightBlueAnalyticsProvider.get());
      SettingsActivityInjector.injectAppPreferences(instance, appComponentImpl.preferencesProvider.get());
      return instance;
    }
  }

  private static final class DeviceCapabilitiesSubcomponentImpl implements DeviceCapabilitiesSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final DeviceCapabilitiesSubcomponentImpl deviceCapabilitiesSubcomponentImpl = this;

    private DeviceCapabilitiesSubcomponentImpl(AppComponentImpl appComponentImpl,
        DeviceCapabilitiesActivity instance) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(DeviceCapabilitiesActivity activity) {
      injectDeviceCapabilities(activity);
    }

    /**
     * Only the injector map and the base connection manager are set, as for acknowledgements.
     */
    private DeviceCapabilitiesActivity injectDeviceCapabilities(DeviceCapabilitiesActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.createInjectorMap());
      BaseActivityInjector.injectConnectionManager(instance, appComponentImpl.gattManagerProvider.get());
      return instance;
    }
  }
}
