package com.jalveza.app.videodownloader.util

import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalveza.app.videodownloader.MainActivity

object BottomNavigationUtils {
    /**
     * Ties the bottom menu to the tab graph: its items are the tabs' destination ids, and a tab
     * opens once the interstitial gate lets it.
     */
    fun setupWithNavController(menu: BottomNavigationView, navController: NavController, activity: MainActivity?) {
        NavigationUI.setupWithNavController(menu, navController)
        menu.setOnItemSelectedListener { item ->
            activity?.tryShowInterstitialAd { NavigationUI.onNavDestinationSelected(item, navController) }
                ?: NavigationUI.onNavDestinationSelected(item, navController)
            true
        }
    }
}
