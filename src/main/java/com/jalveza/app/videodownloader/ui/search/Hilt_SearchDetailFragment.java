/*
 * Sets up Hilt injection for the search detail fragment. It wraps the host context once, creates
 * the fragment component lazily and injects the SearchDetailFragment subclass through
 * SearchDetailFragment_GeneratedInjector. The two onAttach overloads, getContext and
 * onGetLayoutInflater share componentContext, componentManager and injected, so the wrapper exists
 * once and injection runs at most once. View models and inflated views reach the component through
 * the wrapped factory and inflater.
 */
package com.jalveza.app.videodownloader.ui.search;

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

public abstract class Hilt_SearchDetailFragment extends Fragment implements GeneratedComponentManager {
   public android.content.ContextWrapper componentContext;
   /**
    * Volatile, so the double-checked creation in generatedComponent publishes the manager only
    * after it is fully constructed.
    */
   public volatile FragmentComponentManager componentManager;
   public final Object componentManagerLock = new Object();
   public boolean disableGetContextFix;
   public boolean injected = false;

   public Hilt_SearchDetailFragment() {
      // Passes the layout resource to the Fragment constructor, so the default onCreateView
      // inflates fragment_search_detail.
      super(R.layout.fragment_search_detail);
   }

   @Override
   public final Object generatedComponent() {
      // Double-checked: the outer test avoids the lock on later calls, and the inner test stops
      // two threads from each creating a manager.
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
      // When detached this yields null, unless the flag from first initialization disables that;
      // then the previously built wrapper comes back instead.
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.initializeComponentContext();
         return this.componentContext;
      }
   }

   @Override
   public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Gives view model creation access to the fragment component, falling back to the superclass
      // factory.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   public final void initializeComponentContext() {
      // Builds the wrapper and reads the flag only on the first call; the onAttach(Activity) check
      // depends on this wrapper never being replaced.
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
      // Setting the flag before injecting keeps the second onAttach overload from injecting again;
      // a throwing injection is not retried.
      if (!this.injected) {
         this.injected = true;
         ((SearchDetailFragment_GeneratedInjector)this.generatedComponent()).injectSearchDetailFragment((SearchDetailFragment)this);
      }
   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Inflates views through a component wrapper, so views created by this fragment can reach
      // the fragment component from their context.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      // An IllegalStateException is thrown if the wrapper was built for one activity and the
      // fragment is now attaching to another.
      Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initializeComponentContext();
      if (!this.injected) {
         this.injected = true;
         ((SearchDetailFragment_GeneratedInjector)this.generatedComponent()).injectSearchDetailFragment((SearchDetailFragment)this);
      }
   }
}
