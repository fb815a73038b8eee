/*
 * Builds the app's object graph as a tree of Dagger/Hilt components. A singleton component holds
 * the database, DAOs, repositories, extractor and download manager. A retained component, activity
 * components, and the fragment, view, view-model and service components all hang off it. Each
 * component builds its objects lazily in a SwitchingProvider that turns an integer id into one
 * constructor call. Most providers are wrapped in DoubleCheck, so an object is built on the first
 * get() and reused for that component's lifetime. Control flows downward: Builder creates
 * SingletonCImpl, which gives out retained and service builders; the retained component gives out
 * activity builders; each activity component gives out fragment, view and view-model builders.
 */
package com.jalveza.app.videodownloader

import android.app.Activity
import android.app.Service
import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.room.Room

import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.google.common.collect.ImmutableMap
import com.google.common.collect.ImmutableSet
import com.jalveza.app.videodownloader.ad.AdManager
import com.jalveza.app.videodownloader.ad.AdManagerImpl
import com.jalveza.app.videodownloader.ad.AdStateManager
import com.jalveza.app.videodownloader.ad.AdStateManagerImpl
import com.jalveza.app.videodownloader.ad.PopupAdFlag
import com.jalveza.app.videodownloader.ad.UserSessionCap
import com.jalveza.app.videodownloader.ad.ui.BrowserAdView
import com.jalveza.app.videodownloader.ad.ui.ExitAdFragment
import com.jalveza.app.videodownloader.ad.unit.BannerAdProvider
import com.jalveza.app.videodownloader.ad.unit.InHouseAd
import com.jalveza.app.videodownloader.ad.unit.InterstitialAdProvider
import com.jalveza.app.videodownloader.ad.unit.NativeAdProvider
import com.jalveza.app.videodownloader.ad.unit.OpenAppAdProvider
import com.jalveza.app.videodownloader.adapter.DownloadAdapter
import com.jalveza.app.videodownloader.adapter.QualityAdapter
import com.jalveza.app.videodownloader.adapter.QueueAdapter
import com.jalveza.app.videodownloader.adapter.SearchAdapter
import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.data.database.TubeDatabase
import com.jalveza.app.videodownloader.data.database.VideoDao
import com.jalveza.app.videodownloader.data.device.DeviceStorage
import com.jalveza.app.videodownloader.data.device.DeviceStorageImpl
import com.jalveza.app.videodownloader.data.repository.DownloadRepo
import com.jalveza.app.videodownloader.data.repository.DownloadRepoImpl
import com.jalveza.app.videodownloader.data.repository.VideoRepo
import com.jalveza.app.videodownloader.data.repository.VideoRepoImpl
import com.jalveza.app.videodownloader.data.usecase.CreateDownloadUseCase
import com.jalveza.app.videodownloader.data.usecase.CreateVideoUseCase
import com.jalveza.app.videodownloader.data.usecase.DeleteDownloadByUriUseCase
import com.jalveza.app.videodownloader.data.usecase.DeleteDownloadUseCase
import com.jalveza.app.videodownloader.data.usecase.ExtractLinkUseCase
import com.jalveza.app.videodownloader.data.usecase.GetAllDeviceVideoUseCase
import com.jalveza.app.videodownloader.data.usecase.GetAllDownloadUseCase
import com.jalveza.app.videodownloader.data.usecase.SearchMoreUseCase
import com.jalveza.app.videodownloader.data.usecase.SearchUseCase
import com.jalveza.app.videodownloader.di.AdapterModule_ProvidesLibraryAdapterFactory
import com.jalveza.app.videodownloader.downloader.TubeDownloadNotificationManager
import com.jalveza.app.videodownloader.downloader.TubeDownloadNotificationManagerImpl
import com.jalveza.app.videodownloader.downloader.rxdownload.DownloadService
import com.jalveza.app.videodownloader.downloader.rxdownload.Hilt_DownloadService
import com.jalveza.app.videodownloader.downloader.rxdownload.TubeDownloadManager
import com.jalveza.app.videodownloader.downloader.rxdownload.TubeDownloadManagerImpl
import com.jalveza.app.videodownloader.downloader.system.SystemDownloadManagerReceiver
import com.jalveza.app.videodownloader.downloader.system.SystemDownloadManagerViewModel
import com.jalveza.app.videodownloader.extractor.TubeExtractor
import com.jalveza.app.videodownloader.extractor.TubeExtractorImpl
import com.jalveza.app.videodownloader.player.PlayerSharedViewModel
import com.jalveza.app.videodownloader.player.TubePlayer
import com.jalveza.app.videodownloader.ui.custom.TubePlayerProgressView
import com.jalveza.app.videodownloader.ui.download.DownloadFragment
import com.jalveza.app.videodownloader.ui.download.DownloadViewModel
import com.jalveza.app.videodownloader.ui.home.HomeFragment
import com.jalveza.app.videodownloader.ui.library.FolderDetailFragment
import com.jalveza.app.videodownloader.ui.library.LibraryFragment
import com.jalveza.app.videodownloader.ui.library.LibraryViewModel
import com.jalveza.app.videodownloader.ui.playing.PlayingFragment
import com.jalveza.app.videodownloader.ui.playing.PlayingViewModel
import com.jalveza.app.videodownloader.ui.quality.QualityFragment
import com.jalveza.app.videodownloader.ui.quality.QualityViewModel
import com.jalveza.app.videodownloader.ui.queue.QueueFragment
import com.jalveza.app.videodownloader.ui.rate.RateViewModel
import com.jalveza.app.videodownloader.ui.search.SearchDetailFragment
import com.jalveza.app.videodownloader.ui.search.SearchDetailViewModel
import com.jalveza.app.videodownloader.ui.search.SearchFragment
import com.jalveza.app.videodownloader.ui.splash.SplashFragment
import com.jalveza.app.videodownloader.ui.splash.SplashViewModel
import com.jalveza.videoplayer.videodownloader.R

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.Contexts
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DoubleCheck
import dagger.internal.LazyClassKeyMap
import dagger.internal.Preconditions
import dagger.internal.Provider

import okhttp3.OkHttpClient

/**
 * Holds only nested types and can't be instantiated; the graph starts from Builder, which must
 * receive an ApplicationContextModule before build() succeeds.
 */
internal class DaggerTubeApp_HiltComponents_SingletonC private constructor() {
    /**
     * Collects the one module the singleton component needs; calling build() without first calling
     * applicationContextModule() fails.
     */
    class Builder {
        var applicationContextModule: ApplicationContextModule? = null

        /**
         * checkNotNull rejects null with a NullPointerException, so the field is either unset or
         * holds a real module; calling this twice keeps the last module.
         */
        fun applicationContextModule(applicationContextModule: ApplicationContextModule): Builder {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule)
            return this
        }

