/*
 * Sets up Hilt for the rate dialog fragment. It wraps the host context once, builds the fragment
 * component lazily and checks on attach that the component implements
 * RateFragment_GeneratedInjector. Unlike the other fragments, nothing is injected here, because
 * that interface declares no method. The two onAttach overloads, getContext and the inflater share
 * componentContext, componentManager and injected, so the wrapper is created only once. The view
 * model factory and the inflater are routed through the component so that both can reach it.
 */
package com.jalveza.app.videodownloader.ui.rate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.jalveza.videoplayer.videodownloader.R;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_RateFragment extends DialogFragment implements GeneratedComponentManager {
   public android.content.ContextWrapper componentContext;
   /**
    * Volatile, so a manager created under the lock in generatedComponent is seen fully built by
    * other threads.
    */
   public volatile FragmentComponentManager componentManager;
   public final Object componentManagerLock = new Object();
   public boolean disableGetContextFix;
   public boolean injected = false;

   public Hilt_RateFragment() {
      // Hands the layout resource to the DialogFragment constructor, so fragment_rate is inflated
      // as the default content view.
      super(R.layout.fragment_rate);
   }

   @Override
   public final Object generatedComponent() {
      // The first null test avoids locking once set; the second, inside the lock, keeps racing
      // threads from creating two managers.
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
      // Returns null while detached unless the flag read at first initialization disables this, in
      // which case the earlier wrapper is returned.
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.initializeComponentContext();
         return this.componentContext;
      }
   }

   @Override
   public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // View models are created through the fragment component, with the superclass factory passed
      // in as the fallback.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   public final void initializeComponentContext() {
      // Only the first call builds the wrapper and reads the flag; onAttach(Activity) later checks
      // each new activity against this single wrapper.
      if (this.componentContext == null) {
         Context context = super.getContext();
         this.componentContext = FragmentComponentManager.createContextWrapper(context, this);
         this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      this.initializeComponentContext();
      // The flag is set before the component cast, so the cast runs at most once even when both
      // onAttach overloads are invoked, and a failing cast is not repeated.
      if (!this.injected) {
         this.injected = true;
         // The injector has no members to inject; only the component type is checked.
         RateFragment_GeneratedInjector injector = (RateFragment_GeneratedInjector)this.generatedComponent();
      }
   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // The cloned inflater uses a component wrapper, so views inflated in this dialog see the
      // fragment component through their context.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      // Fails with IllegalStateException if the stored wrapper's activity differs from the
      // activity being attached, since the wrapper is built only once.
      Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initializeComponentContext();
      if (!this.injected) {
         this.injected = true;
         // The injector has no members to inject; only the component type is checked.
         RateFragment_GeneratedInjector injector = (RateFragment_GeneratedInjector)this.generatedComponent();
      }
   }
}
