package com.jalveza.app.videodownloader

import com.jalveza.app.videodownloader.ad.ui.BrowserAdView_GeneratedInjector
import com.jalveza.app.videodownloader.ad.ui.ExitAdFragment_GeneratedInjector
import com.jalveza.app.videodownloader.downloader.rxdownload.DownloadService_GeneratedInjector
import com.jalveza.app.videodownloader.downloader.system.SystemDownloadManagerReceiver_GeneratedInjector
import com.jalveza.app.videodownloader.ui.custom.TubePlayerProgressView_GeneratedInjector
import com.jalveza.app.videodownloader.ui.download.DownloadFragment_GeneratedInjector
import com.jalveza.app.videodownloader.ui.home.HomeFragment_GeneratedInjector
import com.jalveza.app.videodownloader.ui.library.FolderDetailFragment_GeneratedInjector
import com.jalveza.app.videodownloader.ui.library.LibraryFragment_GeneratedInjector
import com.jalveza.app.videodownloader.ui.playing.PlayingFragment_GeneratedInjector
import com.jalveza.app.videodownloader.ui.quality.QualityFragment_GeneratedInjector
import com.jalveza.app.videodownloader.ui.queue.QueueFragment_GeneratedInjector
import com.jalveza.app.videodownloader.ui.rate.RateFragment_GeneratedInjector
import com.jalveza.app.videodownloader.ui.search.SearchDetailFragment_GeneratedInjector
import com.jalveza.app.videodownloader.ui.search.SearchFragment_GeneratedInjector
import com.jalveza.app.videodownloader.ui.splash.SplashFragment_GeneratedInjector
import com.jalveza.app.videodownloader.util.PromotePackageDialog_GeneratedInjector
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager
import dagger.hilt.components.SingletonComponent
import dagger.hilt.internal.GeneratedComponent

/**
 * The app's components: each is the Hilt component, the entry points its managers look it up by,
 * and the injectors of the classes it fills.
 */
class TubeApp_HiltComponents private constructor() {
    abstract class SingletonC : SingletonComponent, GeneratedComponent,
        TubeApp_GeneratedInjector,
        SystemDownloadManagerReceiver_GeneratedInjector,
        TubeDatabaseProvider.AppContentProviderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint

    abstract class ActivityRetainedC : ActivityRetainedComponent, GeneratedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint

    abstract class ActivityC : ActivityComponent, GeneratedComponent,
        MainActivity_GeneratedInjector,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint

    abstract class FragmentC : FragmentComponent, GeneratedComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        DownloadFragment_GeneratedInjector,
        ExitAdFragment_GeneratedInjector,
        FolderDetailFragment_GeneratedInjector,
        HomeFragment_GeneratedInjector,
        LibraryFragment_GeneratedInjector,
        PlayingFragment_GeneratedInjector,
        QualityFragment_GeneratedInjector,
        QueueFragment_GeneratedInjector,
        RateFragment_GeneratedInjector,
        SearchDetailFragment_GeneratedInjector,
        SearchFragment_GeneratedInjector,
        SplashFragment_GeneratedInjector,
        PromotePackageDialog_GeneratedInjector

    abstract class ViewC : ViewComponent, GeneratedComponent,
        BrowserAdView_GeneratedInjector,
        TubePlayerProgressView_GeneratedInjector

    abstract class ViewModelC : ViewModelComponent, GeneratedComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint

    abstract class ServiceC : ServiceComponent, GeneratedComponent,
        DownloadService_GeneratedInjector
}