        fun build(): TubeApp_HiltComponents.SingletonC {
            // Throws IllegalStateException when the module was never supplied, which is what lets
            // the following !! assertion hold.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule::class.java)
            return SingletonCImpl(applicationContextModule!!)
        }
    }

    /**
     * Creates an activity component bound to one activity instance plus the singleton and retained
     * components it was made from.
     */
    class ActivityCBuilder(
        val singletonCImpl: SingletonCImpl,
        val activityRetainedCImpl: ActivityRetainedCImpl
    ) : ActivityComponentBuilder {
        var activity: Hilt_MainActivity? = null

        override fun activity(activity: Activity?): ActivityComponentBuilder {
            // The cast limits this component to activities extending Hilt_MainActivity; any other
            // Activity throws ClassCastException here, while a null passes the cast and is
            // rejected later by build().
            this.activity = activity as Hilt_MainActivity?
            return this
        }

        override fun build(): ActivityComponent {
            // Throws IllegalStateException if activity() was never called with a non-null
            // activity.
            Preconditions.checkBuilderRequirement(activity, Activity::class.java)
            return ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity!!)
        }
    }

    /**
     * Activity-scoped component. Every binding below is cached per ActivityCImpl, so the activity,
     * its fragments and its views share one TubePlayer, one AdManager and one set of ad providers.
     * A new activity instance gets a new component and therefore new copies of all of them,
     * including a new ExoPlayer.
     */
    class ActivityCImpl : TubeApp_HiltComponents.ActivityC {
        /**
         * Self reference handed to each SwitchingProvider so it can reach sibling provider fields;
         * property initializers run before the constructor body, so it is already set when the
         * providers are created.
         */
        val activityCImpl: ActivityCImpl = this

        val singletonCImpl: SingletonCImpl

        val activityRetainedCImpl: ActivityRetainedCImpl

        /**
         * The concrete activity, handed to the ad classes and managers that need an Activity.
         */
        val activity: Hilt_MainActivity

        /**
         * Every provider field is typed Provider<Any> and use sites cast the result, so a field
         * wired to the wrong id in SwitchingProvider.get fails only at runtime, with a
         * ClassCastException.
         */
        val providesExoPlayerProvider: Provider<Any>

        val providesDefaultDataSourceProvider: Provider<Any>

        val provideMediaSessionProvider: Provider<Any>

        val providesVideoPlayerProvider: Provider<Any>

        val providesSearchAdProvider: Provider<Any>

        val providesBrowserAdProvider: Provider<Any>

        val providesExitAdProvider: Provider<Any>

        val providesPopupAdFlagProvider: Provider<Any>

        val providesAfterSplashAdProvider: Provider<Any>

        val providesUserSessionAdProvider: Provider<Any>

        val providesClickDownloadAdProvider: Provider<Any>

        val providesReturnAppAdProvider: Provider<Any>

        val providesBannerAdProvider: Provider<Any>

        val bindsAdStateManagerProvider: Provider<Any>

        val providesInHouseAdProvider: Provider<Any>

        val bindsAdManagerProvider: Provider<Any>

        val providesUserSessionCapProvider: Provider<Any>

        constructor(
            singletonCImpl: SingletonCImpl,
            activityRetainedCImpl: ActivityRetainedCImpl,
            activity: Hilt_MainActivity
        ) : super() {
            this.singletonCImpl = singletonCImpl
            this.activityRetainedCImpl = activityRetainedCImpl
            this.activity = activity
            // DoubleCheck.provider caches the first value produced by the wrapped
            // SwitchingProvider and returns it on every later call, making each binding a single
            // object per component; nothing is built until the first get().
            this.providesExoPlayerProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 1))
            this.providesDefaultDataSourceProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 2))
            this.provideMediaSessionProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 3))
            // The ids are branch numbers in SwitchingProvider.get, not positions in this list.
            // Each provider reads the other fields only inside get(), so the assignment order
            // doesn't matter as long as no get() runs before this constructor finishes.
            this.providesVideoPlayerProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 0))
            this.providesSearchAdProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 6))
            this.providesBrowserAdProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 7))
            this.providesExitAdProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 8))
            this.providesPopupAdFlagProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 10))
            this.providesAfterSplashAdProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 9))
            this.providesUserSessionAdProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 11))
            this.providesClickDownloadAdProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 12))
            this.providesReturnAppAdProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 13))
            this.providesBannerAdProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 14))
            this.bindsAdStateManagerProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 5))
            this.providesInHouseAdProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 15))
            this.bindsAdManagerProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 4))
            this.providesUserSessionCapProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, activityCImpl, 16))
        }

        override
        fun injectMainActivity(mainActivity: MainActivity) {
            // The first TubePlayer lookup builds its whole chain: the ExoPlayer (id 1), the data
            // source factory (id 2), the singleton extractor and the media session (id 3). All of
            // them are cached for later callers.
            mainActivity.tubePlayer = providesVideoPlayerProvider.get() as TubePlayer
            // Getting UserSessionCap also builds AdManager, AdStateManager and every ad provider,
            // because id 16 asks for the user-session interstitial and the AdManager; the lines
            // after it receive those same cached objects.
            mainActivity.userSessionCap = providesUserSessionCapProvider.get() as UserSessionCap
            mainActivity.adManager = bindsAdManagerProvider.get() as AdManager
            mainActivity.clickDownloadAdProvider = providesClickDownloadAdProvider.get() as InterstitialAdProvider
            mainActivity.afterSplashAd = providesAfterSplashAdProvider.get() as InterstitialAdProvider
            mainActivity.userSessionAd = providesUserSessionAdProvider.get() as InterstitialAdProvider
            mainActivity.adStateManager = bindsAdStateManagerProvider.get() as AdStateManager
        }

        override
        /**
         * Returns a fresh builder on each call, but the fragments it builds read this component's
         * cached providers.
         */
        fun fragmentComponentBuilder(): FragmentComponentBuilder = FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl)

        override
        /**
         * Hands the Hilt ViewModel factory the set of ViewModel classes this graph can build. The
         * providers themselves come from ViewModelCImpl.getHiltViewModelMap, so the ten class
         * names here must match the ten keys there.
         */
        fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory {
            // Keys are fully qualified class names and every value is true; the expected size of
            // 10 is only a capacity hint.
            val __mapOfClassOfAndProviderOfViewModel = ImmutableMap.builderWithExpectedSize<String, Boolean>(10)
            __mapOfClassOfAndProviderOfViewModel.put("com.jalveza.app.videodownloader.ui.download.DownloadViewModel", true)
            __mapOfClassOfAndProviderOfViewModel.put("com.jalveza.app.videodownloader.ui.library.LibraryViewModel", true)
            __mapOfClassOfAndProviderOfViewModel.put("com.jalveza.app.videodownloader.player.PlayerSharedViewModel", true)
            __mapOfClassOfAndProviderOfViewModel.put("com.jalveza.app.videodownloader.ui.playing.PlayingViewModel", true)
            __mapOfClassOfAndProviderOfViewModel.put("com.jalveza.app.videodownloader.ui.quality.QualityViewModel", true)
            __mapOfClassOfAndProviderOfViewModel.put("com.jalveza.app.videodownloader.ui.rate.RateViewModel", true)
            __mapOfClassOfAndProviderOfViewModel.put("com.jalveza.app.videodownloader.RestoreDatabaseViewModel", true)
            __mapOfClassOfAndProviderOfViewModel.put("com.jalveza.app.videodownloader.ui.search.SearchDetailViewModel", true)
            __mapOfClassOfAndProviderOfViewModel.put("com.jalveza.app.videodownloader.ui.splash.SplashViewModel", true)
            __mapOfClassOfAndProviderOfViewModel.put("com.jalveza.app.videodownloader.downloader.system.SystemDownloadManagerViewModel", true)
            // buildOrThrow throws IllegalArgumentException if a class name appears twice.
            // LazyClassKeyMap lets lookups by Class resolve against these name strings. Each call
            // builds a new map and a new ViewModelCBuilder.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(LazyClassKeyMap.of(__mapOfClassOfAndProviderOfViewModel.buildOrThrow()),
                    ViewModelCBuilder(singletonCImpl, activityRetainedCImpl))
        }

        override
        /**
         * Views get a new builder per call, but a view component only reads this activity
         * component's cached providers.
         */
        fun viewComponentBuilder(): ViewComponentBuilder = ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl)

        /**
         * Turns an integer id into the code that builds one activity-scoped object; each provider
         * field owns one instance fixed to one id.
         */
        class SwitchingProvider<T : Any> : Provider<T> {
            val singletonCImpl: SingletonCImpl

            val activityCImpl: ActivityCImpl

            // Selects the branch in get(); an id with no branch throws AssertionError.
            val id: Int

            constructor(singletonCImpl: SingletonCImpl, activityCImpl: ActivityCImpl, id: Int) {
                this.singletonCImpl = singletonCImpl
                this.activityCImpl = activityCImpl
                this.id = id
            }

            @Suppress("UNCHECKED_CAST")
            override
            // Runs only when the DoubleCheck wrapper has no cached value yet. Dependencies are
            // fetched through the activityCImpl and singletonCImpl providers, so shared objects
            // come out of their caches instead of being rebuilt.
            fun get(): T {
                return when (id) {
                    // Traced example: a fragment asks for TubePlayer and DoubleCheck finds nothing
                    // cached. This branch then gets the ExoPlayer from id 1, the
                    // DefaultDataSource.Factory from id 2, the singleton TubeExtractor and the
                    // MediaSessionCompat from id 3, and the new TubePlayer is cached.
                    0 -> TubePlayer(activityCImpl.providesExoPlayerProvider.get() as ExoPlayer,
                            activityCImpl.providesDefaultDataSourceProvider.get() as DefaultDataSource.Factory, singletonCImpl.bindsTubeExtractorProvider.get() as TubeExtractor,
                            activityCImpl.provideMediaSessionProvider.get() as MediaSessionCompat) as T
                    1 -> {
                        // Uses the module's application context, not the activity, to build the
                        // player.
                        val context: Context = Preconditions.checkNotNullFromProvides(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))
                        // MODE_ON adds extension renderers after the built-in ones. Decoder
                        // fallback lets the player try a lower-priority decoder when the first one
                        // fails to initialize.
                        val renderersFactory = DefaultRenderersFactory(context)
                                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                                .setEnableDecoderFallback(true)
                        val builder = ExoPlayer.Builder(context, renderersFactory)
                        // Platform diagnostics are turned off, and seek back and seek forward each
                        // jump 10000 ms, that is 10 seconds per step.
                        val player = builder.setUsePlatformDiagnostics(false)
                                .setSeekBackIncrementMs(10000L)
                                .setSeekForwardIncrementMs(10000L)
                                .build()
                        // Restores the repeat mode stored on disk under "key_repeat", with
                        // REPEAT_MODE_OFF returned when nothing is stored. Any exception,
                        // including a stored value that isn't an Int, also falls back to
                        // REPEAT_MODE_OFF, so bad cache data doesn't stop player creation.
                        val restoredRepeatMode = try {
                            CacheDiskStaticUtils.getSerializable("key_repeat", Player.REPEAT_MODE_OFF) as Int
                        } catch (ignored: Exception) {
                            Player.REPEAT_MODE_OFF
                        }
                        player.repeatMode = restoredRepeatMode
                        // Same pattern for shuffle under "key_shuffle": false when the entry is
                        // missing or can't be read as a Boolean.
                        val restoredShuffleMode = try {
                            CacheDiskStaticUtils.getSerializable("key_shuffle", false) as Boolean
                        } catch (ignored: Exception) {
                            false
                        }
                        player.shuffleModeEnabled = restoredShuffleMode
                        // Marks the audio as music content; other attribute fields keep the
                        // builder's defaults.
                        val audioAttributes = AudioAttributes.Builder()
                                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                                .build()
                        // WAKE_MODE_NETWORK holds both a wake lock and a Wi-Fi lock during
                        // playback, so streamed media keeps playing with the screen off.
                        player.setWakeMode(C.WAKE_MODE_NETWORK)
                        // Passing true makes the player request and release audio focus itself,
                        // reacting when other apps take focus.
                        player.setAudioAttributes(audioAttributes, true)
                        // Pauses playback when audio output becomes noisy, for example when
                        // headphones are unplugged.
                        player.setHandleAudioBecomingNoisy(true)
                        // Playback begins as soon as media is prepared, without a separate play()
                        // call.
                        player.playWhenReady = true
                        player as T
                    }
                    // HTTP(S) URIs go through OkHttp with a default client built here, while
                    // local, content and asset URIs are served by DefaultDataSource itself.
                    // Because this provider is cached, one client serves the whole activity.
                    2 -> DefaultDataSource.Factory(
                            Preconditions.checkNotNullFromProvides(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)),
                            OkHttpDataSource.Factory(OkHttpClient.Builder().build())) as T
                    // Creates the session with the tag "AppMediaPlayer" and marks it active
                    // immediately, so it is already active when TubePlayer receives it.
                    3 -> MediaSessionCompat(Preconditions.checkNotNullFromProvides(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)), "AppMediaPlayer")
                            .apply { isActive = true } as T
                    // AdManagerImpl receives the very same cached ad providers and AdStateManager
                    // that every other consumer in this component gets, not copies.
                    4 -> AdManagerImpl(activityCImpl.activity, activityCImpl.bindsAdStateManagerProvider.get() as AdStateManager,
                            activityCImpl.providesSearchAdProvider.get() as NativeAdProvider,
                            activityCImpl.providesBrowserAdProvider.get() as NativeAdProvider,
                            activityCImpl.providesExitAdProvider.get() as NativeAdProvider,
                            activityCImpl.providesAfterSplashAdProvider.get() as InterstitialAdProvider,
                            activityCImpl.providesUserSessionAdProvider.get() as InterstitialAdProvider,
                            activityCImpl.providesClickDownloadAdProvider.get() as InterstitialAdProvider,
                            activityCImpl.providesReturnAppAdProvider.get() as OpenAppAdProvider,
                            activityCImpl.providesBannerAdProvider.get() as BannerAdProvider,
                            activityCImpl.providesInHouseAdProvider.get() as InHouseAd) as T
                    // Gets the same provider objects as AdManagerImpl, minus InHouseAd. Building
                    // either manager forces creation of all these providers on first use.
                    5 -> AdStateManagerImpl(activityCImpl.activity,
                            activityCImpl.providesSearchAdProvider.get() as NativeAdProvider,
                            activityCImpl.providesBrowserAdProvider.get() as NativeAdProvider,
                            activityCImpl.providesExitAdProvider.get() as NativeAdProvider,
                            activityCImpl.providesAfterSplashAdProvider.get() as InterstitialAdProvider,
                            activityCImpl.providesUserSessionAdProvider.get() as InterstitialAdProvider,
                            activityCImpl.providesClickDownloadAdProvider.get() as InterstitialAdProvider,
                            activityCImpl.providesReturnAppAdProvider.get() as OpenAppAdProvider,
                            activityCImpl.providesBannerAdProvider.get() as BannerAdProvider) as T
                    // Ids 6, 7 and 8 each have their own DoubleCheck, so the search, browser and
                    // exit native providers are three separate objects, even where two of them
                    // pass the same unit string.
                    6 -> NativeAdProvider(activityCImpl.activity, "ca-app-pub-0000000000000000/0000000001", "list ad") as T
                    7 -> NativeAdProvider(activityCImpl.activity, "ca-app-pub-0000000000000000/0000000001", "browser ad") as T
                    8 -> NativeAdProvider(activityCImpl.activity, "ca-app-pub-0000000000000000/0000000002", "exit ad") as T
                    // The interstitial providers (ids 9, 11 and 12) and the open-app provider (id
                    // 13) all receive the same cached TubePlayer and the same PopupAdFlag object
                    // from this component.
                    9 -> InterstitialAdProvider(activityCImpl.activity, activityCImpl.providesVideoPlayerProvider.get() as TubePlayer,
                            activityCImpl.providesPopupAdFlagProvider.get() as PopupAdFlag, "ca-app-pub-0000000000000000/0000000003",
                            "after splash ad") as T
                    // Exactly one PopupAdFlag exists per activity component, because the
                    // DoubleCheck wrapper caches it.
                    10 -> PopupAdFlag() as T
                    11 -> InterstitialAdProvider(activityCImpl.activity,
                            activityCImpl.providesVideoPlayerProvider.get() as TubePlayer,
                            activityCImpl.providesPopupAdFlagProvider.get() as PopupAdFlag,
                            "ca-app-pub-0000000000000000/0000000004", "user session ad") as T
                    12 -> InterstitialAdProvider(activityCImpl.activity,
                            activityCImpl.providesVideoPlayerProvider.get() as TubePlayer,
                            activityCImpl.providesPopupAdFlagProvider.get() as PopupAdFlag,
                            "ca-app-pub-0000000000000000/0000000005", "click download ad") as T
                    13 -> OpenAppAdProvider(activityCImpl.activity, activityCImpl.providesVideoPlayerProvider.get() as TubePlayer,
                            activityCImpl.providesPopupAdFlagProvider.get() as PopupAdFlag) as T
                    // The banner provider needs only the activity.
                    14 -> BannerAdProvider(activityCImpl.activity) as T
                    15 -> InHouseAd() as T
                    // Depends on AdManager, so getting UserSessionCap first builds the whole ad
                    // graph. No other branch asks for UserSessionCap, so its dependencies contain
                    // no cycle back to it.
                    16 -> UserSessionCap(activityCImpl.providesUserSessionAdProvider.get() as InterstitialAdProvider, activityCImpl.bindsAdManagerProvider.get() as AdManager) as T
                    else -> throw AssertionError(id)
                }
            }
        }
    }

    /**
     * Builds the component that outlives activity recreation; it requires a SavedStateHandleHolder
     * to be set before build().
     */
    class ActivityRetainedCBuilder(
        val singletonCImpl: SingletonCImpl
    ) : ActivityRetainedComponentBuilder {
        var savedStateHandleHolder: SavedStateHandleHolder? = null

        override
        /**
         * Stores the holder as given, including null; a null is only caught later, by build().
         */
        fun savedStateHandleHolder(savedStateHandleHolder: SavedStateHandleHolder?): ActivityRetainedComponentBuilder {
            this.savedStateHandleHolder = savedStateHandleHolder
            return this
        }

        override
        fun build(): ActivityRetainedComponent {
            // Throws IllegalStateException when no holder was set; the new component is made from
            // the singleton alone.
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder::class.java)
            return ActivityRetainedCImpl(singletonCImpl)
        }
    }

    /**
     * Retained component: the parent from which each activity component builder is made, living
     * across configuration changes of one activity.
     */
    class ActivityRetainedCImpl(
        val singletonCImpl: SingletonCImpl) : TubeApp_HiltComponents.ActivityRetainedC() {
        /**
         * Self reference passed to each ActivityCBuilder, so every activity component keeps a link
         * to its retained parent.
         */
        val activityRetainedCImpl: ActivityRetainedCImpl = this

        val provideActivityRetainedLifecycleProvider: Provider<Any>

        init {
            // DoubleCheck keeps one RetainedLifecycleImpl per retained component, so repeated
            // getActivityRetainedLifecycle calls return the same object.
            this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(SwitchingProvider())
        }

        override
        fun activityComponentBuilder(): ActivityComponentBuilder {
            // Returns a new builder per call; each activity instance then builds its own
            // ActivityCImpl from it.
            return ActivityCBuilder(singletonCImpl, activityRetainedCImpl)
        }

        override
        fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle {
            return provideActivityRetainedLifecycleProvider.get() as ActivityRetainedLifecycle
        }

        /**
         * Its only binding needs no inputs, so there is no id to switch on.
         */
        class SwitchingProvider<T : Any> : Provider<T> {
            @Suppress("UNCHECKED_CAST")
            override
            fun get(): T {
                return RetainedLifecycleImpl() as T
            }
        }
    }

    /**
     * Carries the three parent components a fragment component needs.
     */
    class FragmentCBuilder(
        val singletonCImpl: SingletonCImpl,
        val activityRetainedCImpl: ActivityRetainedCImpl,
        val activityCImpl: ActivityCImpl
    ) : FragmentComponentBuilder {
        var fragment: Fragment? = null

        override fun fragment(fragment: Fragment?): FragmentComponentBuilder {
            // checkNotNull throws NullPointerException at this point for a null fragment; the
            // fragment is required here but FragmentCImpl is built without it.
            this.fragment = Preconditions.checkNotNull<Fragment>(fragment)
            return this
        }

        override fun build(): FragmentComponent {
            Preconditions.checkBuilderRequirement(fragment, Fragment::class.java)
            // build() throws IllegalStateException if fragment() was never called; otherwise the
            // component is tied only to the parents.
            return FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl)
        }
    }

    /**
     * Fragment component with no cache of its own. Every injected object is either built fresh in
     * the inject method or taken from the activity and singleton caches.
     */
    class FragmentCImpl : TubeApp_HiltComponents.FragmentC {
        val singletonCImpl: SingletonCImpl

        val activityCImpl: ActivityCImpl

        constructor(singletonCImpl: SingletonCImpl, activityRetainedCImpl: ActivityRetainedCImpl, activityCImpl: ActivityCImpl) : super() {
            this.singletonCImpl = singletonCImpl
            this.activityCImpl = activityCImpl
        }

        override
        /**
         * Delegates to the activity, so fragments and the activity share the same ViewModel class
         * list, though a new factory object is still built on each call.
         */
        fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory = activityCImpl.getHiltInternalFactoryFactory()

        override
        /**
         * Each injection builds a new DownloadAdapter, while TubePlayer and InHouseAd are the
         * activity's shared instances.
         */
        fun injectDownloadFragment(downloadFragment: DownloadFragment) {
            val adapter = DownloadAdapter()
            // View type 0 uses item_video, 1 uses item_native_ad and 2 uses item_in_house_ad, so
            // the list can mix video rows and ad rows.
            adapter.registerItemType(0, R.layout.item_video)
            adapter.registerItemType(1, R.layout.item_native_ad)
            adapter.registerItemType(2, R.layout.item_in_house_ad)
            // Taps on these three child views are reported through the adapter's child-click
            // listener instead of as plain row clicks.
            adapter.addChildClickViewIds(R.id.download_progress, R.id.btn_download_options, R.id.btn_redownload)
            // Stable ids need each item's id to be unique and unchanged for the same item, which
            // lets RecyclerView keep views and animations across updates.
            adapter.setHasStableIds(true)
            downloadFragment.downloadAdapter = adapter
            downloadFragment.tubePlayer = activityCImpl.providesVideoPlayerProvider.get() as TubePlayer
            downloadFragment.inHouseAd = activityCImpl.providesInHouseAdProvider.get() as InHouseAd
        }

        override
        /**
         * Gets the search, exit and browser native providers, the same objects that AdManager and
         * AdStateManager hold.
         */
        fun injectExitAdFragment(exitAdFragment: ExitAdFragment) {
            exitAdFragment.listAd = activityCImpl.providesSearchAdProvider.get() as NativeAdProvider
            exitAdFragment.exitAd = activityCImpl.providesExitAdProvider.get() as NativeAdProvider
            exitAdFragment.browserAd = activityCImpl.providesBrowserAdProvider.get() as NativeAdProvider
            activityCImpl.bindsAdStateManagerProvider.get()
        }

        override
        /**
         * The adapter comes from AdapterModule, and the player is the activity's shared
         * TubePlayer; LibraryFragment is injected the same way.
         */
        fun injectFolderDetailFragment(folderDetailFragment: FolderDetailFragment) {
            folderDetailFragment.libraryAdapter = AdapterModule_ProvidesLibraryAdapterFactory.providesLibraryAdapter()
            folderDetailFragment.tubePlayer = activityCImpl.providesVideoPlayerProvider.get() as TubePlayer
        }

        override
        fun injectHomeFragment(homeFragment: HomeFragment) {
            // The first AdManager lookup builds every ad provider unless MainActivity's injection
            // has already done so.
            homeFragment.tubePlayer = activityCImpl.providesVideoPlayerProvider.get() as TubePlayer
            homeFragment.adManager = activityCImpl.bindsAdManagerProvider.get() as AdManager
        }

        override
        fun injectLibraryFragment(libraryFragment: LibraryFragment) {
            libraryFragment.libraryAdapter = AdapterModule_ProvidesLibraryAdapterFactory.providesLibraryAdapter()
            libraryFragment.tubePlayer = activityCImpl.providesVideoPlayerProvider.get() as TubePlayer
        }

        override
        fun injectPlayingFragment(playingFragment: PlayingFragment) {
            // Same TubePlayer object the activity and every other fragment receive.
            playingFragment.tubePlayer = activityCImpl.providesVideoPlayerProvider.get() as TubePlayer
        }

        override
        fun injectQualityFragment(qualityFragment: QualityFragment) {
            // A new QualityAdapter per injection, using item_quality rows and starting with null
            // data.
            val adapter = QualityAdapter(R.layout.item_quality, null)
            // -1 means no row is selected until the user taps one.
            adapter.selectedIndex = -1
            adapter.qualityActionType = "download"
            // Tapping a quality row marks it as the selected one
            adapter.setOnItemClickListener { _, _, position ->
                adapter.selectedIndex = position
                // A full data-set refresh rebinds every row, so both the previously selected row
                // and the newly selected one are redrawn.
                adapter.notifyDataSetChanged()
            }
            qualityFragment.qualityAdapter = adapter
            qualityFragment.tubePlayer = activityCImpl.providesVideoPlayerProvider.get() as TubePlayer
            singletonCImpl.providesDownloadDaoProvider.get()
            // The banner and click-download providers are the activity's cached ones, also held by
            // AdManager.
            qualityFragment.bannerAdProvider = activityCImpl.providesBannerAdProvider.get() as BannerAdProvider
            qualityFragment.clickDownloadAdProvider = activityCImpl.providesClickDownloadAdProvider.get() as InterstitialAdProvider
        }

        override
        fun injectQueueFragment(queueFragment: QueueFragment) {
            // The adapter and the fragment hold the same TubePlayer, because both lookups hit the
            // activity's DoubleCheck cache.
            queueFragment.queueAdapter = QueueAdapter(activityCImpl.providesVideoPlayerProvider.get() as TubePlayer)
            queueFragment.tubePlayer = activityCImpl.providesVideoPlayerProvider.get() as TubePlayer
        }

        override
        fun injectSearchDetailFragment(searchDetailFragment: SearchDetailFragment) {
            // Registers the same three item types as the download list, on a new SearchAdapter for
            // each injection.
            val adapter = SearchAdapter()
            adapter.registerItemType(0, R.layout.item_video)
            adapter.registerItemType(1, R.layout.item_native_ad)
            adapter.registerItemType(2, R.layout.item_in_house_ad)
            // Only the options and progress child views report taps here; the download list also
            // registers btn_redownload.
            adapter.addChildClickViewIds(R.id.btn_download_options, R.id.download_progress)
            adapter.setHasStableIds(true)
            searchDetailFragment.searchAdapter = adapter
            searchDetailFragment.tubePlayer = activityCImpl.providesVideoPlayerProvider.get() as TubePlayer
            searchDetailFragment.bannerAdProvider = activityCImpl.providesBannerAdProvider.get() as BannerAdProvider
        }

        override
        fun injectSearchFragment(searchFragment: SearchFragment) {
            activityCImpl.providesVideoPlayerProvider.get()
        }

        override
        fun injectSplashFragment(splashFragment: SplashFragment) {
            // Splash gets the same after-splash interstitial object that MainActivity receives as
            // afterSplashAd.
            splashFragment.afterSplashAd = activityCImpl.providesAfterSplashAdProvider.get() as InterstitialAdProvider
            activityCImpl.providesVideoPlayerProvider.get()
        }
    }

    /**
     * The two parent components are plain constructor parameters; a view component needs only the
     * activity component.
     */
    class ViewCBuilder(
        singletonCImpl: SingletonCImpl,
        activityRetainedCImpl: ActivityRetainedCImpl,
        val activityCImpl: ActivityCImpl
    ) : ViewComponentBuilder {
        var view: FrameLayout? = null

        override fun view(view: View?): ViewComponentBuilder {
            // The cast limits view components to FrameLayout views; any other View throws
            // ClassCastException.
            this.view = view as FrameLayout?
            return this
        }

        override fun build(): ViewComponent {
            Preconditions.checkBuilderRequirement(view, View::class.java)
            // build() throws IllegalStateException when no view was set; the component is built
            // from the activity component alone.
            return ViewCImpl(activityCImpl)
        }
    }

    /**
     * View component: its injections read only the activity's cached providers, so views share
     * objects with their activity.
     */
    class ViewCImpl : TubeApp_HiltComponents.ViewC {
        val activityCImpl: ActivityCImpl

        constructor(activityCImpl: ActivityCImpl) : super() {
            this.activityCImpl = activityCImpl
        }

        override
        fun injectBrowserAdView(browserAdView: BrowserAdView) {
            // Same browser native provider that ExitAdFragment receives as browserAd.
            browserAdView.browser = activityCImpl.providesBrowserAdProvider.get() as NativeAdProvider
        }

        override
        fun injectTubePlayerProgressView(tubePlayerProgressView: TubePlayerProgressView) {
            // The progress view follows the same TubePlayer the activity drives.
            tubePlayerProgressView.tubePlayer = activityCImpl.providesVideoPlayerProvider.get() as TubePlayer
        }
    }

    /**
     * Builds one ViewModel component per request from the ViewModel factory.
     */
    class ViewModelCBuilder(
        val singletonCImpl: SingletonCImpl,
        val activityRetainedCImpl: ActivityRetainedCImpl
    ) : ViewModelComponentBuilder {
        var savedStateHandle: SavedStateHandle? = null

        /**
         * Typed as RetainedLifecycleImpl, so viewModelLifecycle() throws ClassCastException for
         * any other ViewModelLifecycle implementation.
         */
        var viewModelLifecycle: RetainedLifecycleImpl? = null

        override
        fun savedStateHandle(savedStateHandle: SavedStateHandle?): ViewModelComponentBuilder {
            this.savedStateHandle = savedStateHandle
            return this
        }

        override
        fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle?): ViewModelComponentBuilder {
            this.viewModelLifecycle = viewModelLifecycle as RetainedLifecycleImpl?
            return this
        }

        override
        fun build(): ViewModelComponent {
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle::class.java)
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle::class.java)
            // Both savedStateHandle and viewModelLifecycle must be set or build() throws
            // IllegalStateException; the new ViewModelCImpl is built from the two parent
            // components.
            return ViewModelCImpl(singletonCImpl, activityRetainedCImpl)
        }
    }

    /**
     * ViewModel component. Its providers are not wrapped in DoubleCheck, so each get() builds a
     * new ViewModel, drawing repositories and DAOs from the singleton component.
     */
    class ViewModelCImpl : TubeApp_HiltComponents.ViewModelC {
        val singletonCImpl: SingletonCImpl

        val downloadViewModelProvider: Provider<ViewModel>

        val libraryViewModelProvider: Provider<ViewModel>

        val playerSharedViewModelProvider: Provider<ViewModel>

        val playingViewModelProvider: Provider<ViewModel>

        val qualityViewModelProvider: Provider<ViewModel>

        val rateViewModelProvider: Provider<ViewModel>

        val restoreDatabaseViewModelProvider: Provider<ViewModel>

        val searchDetailViewModelProvider: Provider<ViewModel>

        val splashViewModelProvider: Provider<ViewModel>

        val systemDownloadManagerViewModelProvider: Provider<ViewModel>

        constructor(singletonCImpl: SingletonCImpl, activityRetainedCImpl: ActivityRetainedCImpl) : super() {
            this.singletonCImpl = singletonCImpl
            // Ids 0 through 9 follow this field order, and each field is registered in
            // getHiltViewModelMap under its class name.
            this.downloadViewModelProvider = SwitchingProvider(singletonCImpl, this, 0)
            this.libraryViewModelProvider = SwitchingProvider(singletonCImpl, this, 1)
            this.playerSharedViewModelProvider = SwitchingProvider(singletonCImpl, this, 2)
            this.playingViewModelProvider = SwitchingProvider(singletonCImpl, this, 3)
            this.qualityViewModelProvider = SwitchingProvider(singletonCImpl, this, 4)
            this.rateViewModelProvider = SwitchingProvider(singletonCImpl, this, 5)
            this.restoreDatabaseViewModelProvider = SwitchingProvider(singletonCImpl, this, 6)
            this.searchDetailViewModelProvider = SwitchingProvider(singletonCImpl, this, 7)
            this.splashViewModelProvider = SwitchingProvider(singletonCImpl, this, 8)
            this.systemDownloadManagerViewModelProvider = SwitchingProvider(singletonCImpl, this, 9)
        }

        override
        fun getHiltViewModelMap(): Map<Class<*>, javax.inject.Provider<ViewModel>> {
            // Maps each ViewModel class name to its provider; the same ten names must appear in
            // ActivityCImpl.getHiltInternalFactoryFactory.
            val builder = ImmutableMap.builderWithExpectedSize<String, javax.inject.Provider<ViewModel>>(10)
            builder.put("com.jalveza.app.videodownloader.ui.download.DownloadViewModel", downloadViewModelProvider)
            builder.put("com.jalveza.app.videodownloader.ui.library.LibraryViewModel", libraryViewModelProvider)
            builder.put("com.jalveza.app.videodownloader.player.PlayerSharedViewModel", playerSharedViewModelProvider)
            builder.put("com.jalveza.app.videodownloader.ui.playing.PlayingViewModel", playingViewModelProvider)
            builder.put("com.jalveza.app.videodownloader.ui.quality.QualityViewModel", qualityViewModelProvider)
            builder.put("com.jalveza.app.videodownloader.ui.rate.RateViewModel", rateViewModelProvider)
            builder.put("com.jalveza.app.videodownloader.RestoreDatabaseViewModel", restoreDatabaseViewModelProvider)
            builder.put("com.jalveza.app.videodownloader.ui.search.SearchDetailViewModel", searchDetailViewModelProvider)
            builder.put("com.jalveza.app.videodownloader.ui.splash.SplashViewModel", splashViewModelProvider)
            builder.put("com.jalveza.app.videodownloader.downloader.system.SystemDownloadManagerViewModel",
                    systemDownloadManagerViewModelProvider)
            // buildOrThrow throws IllegalArgumentException on a duplicate name; LazyClassKeyMap
            // then answers lookups by Class through these names.
            return LazyClassKeyMap.of(builder.buildOrThrow())
        }

        override
        /**
         * Empty, because no ViewModel here is created through an assisted factory.
         */
        fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> {
            return ImmutableMap.of()
        }

        /**
         * Turns an id into a ViewModel constructor call; one instance per provider field.
         */
        class SwitchingProvider<T : Any> : Provider<T> {
            val singletonCImpl: SingletonCImpl

            val viewModelCImpl: ViewModelCImpl

            val id: Int

            constructor(singletonCImpl: SingletonCImpl, viewModelCImpl: ViewModelCImpl, id: Int) {
                this.singletonCImpl = singletonCImpl
                this.viewModelCImpl = viewModelCImpl
                this.id = id
            }

            @Suppress("UNCHECKED_CAST")
            override
            /**
             * Use cases are built new for each ViewModel, but the repositories and DAOs they wrap
             * are the singleton's cached objects. For example, id 4 builds ExtractLinkUseCase and
             * CreateVideoUseCase over one shared VideoRepo.
             */
            fun get(): T {
                when (id) {
                    0 -> return DownloadViewModel(GetAllDownloadUseCase(viewModelCImpl.singletonCImpl.bindsDownloadRepoProvider.get() as DownloadRepo),
                            DeleteDownloadUseCase(viewModelCImpl.singletonCImpl.bindsDownloadRepoProvider.get() as DownloadRepo),
                            singletonCImpl.providesDownloadDaoProvider.get() as DownloadDao) as T
                    // Obtains the Application from the module's context through
                    // Contexts.getApplication; checkNotNullFromProvides throws
                    // NullPointerException if that yields null.
                    1 -> return LibraryViewModel(Preconditions.checkNotNullFromProvides(
                        Contexts.getApplication(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))),
                            GetAllDeviceVideoUseCase(viewModelCImpl.singletonCImpl.bindsDeviceStorageProvider.get() as DeviceStorage),
                            DeleteDownloadByUriUseCase(viewModelCImpl.singletonCImpl.bindsDownloadRepoProvider.get() as DownloadRepo)) as T
                    // Ids 2, 3, 5 and 8 build ViewModels that take no dependencies.
                    2 -> return PlayerSharedViewModel() as T
                    3 -> return PlayingViewModel() as T
                    4 -> return QualityViewModel(singletonCImpl.providesDownloadDaoProvider.get() as DownloadDao,
                            ExtractLinkUseCase(viewModelCImpl.singletonCImpl.bindsVideoRepoProvider.get() as VideoRepo),
                            CreateVideoUseCase(viewModelCImpl.singletonCImpl.bindsVideoRepoProvider.get() as VideoRepo),
                            CreateDownloadUseCase(viewModelCImpl.singletonCImpl.bindsDownloadRepoProvider.get() as DownloadRepo)) as T
                    5 -> return RateViewModel() as T
                    // Both DAOs come from the same cached Room database.
                    6 -> return RestoreDatabaseViewModel(Preconditions.checkNotNullFromProvides(
                        Contexts.getApplication(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))),
                            singletonCImpl.providesVideoDaoProvider.get() as VideoDao,
                            singletonCImpl.providesDownloadDaoProvider.get() as DownloadDao) as T
                    // The search and search-more use cases wrap the same singleton VideoRepo.
                    7 -> return SearchDetailViewModel(SearchUseCase(viewModelCImpl.singletonCImpl.bindsVideoRepoProvider.get() as VideoRepo),
                            SearchMoreUseCase(viewModelCImpl.singletonCImpl.bindsVideoRepoProvider.get() as VideoRepo)) as T
                    8 -> return SplashViewModel() as T
                    9 -> {
                        // Built with the Application; the DAO is assigned afterward, so it isn't
                        // set yet while the constructor runs.
                        val model = SystemDownloadManagerViewModel(Preconditions.checkNotNullFromProvides(
                            Contexts.getApplication(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))))
                        model.downloadDao = viewModelCImpl.singletonCImpl.providesDownloadDaoProvider.get() as DownloadDao
                        return model as T
                    }
                    else -> throw AssertionError(id)
                }
            }
        }
    }

    /**
     * Builds a service component for one service instance.
     */
    class ServiceCBuilder(
        val singletonCImpl: SingletonCImpl
    ) : ServiceComponentBuilder {
        var service: Hilt_DownloadService? = null

        override fun service(service: Service?): ServiceComponentBuilder {
            // The cast limits this builder to services extending Hilt_DownloadService; any other
            // Service throws ClassCastException.
            this.service = service as Hilt_DownloadService?
            return this
        }

        override fun build(): ServiceComponent {
            Preconditions.checkBuilderRequirement(service, Service::class.java)
            // build() throws IllegalStateException when no service was set; the component is built
            // from the singleton alone.
            return ServiceCImpl(singletonCImpl)
        }
    }

    /**
     * Service component that keeps only a link to the singleton.
     */
    class ServiceCImpl : TubeApp_HiltComponents.ServiceC {
        val singletonCImpl: SingletonCImpl

        constructor(singletonCImpl: SingletonCImpl) : super() {
            this.singletonCImpl = singletonCImpl
        }

        override
        fun injectDownloadService(downloadService: DownloadService) {
            // The DAO and download manager are singleton-cached, so the service shares them with
            // the app and the receiver.
            downloadService.downloadDao = singletonCImpl.providesDownloadDaoProvider.get() as DownloadDao
            downloadService.tubeDownloadManager = singletonCImpl.bindsDownloadManagerProvider.get() as TubeDownloadManager
            // A new TubeDownloadNotificationManagerImpl is built on each injection, separate from
            // the singleton-cached instance that SystemDownloadManagerReceiver gets.
            downloadService.tubeDownloadNotificationManagerImpl =
                    TubeDownloadNotificationManagerImpl(Preconditions.checkNotNullFromProvides(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)))
        }
    }

    /**
     * Singleton component. Each SingletonCImpl caches the database, DAOs, repositories, extractor
     * and download manager, and is the root every other component links back to.
     */
    class SingletonCImpl(
        val applicationContextModule: ApplicationContextModule) : TubeApp_HiltComponents.SingletonC() {
        val singletonCImpl: SingletonCImpl = this

        /**
         * Provider<Any> like the activity fields; use sites cast, so a wrong id shows up only as a
         * runtime ClassCastException.
         */
        val bindsTubeExtractorProvider: Provider<Any>

        val providesTubeDatabaseProvider: Provider<Any>

        val providesDownloadDaoProvider: Provider<Any>

        val providesVideoDaoProvider: Provider<Any>

        val bindsTubeDownloadNotificationManagerProvider: Provider<Any>

        val bindsDownloadRepoProvider: Provider<Any>

        val bindsDeviceStorageProvider: Provider<Any>

        val bindsVideoRepoProvider: Provider<Any>

        val bindsDownloadManagerProvider: Provider<Any>

        init {
            // Traced example: the first providesDownloadDaoProvider.get() runs id 1, which asks
            // for the database (id 2); Room builds it, DoubleCheck caches it, and its
            // downloadDao() is returned and cached. A later VideoDao lookup (id 3) reuses that
            // database.
            this.bindsTubeExtractorProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, 0))
            // The database is assigned before the DAOs, but that order isn't required, since each
            // provider reads the other fields only inside get().
            this.providesTubeDatabaseProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, 2))
            this.providesDownloadDaoProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, 1))
            this.providesVideoDaoProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, 3))
            this.bindsTubeDownloadNotificationManagerProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, 4))
            this.bindsDownloadRepoProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, 5))
            this.bindsDeviceStorageProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, 6))
            this.bindsVideoRepoProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, 7))
            this.bindsDownloadManagerProvider = DoubleCheck.provider(SwitchingProvider(singletonCImpl, 8))
        }

        override
        /**
         * Returns an empty set, so this Hilt option receives no value and its default applies.
         */
        fun getDisableFragmentGetContextFix(): Set<Boolean> {
            return ImmutableSet.of()
        }

        override
        /**
         * Each call returns a new builder pointing back to this singleton.
         */
        fun retainedComponentBuilder(): ActivityRetainedComponentBuilder {
            return ActivityRetainedCBuilder(singletonCImpl)
        }

        override
        /**
         * Each call returns a new builder; every service component shares this singleton's caches.
         */
        fun serviceComponentBuilder(): ServiceComponentBuilder {
            return ServiceCBuilder(singletonCImpl)
        }

        override
        /**
         * The app object receives the singleton extractor and DAO, the same objects all other
         * components see.
         */
        fun injectTubeApp(tubeApp: TubeApp) {
            tubeApp.tubeExtractor = bindsTubeExtractorProvider.get() as TubeExtractor
            tubeApp.downloadDao = providesDownloadDaoProvider.get() as DownloadDao
        }

        override
        /**
         * These accessors let callers outside injection fetch the same cached DAOs that injected
         * classes get.
         */
        fun providesVideoDao(): VideoDao = providesVideoDaoProvider.get() as VideoDao

        override
        fun providesDownloadDao(): DownloadDao = providesDownloadDaoProvider.get() as DownloadDao

        override
        /**
         * The receiver gets the singleton notification manager, unlike DownloadService, which
         * builds its own.
         */
        fun injectSystemDownloadManagerReceiver(receiver: SystemDownloadManagerReceiver) {
            receiver.tubeDownloadNotificationManager = bindsTubeDownloadNotificationManagerProvider.get() as TubeDownloadNotificationManager
            receiver.downloadDao = providesDownloadDaoProvider.get() as DownloadDao
        }

        /**
         * Turns an id into one singleton-scoped object; each provider field owns one instance
         * fixed to one id.
         */
        class SwitchingProvider<T : Any> : Provider<T> {
            val singletonCImpl: SingletonCImpl

            val id: Int

            constructor(singletonCImpl: SingletonCImpl, id: Int) {
                this.singletonCImpl = singletonCImpl
                this.id = id
            }

            @Suppress("UNCHECKED_CAST")
            override
            fun get(): T {
                when (id) {
                    // The extractor gets the application context.
                    0 -> return TubeExtractorImpl(Preconditions.checkNotNullFromProvides(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))) as T
                    // checkNotNullFromProvides throws NullPointerException if the database returns
                    // a null DAO.
                    1 -> return Preconditions.checkNotNullFromProvides(
                        (singletonCImpl.providesTubeDatabaseProvider.get() as TubeDatabase).downloadDao()) as T
                    // Builds the Room database file "tube_downloader.db" with default builder
                    // options; the DoubleCheck cache means one database instance backs both DAOs.
                    2 -> return Room.databaseBuilder(Preconditions.checkNotNullFromProvides(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)),
                            TubeDatabase::class.java, "tube_downloader.db").build() as T
                    3 -> return Preconditions.checkNotNullFromProvides(
                        (singletonCImpl.providesTubeDatabaseProvider.get() as TubeDatabase).videoDao()) as T
                    // Built once per singleton component, then shared through its cache with the
                    // download manager and the receiver.
                    4 -> return TubeDownloadNotificationManagerImpl(Preconditions.checkNotNullFromProvides(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))) as T
                    // DownloadRepoImpl wraps the cached DownloadDao, so repository writes and
                    // direct DAO users work on the same database.
                    5 -> return DownloadRepoImpl(singletonCImpl.providesDownloadDaoProvider.get() as DownloadDao) as T
                    6 -> return DeviceStorageImpl(Preconditions.checkNotNullFromProvides(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))) as T
                    // VideoRepoImpl combines the cached extractor, device storage and VideoDao.
                    7 -> return VideoRepoImpl(singletonCImpl.bindsTubeExtractorProvider.get() as TubeExtractor,
                            singletonCImpl.bindsDeviceStorageProvider.get() as DeviceStorage,
                            singletonCImpl.providesVideoDaoProvider.get() as VideoDao) as T
                    // Builds a new ExtractLinkUseCase over the cached VideoRepo and shares the
                    // DAO, device storage and notification manager singletons; this first get()
                    // creates any of those not yet built.
                    8 -> return TubeDownloadManagerImpl(Preconditions.checkNotNullFromProvides(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)),
                            ExtractLinkUseCase(singletonCImpl.bindsVideoRepoProvider.get() as VideoRepo),
                            singletonCImpl.providesDownloadDaoProvider.get() as DownloadDao,
                            singletonCImpl.bindsDeviceStorageProvider.get() as DeviceStorage,
                            singletonCImpl.bindsTubeDownloadNotificationManagerProvider.get() as TubeDownloadNotificationManager) as T
                    else -> throw AssertionError(id)
                }
            }
        }
    }
}
