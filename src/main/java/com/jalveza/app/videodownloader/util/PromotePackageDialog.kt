/*
 * A dialog whose update button opens a store listing for another package. The package id is read
 * from the Firebase Remote Config key package_promote at click time and appended to the store's
 * details URL. The intent is limited to the store app, and if no activity can handle it a toast is
 * shown instead. Either way the dialog is dismissed afterwards.
 */
package com.jalveza.app.videodownloader.util

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.net.toUri
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jalveza.app.videodownloader.databinding.DialogPromotePackageBinding
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PromotePackageDialog : Hilt_PromotePackageDialog() {

    private val binding by viewBinding(DialogPromotePackageBinding::bind)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnUpdate.setOnClickListener {
            // redirect to play store
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    ("https://play.google.com/store/apps/details?id=" + Firebase.remoteConfig.getString("package_promote")).toUri()
                )
                // Limiting the intent to the store app makes devices without it raise
                // ActivityNotFoundException rather than falling back to a browser.
                intent.setPackage("com.android.vending")
                startActivity(intent)
            } catch (anfe: ActivityNotFoundException) {
                toast(getString(R.string.could_not_launch_marketplace))
            }
            dismiss()
        }
    }
}
