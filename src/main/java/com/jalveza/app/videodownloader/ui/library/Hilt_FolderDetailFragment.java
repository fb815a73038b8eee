/*
 * Base class that hooks FolderDetailFragment into Hilt injection and sets its layout to
 * fragment_folder_detail. Attaching wraps the host context once, lazily builds a
 * FragmentComponentManager, and casts its component to FolderDetailFragment_GeneratedInjector to
 * inject the subclass a single time. That same wrapper is returned by getContext and installed in
 * the layout inflater, so lookups and inflated views go through the component. Both onAttach
 * overloads share the injected flag, so whichever runs first injects and the other skips.
 */
package com.jalveza.app.videodownloader.ui.library;

import android.content.Context;
import android.view.LayoutInflater;

import com.jalveza.videoplayer.videodownloader.R;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_FolderDetailFragment extends androidx.fragment.app.Fragment implements dagger.hilt.internal.GeneratedComponentManager {
    /**
     * Built lazily in generatedComponent; volatile so the unlocked null check sees a fully
     * constructed manager.
     */
    public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    public final java.lang.Object componentManagerLock = new java.lang.Object();
    /**
     * Set before the inject call, so a later onAttach from either overload never injects twice.
     */
    public boolean injected = false;
    public android.content.ContextWrapper componentContext;
    public boolean disableGetContextFix;
    
    public Hilt_FolderDetailFragment() {
        super(R.layout.fragment_folder_detail);
    }
    
    @java.lang.Override()
    public final java.lang.Object generatedComponent() {
        // The second null test inside the lock stops two racing threads from each creating a
        // manager.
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
        // Once attached, callers get the wrapper, not the raw host context; if the flag is
        // disabled, the cached wrapper is still returned after detach.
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
        // super runs first so super.getContext() is non-null when the wrapper is built from it.
        super.onAttach(context);
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((FolderDetailFragment_GeneratedInjector) generatedComponent())
                    .injectFolderDetailFragment((FolderDetailFragment) this);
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
        // Once a wrapper exists, its activity must be the one now passed; re-attaching to another
        // activity makes checkState throw.
        Preconditions.checkState(componentContext == null
                || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((FolderDetailFragment_GeneratedInjector) generatedComponent())
                    .injectFolderDetailFragment((FolderDetailFragment) this);
        }
    }
}
