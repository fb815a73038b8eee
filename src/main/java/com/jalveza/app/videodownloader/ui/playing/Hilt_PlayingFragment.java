/*
 * Base class that brings PlayingFragment into Hilt injection and gives it the fragment_playing
 * layout. On the first attach it wraps the host context, lazily creates a
 * FragmentComponentManager, and injects the concrete PlayingFragment via
 * PlayingFragment_GeneratedInjector. The wrapper is what getContext returns and what the layout
 * inflater is cloned with. Whichever onAttach overload runs first does the injection; the shared
 * injected flag makes the other a no-op.
 */
package com.jalveza.app.videodownloader.ui.playing;

import android.content.Context;
import android.view.LayoutInflater;

import com.jalveza.videoplayer.videodownloader.R;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_PlayingFragment extends androidx.fragment.app.Fragment implements dagger.hilt.internal.GeneratedComponentManager {
    /**
     * Lazily set; volatile pairs with the lock in generatedComponent so readers never see a
     * half-built manager.
     */
    public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    public final java.lang.Object componentManagerLock = new java.lang.Object();
    public boolean injected = false;
    /**
     * Null until initializeComponentContext first runs, and never reassigned by this class after
     * that.
     */
    public android.content.ContextWrapper componentContext;
    public boolean disableGetContextFix;
    
    public Hilt_PlayingFragment() {
        // Handing the layout id to the superclass lets its default onCreateView inflate
        // fragment_playing.
        super(R.layout.fragment_playing);
    }
    
    @java.lang.Override()
    public final java.lang.Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }
    
    @java.lang.Override()
    public final android.content.Context getContext() {
        // Not attached yet: report no context unless the get-context fix is disabled
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        // Reached when a host exists or the flag is disabled; the wrapper is returned instead of
        // the raw host context.
        initializeComponentContext();
        return componentContext;
    }
    
    @java.lang.Override()
    public final androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
    
    public final void initializeComponentContext() {
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    
    @java.lang.Override()
    public final void onAttach(android.content.Context context) {
        // Calling super first guarantees a host context exists before the wrapper is created from
        // it.
        super.onAttach(context);
        initializeComponentContext();
        if (!injected) {
            // The flag is raised before injecting, so a nested or repeated attach cannot inject
            // again.
            injected = true;
            ((PlayingFragment_GeneratedInjector) generatedComponent()).injectPlayingFragment((PlayingFragment) this);
        }
    }
    
    @java.lang.Override()
    public final android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
    
    @java.lang.Override()
    public final void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        // Throws if the fragment is re-attached to an activity other than the one its wrapper was
        // built for.
        Preconditions.checkState(componentContext == null
                || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((PlayingFragment_GeneratedInjector) generatedComponent()).injectPlayingFragment((PlayingFragment) this);
        }
    }
}
