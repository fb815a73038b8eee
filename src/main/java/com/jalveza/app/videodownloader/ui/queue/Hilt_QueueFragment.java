/*
 * Sets up Hilt injection for the queue fragment. On attach it wraps the host context once and
 * builds the fragment component on demand. It then injects the QueueFragment subclass through
 * QueueFragment_GeneratedInjector. The two onAttach overloads, getContext and the inflater all
 * share componentContext, componentManager and injected, so the wrapper is made once and injection
 * runs at most once per instance. The view model factory and the inflater are both routed through
 * the component.
 */
package com.jalveza.app.videodownloader.ui.queue;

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

public abstract class Hilt_QueueFragment extends Fragment implements GeneratedComponentManager {
   public android.content.ContextWrapper componentContext;
   /**
    * Volatile, so the double-checked creation in generatedComponent hands other threads a fully
    * built manager.
    */
   public volatile FragmentComponentManager componentManager;
   public final Object componentManagerLock = new Object();
   public boolean disableGetContextFix;
   public boolean injected = false;

   public Hilt_QueueFragment() {
      // Passes the layout resource to the Fragment constructor, so the default onCreateView
      // inflates fragment_queue.
      super(R.layout.fragment_queue);
   }

   @Override
   public final Object generatedComponent() {
      // Double-checked: the unlocked test skips the lock once the manager exists, and the locked
      // test stops two threads from each building one.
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
      // With no host context this returns null, unless the flag read at first initialization
      // disables that; then the wrapper built earlier is returned even while detached.
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.initializeComponentContext();
         return this.componentContext;
      }
   }

   @Override
   public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Wraps the default factory so view models can be created through the fragment component,
      // with the super factory as the fallback.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   public final void initializeComponentContext() {
      // Runs once per instance: later calls keep the first wrapper and flag, and that wrapper is
      // what onAttach(Activity) compares each new activity against.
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
      // The flag is set before the inject call, so the other onAttach overload cannot inject a
      // second time; if injection throws, it is not retried.
      if (!this.injected) {
         this.injected = true;
         ((QueueFragment_GeneratedInjector)this.generatedComponent()).injectQueueFragment((QueueFragment)this);
      }
   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Clones the inflater over a component wrapper, so views inflated by this fragment get a
      // context that carries the fragment component.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      // Throws IllegalStateException when the stored wrapper belongs to an activity other than the
      // one now attaching, because the wrapper is never rebuilt.
      Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initializeComponentContext();
      if (!this.injected) {
         this.injected = true;
         ((QueueFragment_GeneratedInjector)this.generatedComponent()).injectQueueFragment((QueueFragment)this);
      }
   }
}
