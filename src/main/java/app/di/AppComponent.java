/*
 * Declares the app's root injector. inject fills the App, and Builder takes the App instance and
 * builds the component. Each nested subcomponent is an AndroidInjector for a single activity or
 * fragment. Its Factory receives that screen instance and returns the subcomponent whose inject
 * then fills the screen's fields. Twelve subcomponents serve activities and three serve fragments
 * of the scan package.
 */
package app.di;

import com.belmevio.lightblueexplorer.common.App;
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

import app.scan.DeviceListFragment;
import app.scan.LearningResourcesFragment;
import app.scan.ScanFragment;

import dagger.android.AndroidInjector;

/**
 * The app's component: injects the App and hands each screen's subcomponent factory to
 * dagger-android. AppComponentImpl is its hand-written implementation.
 */
public interface AppComponent extends AndroidInjector<App> {

  /**
   * Redeclared from AndroidInjector<App> so the component type states the App injection directly.
   */
  @Override
  void inject(App app);

  /**
   * app supplies the instance the component injects and provides from, and returns the Builder so
   * the call chains into build, which returns the finished component.
   */
  interface Builder {
    Builder app(App app);

    AppComponent build();
  }

  /**
   * Pattern repeated below: the Factory's create narrows the return type of
   * AndroidInjector.Factory to this subcomponent. A caller holding the Factory therefore gets the
   * specific type without a cast.
   */
  interface LaunchSubcomponent extends AndroidInjector<LaunchActivity> {
    interface Factory extends AndroidInjector.Factory<LaunchActivity> {
      @Override
      LaunchSubcomponent create(LaunchActivity instance);
    }
  }

  interface OnboardingSubcomponent extends AndroidInjector<OnboardingActivity> {
    interface Factory extends AndroidInjector.Factory<OnboardingActivity> {
      @Override
      OnboardingSubcomponent create(OnboardingActivity instance);
    }
  }

  interface MainSubcomponent extends AndroidInjector<MainActivity> {
    interface Factory extends AndroidInjector.Factory<MainActivity> {
      @Override
      MainSubcomponent create(MainActivity instance);
    }
  }

  /**
   * Fragment subcomponents take the same shape as the activity ones. ScanFragmentInjector holds
   * the field setters for ScanFragment.
   */
  interface ScanSubcomponent extends AndroidInjector<ScanFragment> {
    interface Factory extends AndroidInjector.Factory<ScanFragment> {
      @Override
      ScanSubcomponent create(ScanFragment instance);
    }
  }

  interface DeviceListSubcomponent extends AndroidInjector<DeviceListFragment> {
    interface Factory extends AndroidInjector.Factory<DeviceListFragment> {
      @Override
      DeviceListSubcomponent create(DeviceListFragment instance);
    }
  }

  interface LearningResourcesSubcomponent extends AndroidInjector<LearningResourcesFragment> {
    interface Factory extends AndroidInjector.Factory<LearningResourcesFragment> {
      @Override
      LearningResourcesSubcomponent create(LearningResourcesFragment instance);
    }
  }

  interface MicrochipSubcomponent extends AndroidInjector<MicrochipActivity> {
    interface Factory extends AndroidInjector.Factory<MicrochipActivity> {
      @Override
      MicrochipSubcomponent create(MicrochipActivity instance);
    }
  }

  interface DeviceDetailSubcomponent extends AndroidInjector<DeviceDetailActivity> {
    interface Factory extends AndroidInjector.Factory<DeviceDetailActivity> {
      @Override
      DeviceDetailSubcomponent create(DeviceDetailActivity instance);
    }
  }

  interface CharacteristicDetailSubcomponent extends AndroidInjector<CharacteristicDetailActivity> {
    interface Factory extends AndroidInjector.Factory<CharacteristicDetailActivity> {
      @Override
      CharacteristicDetailSubcomponent create(CharacteristicDetailActivity instance);
    }
  }

  interface LogSubcomponent extends AndroidInjector<LogActivity> {
    interface Factory extends AndroidInjector.Factory<LogActivity> {
      @Override
      LogSubcomponent create(LogActivity instance);
    }
  }

  interface AboutSubcomponent extends AndroidInjector<AboutActivity> {
    interface Factory extends AndroidInjector.Factory<AboutActivity> {
      @Override
      AboutSubcomponent create(AboutActivity instance);
    }
  }

  interface AcknowledgementsSubcomponent extends AndroidInjector<AcknowledgementsActivity> {
    interface Factory extends AndroidInjector.Factory<AcknowledgementsActivity> {
      @Override
      AcknowledgementsSubcomponent create(AcknowledgementsActivity instance);
    }
  }

  interface PrivacyPolicySubcomponent extends AndroidInjector<PrivacyPolicyActivity> {
    interface Factory extends AndroidInjector.Factory<PrivacyPolicyActivity> {
      @Override
      PrivacyPolicySubcomponent create(PrivacyPolicyActivity instance);
    }
  }

  interface SettingsSubcomponent extends AndroidInjector<SettingsActivity> {
    interface Factory extends AndroidInjector.Factory<SettingsActivity> {
      @Override
      SettingsSubcomponent create(SettingsActivity instance);
    }
  }

  /**
   * One subcomponent per screen, so adding a screen means adding another nested pair shaped like
   * this one.
   */
  interface DeviceCapabilitiesSubcomponent extends AndroidInjector<DeviceCapabilitiesActivity> {
    interface Factory extends AndroidInjector.Factory<DeviceCapabilitiesActivity> {
      @Override
      DeviceCapabilitiesSubcomponent create(DeviceCapabilitiesActivity instance);
    }
  }
}
