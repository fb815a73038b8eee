/*
 * Base class giving LibraryFragment Hilt injection and the fragment_library layout. On attach it
 * builds a component context around the host once, creates the FragmentComponentManager on first
 * use, and injects the concrete LibraryFragment through LibraryFragment_GeneratedInjector.
 * getContext and onGetLayoutInflater both hand out that wrapper, so code and views resolve through
 * the fragment component. The injected flag is shared by the two onAttach overloads, keeping
 * injection to one call per instance.
 */
package com.jalveza.app.videodownloader.ui.library;

import android.content.Context;
import android.view.LayoutInflater;

import com.jalveza.videoplayer.videodownloader.R;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_LibraryFragment extends androidx.fragment.app.Fragment implements dagger.hilt.internal.GeneratedComponentManager {
    public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    public final java.lang.Object componentManagerLock = new java.lang.Object();
    public boolean injected = false;
    public android.content.ContextWrapper componentContext;
    public boolean disableGetContextFix;
    
    public Hilt_LibraryFragment() {
        // The layout id lets the default onCreateView inflate fragment_library with no override.
        super(R.layout.fragment_library);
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
        initializeComponentContext();
        return componentContext;
    }
    
    @java.lang.Override()
    public final androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's view model factory wraps the framework default, which it keeps as the fallback
        // for other view models.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
    
    public final void initializeComponentContext() {
        // The null check means the wrapper and the flag are computed once per instance, even if
        // the fragment attaches again.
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
            // Both casts must hold: the component implements the injector and this object is a
            // LibraryFragment, else a ClassCastException is thrown.
            injected = true;
            ((LibraryFragment_GeneratedInjector) generatedComponent()).injectLibraryFragment((LibraryFragment) this);
        }
    }
    
    @java.lang.Override()
    public final android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater around the wrapper makes inflated views see the component context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
    
    @java.lang.Override()
    public final void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        // A second attach is allowed only to the activity the existing wrapper belongs to.
        Preconditions.checkState(componentContext == null
                || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((LibraryFragment_GeneratedInjector) generatedComponent()).injectLibraryFragment((LibraryFragment) this);
        }
    }
}
