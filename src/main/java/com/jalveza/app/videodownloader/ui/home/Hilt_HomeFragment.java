/*
 * Base fragment that injects HomeFragment's dependencies when attached and wraps its context and
 * inflater so lookups reach its component. Both onAttach overloads set up the wrapped context
 * before a single injection. getContext returns that wrapper rather than the host's context.
 * generatedComponent creates the component manager on first use. ViewModel creation goes through
 * Hilt's default factory.
 */
package com.jalveza.app.videodownloader.ui.home;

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

public abstract class Hilt_HomeFragment extends Fragment implements GeneratedComponentManager<Object> {
   /**
    * Component-carrying wrapper around the host context, created on first attach or getContext and
    * then reused.
    */
   public android.content.ContextWrapper componentContext;
   public volatile FragmentComponentManager componentManager;
   public final Object componentManagerLock = new Object();
   /**
    * Captured alongside componentContext. When true, getContext returns the stored wrapper even
    * after super.getContext() is null.
    */
   public boolean disableGetContextFix;
   /**
    * Set before injecting so that either onAttach overload injects only once per instance.
    */
   public boolean injected;

   public Hilt_HomeFragment() {
      // The layout id makes Fragment inflate fragment_home in its default onCreateView.
      super(R.layout.fragment_home);
   }

   public final void initializeComponentContext() {
      if (this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   @Override
   public final Context getContext() {
      // Not attached yet: keep returning null unless the fix is disabled.
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      }
      this.initializeComponentContext();
      return this.componentContext;
   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Cloning the inflater with a component-aware context lets views inflated here reach the
      // fragment's component.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      // Reattaching is allowed only to the same activity; another one throws, since
      // componentContext is tied to the first.
      Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initializeComponentContext();
      if (!this.injected) {
         this.injected = true;
         ((HomeFragment_GeneratedInjector)this.generatedComponent()).injectHomeFragment((HomeFragment)this);
      }

   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      this.initializeComponentContext();
      // If super.onAttach(context) already called onAttach(Activity), injection has happened and
      // this block is skipped.
      if (!this.injected) {
         this.injected = true;
         ((HomeFragment_GeneratedInjector)this.generatedComponent()).injectHomeFragment((HomeFragment)this);
      }

   }

   @Override
   public final Object generatedComponent() {
      // The volatile field plus lock ensures only one FragmentComponentManager is ever created,
      // even with concurrent callers.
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
   public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Hilt's fragment factory builds injectable ViewModels and delegates every other request to
      // the wrapped default factory.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }
}
