package com.belmevio.lightblueexplorer.common;

import a5.h_2;
import a5.i_2;
import a5.l_2;

import androidx.lifecycle.e_2;
import androidx.lifecycle.p_2;
import androidx.lifecycle.x_2;

import di.AppComponent;
import app.di.AppComponentImpl;
import app.log.EventSink;
import preferences.AppPreferences;

import w4.b_2;

import x4.d_2;

/**
 * Application class that builds the app's AppComponent and logs launch, foreground and background
 * events through the injected EventSink.
 */
public final class App extends d_2 implements e_2 {
  public AppPreferences appPreferences;

  public EventSink logger;

  /**
   * Built on the first getComponent() call, not at construction; the builder receives this App
   * through inject.
   */
  private final h_2 component = i_2.a(l_2.NONE, new k5.a_2<AppComponent>() {
    @Override
    public final AppComponent b() {
      return AppComponentImpl.builder()
              .inject(App.this)
              .build();
    }
  });

  /**
   * These four overrides forward to androidx.lifecycle.d_2, leaving the events that are not logged
   * at their default behaviour.
   */
  @Override
  public void a(p_2 owner) {
    androidx.lifecycle.d_2.d(this, owner);
  }

  @Override
  public void b(p_2 owner) {
    androidx.lifecycle.d_2.b(this, owner);
  }

  @Override
  public void c(p_2 owner) {
    androidx.lifecycle.d_2.a(this, owner);
  }

  @Override
  public void f(p_2 owner) {
    androidx.lifecycle.d_2.c(this, owner);
  }

  @Override
  public void g(p_2 owner) {
    l5.e_2.e(owner, "owner");
    getLogger().logGeneric("App foregrounded");
  }

  @Override
  public void h(p_2 owner) {
    l5.e_2.e(owner, "owner");
    getLogger().logGeneric("App backgrounded");
  }

  private final AppComponent getComponent() {
    return (AppComponent)component.getValue();
  }

  @Override
  protected b_2<? extends d_2> i() {
    return getComponent();
  }

  /**
   * When the field is still null this reports "appPreferences" through l5.e_2.q; the null return
   * is reached only if that call returns.
   */
  public final AppPreferences getAppPreferences() {
    AppPreferences preferences = this.appPreferences;
    if (preferences != null) {
      return preferences;
    } else {
      l5.e_2.q("appPreferences");
      return null;
    }
  }

  public final EventSink getLogger() {
    EventSink sink = this.logger;
    if (sink != null) {
      return sink;
    } else {
      l5.e_2.q("logger");
      return null;
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Registers this App as an e_2 observer; g and h above are the callbacks that do the logging.
    x_2.k().a().a((e_2)this);
    // Runs after super.onCreate(), which must come first so the injected preferences exist before
    // they are read.
    androidx.appcompat.app.d_2.F(this.getAppPreferences().getNightMode());
    this.getLogger().logGeneric("LightBlue® app launched");
  }
}
