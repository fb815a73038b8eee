package com.jalveza.app.videodownloader.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.MediaStore
import com.android.providers.media.MediaProvider
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.player.HostCodecs
import com.jalveza.app.videodownloader.ui.home.HomeFragment
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import videosite.VideoSite

/**
 * The start command (README), not a test: Robolectric is the host that loads the app. This does
 * the host's part only: it starts the video site, registers the media store and the decoders,
 * launches the app from its launcher intent, runs the main looper past the splash, and writes a
 * PNG of the window of the screen it reaches to target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        println("Video site at " + VideoSite.start().url)
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        HostCodecs.install()
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        for (i in 0 until 600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is HomeFragment }) break
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val window = activity.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        val file = File("target/start/home.png").absoluteFile.apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the screen reached: $file")
    }
}
