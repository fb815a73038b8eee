/* Stand-in for Firebase's Kotlin entry point (an outside service). */
package com.google.firebase.ktx

object Firebase
