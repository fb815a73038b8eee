package com.jalveza.app.videodownloader.jobs

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.ui.home.HomeFragment
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The app as a person starts it: from its launcher intent, past the splash to home. */
fun launchApp(): MainActivity = startApp().get()

/** [launchApp], keeping the controller that moves the activity through its lifecycle. */
fun startApp(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().also { controller ->
        assertTrue(await { controller.get().fragments().any { it is HomeFragment && it.view != null } })
    }

/** Runs the main looper, giving background work real time, until [condition] holds. */
fun await(times: Int = 400, condition: () -> Boolean): Boolean {
    repeat(times) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return true
    }
    return false
}

/** Every fragment the activity holds, nested ones included. */
fun MainActivity.fragments(): List<Fragment> {
    fun all(list: List<Fragment>): List<Fragment> = list + list.flatMap { all(it.childFragmentManager.fragments) }
    return all(supportFragmentManager.fragments)
}
