/*
 * Base class that brings QualityFragment, a bottom sheet dialog, into Hilt injection with the
 * fragment_quality layout. Attaching wraps the host context once, lazily creates a
 * FragmentComponentManager, and injects the concrete QualityFragment through
 * QualityFragment_GeneratedInjector. getContext and the cloned layout inflater both expose that
 * wrapper, so dependencies and inflated views resolve through the fragment component. A shared
 * injected flag lets only the first onAttach overload to run perform injection.
 */
package com.jalveza.app.videodownloader.ui.quality;

import android.content.Context;
import android.view.LayoutInflater;

import com.jalveza.videoplayer.videodownloader.R;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_QualityFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements dagger.hilt.internal.GeneratedComponentManager {
    public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    public final java.lang.Object componentManagerLock = new java.lang.Object();
    /**
     * Limits injection to once per instance; nothing in this class resets it, so re-attaching
     * skips injection.
     */
    public boolean injected = false;
    public android.content.ContextWrapper componentContext;
    /**
     * Captured from the host context together with componentContext; false until that happens.
     */
    public boolean disableGetContextFix;
    
    public Hilt_QualityFragment() {
        super(R.layout.fragment_quality);
    }
    
    @java.lang.Override()
    public final java.lang.Object generatedComponent() {
        // Double-checked locking keeps FragmentComponentManager creation to one instance even with
        // concurrent callers.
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
        initializeComponentContext();
        return componentContext;
    }
    
    @java.lang.Override()
    public final androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so Hilt can build view models for this fragment, falling back
        // to the default otherwise.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
    
    public final void initializeComponentContext() {
        // Runs its body once; later calls, including those from getContext, reuse the stored
        // wrapper.
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    
    @java.lang.Override()
    public final void onAttach(android.content.Context context) {
        super.onAttach(context);
        initializeComponentContext();
        if (!injected) {
            // The casts assume the component implements QualityFragment_GeneratedInjector and this
            // object is a QualityFragment.
            injected = true;
            ((QualityFragment_GeneratedInjector) generatedComponent()).injectQualityFragment((QualityFragment) this);
        }
    }
    
    @java.lang.Override()
    public final android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by the bottom sheet get the wrapper as their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
    
    @java.lang.Override()
    public final void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        Preconditions.checkState(componentContext == null
                || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((QualityFragment_GeneratedInjector) generatedComponent()).injectQualityFragment((QualityFragment) this);
        }
    }
}
