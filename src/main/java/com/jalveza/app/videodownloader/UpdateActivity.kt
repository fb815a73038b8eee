/*
 * Shows an update screen whose button opens this app's store listing through an ACTION_VIEW
 * intent.
 */
package com.jalveza.app.videodownloader

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import by.kirich1409.viewbindingdelegate.viewBinding

import com.jalveza.app.videodownloader.databinding.ActivityUpdateBinding
import com.jalveza.videoplayer.videodownloader.R

class UpdateActivity : AppCompatActivity(R.layout.activity_update) {
    private val binding by viewBinding(ActivityUpdateBinding::bind)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnUpdate.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // The listing URL is built from the running package name, so it always points at this
            // app's own entry.
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            startActivity(intent)
        }
    }
}
