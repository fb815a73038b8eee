/*
 * Frame layout base that injects its BrowserAdView subclass during construction. It goes through a
 * view component manager that is created on first request. The injected flag makes later inject
 * calls do nothing.
 */
package com.jalveza.app.videodownloader.ad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_BrowserAdView extends FrameLayout implements GeneratedComponentManager {
  public ViewComponentManager componentManager;
  public boolean injected;

  /**
   * Returns the generated component, creating the component manager if necessary.
   */
  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      // Built on first use and then reused, so repeated calls return the same manager's component.
      componentManager = new ViewComponentManager(this, false);
    }
    return componentManager.generatedComponent();
  }

  public Hilt_BrowserAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Injection runs before the subclass's own constructor body, so injected fields are set by the
    // time that body runs.
    inject();
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((BrowserAdView_GeneratedInjector) generatedComponent()).injectBrowserAdView((BrowserAdView) this);
    }
  }
}
