/*
 * Sets up process-wide state at application start and keeps the download service bound only while
 * downloads need it. onCreate stores the instance and a coroutine scope in the companion, then
 * configures the extractor, RxJava error handling, logging and the load-more view. Finally it
 * collects the DAO's flow of pending and running downloads, binding DownloadService when that list
 * becomes non-empty and unbinding it when the list empties. The shared connection callbacks set
 * isServiceRunning, isServiceBindRequesting and downloadServiceBinder, and the collector reads
 * these flags so it does not bind or unbind twice.
 */
package com.jalveza.app.videodownloader

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.downloader.rxdownload.DownloadService
import com.jalveza.app.videodownloader.downloader.rxdownload.DownloadService.LocalBinder
import com.jalveza.app.videodownloader.extractor.TubeExtractor
import com.jalveza.app.videodownloader.firebase.AppCrashlytics
import com.jalveza.app.videodownloader.ui.custom.TubeLoadMoreView
import com.jalveza.app.videodownloader.util.potoken.PoTokenProviderImpl
import dagger.hilt.android.HiltAndroidApp
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor

@HiltAndroidApp
class TubeApp : Hilt_TubeApp() {

    override fun onCreate() {
        // Hilt's generated base class injects tubeExtractor and downloadDao in this call, so every
        // use of those fields must come after it.
        super.onCreate()

        instance = this
        // SupervisorJob keeps one failed child coroutine from cancelling the others; since no
        // dispatcher is given, children run on Dispatchers.Default.
        applicationScope = CoroutineScope(SupervisorJob())

        tubeExtractor.init()

        // With a handler installed, RxJava routes undeliverable errors here instead of to the
        // thread's uncaught-exception handler; UndeliverableException is dropped and everything
        // else is only logged.
        RxJavaPlugins.setErrorHandler {
            if (it !is UndeliverableException) {
                LogUtils.e("RxJava exception", it)
            }
        }

        try {//quiet ffmpeg logs
            RxFFmpegInvoke.getInstance().setDebug(false)
        } catch (e: Exception) {
            LogUtils.e(e)
        }

        LogUtils.getConfig().apply {
            // From here on, LogUtils calls, including the ones in this class, produce no output.
            setLogSwitch(false)
            setBorderSwitch(false)
            setLogHeadSwitch(false)
        }

        @Suppress("DEPRECATION")
        LoadMoreModuleConfig.defLoadMoreView = TubeLoadMoreView()

        applicationScope.launch {
            downloadDao.flowPendingAndRunningDownloadByRxDownload()
                .collect {
                    // The flag is cleared before unbinding, so a failed unbind still leaves the
                    // state as stopped.
                    if (it.isEmpty() && isServiceRunning) {
                        try {
                            isServiceRunning = false
                            instance.applicationContext.unbindService(connection)
                            LogUtils.dTag("TubeApp", "stop download service")
                        } catch (e: Exception) {
                            LogUtils.eTag("TubeApp", e)
                            AppCrashlytics.logException(e)
                        }
                    } else if (it.isNotEmpty() && !isServiceRunning && !isServiceBindRequesting) {
                        // Set before binding, as the connection may come before bindService returns.
                        isServiceBindRequesting = true
                        val context = instance.applicationContext
                        // BIND_AUTO_CREATE creates the service if needed; isServiceRunning turns
                        // true only in onServiceConnected, and until then isServiceBindRequesting
                        // holds back further bind attempts.
                        context.bindService(
                            Intent(context, DownloadService::class.java),
                            connection,
                            Context.BIND_AUTO_CREATE
                        )
                        LogUtils.dTag("TubeApp", "start download service")
                    }
                }
        }

        YoutubeStreamExtractor.setPoTokenProvider(PoTokenProviderImpl)
    }

    companion object {

        /**
         * One shared connection object, so the unbind in onCreate matches the bind made with the
         * same instance.
         */
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // Null if the binder is not a LocalBinder.
                downloadServiceBinder = service as? LocalBinder
                isServiceRunning = true
                isServiceBindRequesting = false
                LogUtils.dTag("TubeApp", "connected to download service")
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                isServiceRunning = false
                isServiceBindRequesting = false
                LogUtils.dTag("TubeApp", "disconnected from download service")
            }
        }

        @JvmStatic
        var downloadServiceBinder: LocalBinder? = null

        /**
         * Both flags are written by the connection callbacks on the main thread and read by the
         * collector on a background thread, hence Volatile.
         */
        @JvmStatic
        @Volatile
        var isServiceBindRequesting = false

        @JvmStatic
        @Volatile
        var isServiceRunning = false

        /**
         * Holds the Application itself, which lives as long as the process.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var instance: TubeApp
            private set

        lateinit var applicationScope: CoroutineScope
            private set
    }

    @Inject
    lateinit var tubeExtractor: TubeExtractor

    @Inject
    lateinit var downloadDao: DownloadDao

}
