/*
 * Base view that injects a TubePlayerProgressView's dependencies during construction. It obtains
 * its component through a ViewComponentManager that is created only when first needed.
 */
package com.jalveza.app.videodownloader.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_TubePlayerProgressView extends FrameLayout implements GeneratedComponentManager<Object> {
   public ViewComponentManager componentManager;
   public boolean injected;

   public Hilt_TubePlayerProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // Injection runs inside this constructor, so dependencies are set before any subclass
      // constructor body executes.
      inject();
   }

   @Override
   public final Object generatedComponent() {
      // Created lazily on first access.
      if (this.componentManager == null) {
         this.componentManager = new ViewComponentManager(this, false);
      }
      return this.componentManager.generatedComponent();
   }

   public void inject() {
      // The flag is set before injecting, so repeated calls do nothing. There is no lock here,
      // unlike the receiver's injection.
      if (!injected) {
         injected = true;
         ((TubePlayerProgressView_GeneratedInjector) generatedComponent()).injectTubePlayerProgressView((TubePlayerProgressView) this);
      }
   }
}
