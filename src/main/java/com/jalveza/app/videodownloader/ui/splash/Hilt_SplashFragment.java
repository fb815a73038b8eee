/*
 * Gives SplashFragment its dependency injection when it attaches. On attach, the host context is
 * wrapped through FragmentComponentManager, the fragment component is built lazily, and the
 * component is cast to SplashFragment_GeneratedInjector to inject the fragment once. getContext
 * and onGetLayoutInflater both hand out wrapped contexts, so lookups and inflated views reach the
 * component. The default ViewModel factory is routed through Hilt's fragment factory.
 * componentContext, componentManager and injected are the shared state, and
 * initializeComponentContext fills the first of these.
 */
package com.jalveza.app.videodownloader.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.jalveza.videoplayer.videodownloader.R;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt base for SplashFragment. The layout id passed up is inflated by Fragment's default
 * onCreateView.
 */
public abstract class Hilt_SplashFragment extends Fragment implements GeneratedComponentManager {
   public android.content.ContextWrapper componentContext;
   public volatile FragmentComponentManager componentManager;
   public final Object componentManagerLock = new Object();
   public boolean disableGetContextFix;
   public boolean injected = false;

   public Hilt_SplashFragment() {
      super(R.layout.fragment_splash);
   }

   @Override
   public final Object generatedComponent() {
      // Double-checked locking: once the volatile field is set, reads skip the lock, and the
      // second check under the lock keeps two threads from each creating a manager.
      if (this.componentManager == null) {
         synchronized (this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   @Override
   public final Context getContext() {
      // While detached, super.getContext() is null, so null is returned, unless the flag read at
      // initialization asks to keep handing out the wrapper.
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.initializeComponentContext();
         return this.componentContext;
      }
   }

   @Override
   public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Wraps the fragment's own factory so that ViewModels created through it can receive
      // injected dependencies.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   public final void initializeComponentContext() {
      // Runs only once per instance, so a later attach keeps the first wrapper; onAttach(Activity)
      // guards against that wrapper belonging to another activity.
      if (this.componentContext == null) {
         Context context = super.getContext();
         this.componentContext = FragmentComponentManager.createContextWrapper(context, this);
         // Read from the unwrapped context at the same moment, so getContext's detached behaviour
         // is fixed for the fragment's lifetime.
         this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      this.initializeComponentContext();
      // Both onAttach overloads can run on one attach, since Fragment.onAttach(Context) calls
      // onAttach(Activity); this flag makes injection happen once.
      if (!this.injected) {
         this.injected = true;
         ((SplashFragment_GeneratedInjector)this.generatedComponent()).injectSplashFragment((SplashFragment)this);
      }
   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // The inflater is cloned around a component-aware wrapper, so views inflated for this
      // fragment see the injected context rather than the bare activity.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      // Throws IllegalStateException if componentContext already wraps a different activity,
      // because the wrapper is never rebuilt for a new host.
      Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initializeComponentContext();
      if (!this.injected) {
         this.injected = true;
         ((SplashFragment_GeneratedInjector)this.generatedComponent()).injectSplashFragment((SplashFragment)this);
      }
   }
}
