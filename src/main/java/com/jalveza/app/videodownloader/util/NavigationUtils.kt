/*
 * Fragment extensions for moving between navigation destinations. go and isCurrentScreenSameId use
 * the fragment's own NavController and swallow any exception, while both goByActivity overloads
 * look up the controller of the activity's nav_host_fragment and let failures propagate to the
 * caller.
 */
package com.jalveza.app.videodownloader.util

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.jalveza.videoplayer.videodownloader.R

fun Fragment.go(
    nav: NavDirections,

    ) {

    try {
        val navController = findNavController()
        // Navigates by action id with the direction's arguments and no NavOptions.
        navController.navigate(nav.actionId, nav.arguments, null)


    } catch (e: Exception) {
        // navigation failures are ignored
    }
}

fun Fragment.goByActivity(
    resId: Int,
) {

    requireActivity().findNavController(R.id.nav_host_fragment)
        .navigate(resId, null, null)


}

fun Fragment.isCurrentScreenSameId(id: Int): Boolean {
    try {
        val currentScreenId =
            findNavController().currentDestination?.id

        // False both when no destination is current and when the controller lookup throws, for
        // example in a fragment not hosted by a NavHost.
        if (currentScreenId != null && currentScreenId == id) {
            return true
        }
    } catch (e: Exception) {
        return false
    }

    return false
}

fun Fragment.goByActivity(
    direction: NavDirections,
) {

    requireActivity().findNavController(R.id.nav_host_fragment)
        .navigate(direction.actionId, direction.arguments)
}
