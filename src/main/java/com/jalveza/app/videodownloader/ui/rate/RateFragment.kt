/*
 * Shows a rating dialog that fills its stars from the view model's one-to-five animation, then
 * branches on the rating the user confirms. A rating above four stores "isShowRateToUser" in the
 * disk cache and opens the store page for this app's package. A lower rating or Cancel moves the
 * cached "minTotalSuccess" value up a step, and a low rating also offers to send a feedback email.
 */
package com.jalveza.app.videodownloader.ui.rate

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.LogUtils
import com.jalveza.app.videodownloader.databinding.FragmentRateBinding
import com.jalveza.app.videodownloader.util.StoreUtils
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RateFragment : Hilt_RateFragment() {

    val binding by viewBinding(FragmentRateBinding::bind)

    private val viewModel: RateViewModel by viewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature has to be requested before the dialog shows its content, so it is
        // set here, where the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner ties updates to this view, and each value the view
        // model posts overwrites the bar's rating.
        viewModel._rate.observe(viewLifecycleOwner) {
            binding.ratingBar.rating = it
        }
        viewModel.guideRate()

        binding.btnOk.setOnClickListener {
            // Only a rating strictly above four takes the store path; exactly 4.0 goes to the
            // feedback branch.
            if (binding.ratingBar.rating > 4f) {
                dismiss()

                CacheDiskStaticUtils.put("isShowRateToUser", "1")
                StoreUtils.openStoreWithPackage(requireContext(),
                    requireContext().packageName)
            } else {
                // A missing or non-numeric value falls back to 1, and 1 becomes 5 while any other
                // value becomes 10. For example, 1 goes to 5, then 10, then stays at 10.
                val oldMinSavedCount = CacheDiskStaticUtils.getString("minTotalSuccess", "1").toIntOrNull() ?: 1
                val newMinSavedCount = if(oldMinSavedCount == 1) 5 else 10
                CacheDiskStaticUtils.put("minTotalSuccess", newMinSavedCount.toString())
                // Both buttons close the rating dialog, and only OK goes on to compose feedback.
                AlertDialog.Builder(requireContext())
                    .setNegativeButton(android.R.string.cancel) { _, _ ->
                        dismiss()
                    }
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        dismiss()
                        sendFeedback()
                    }
                    .setTitle(R.string.feedback)
                    .setMessage(R.string.msg_feedback)
                    .show()
            }
        }
        // Applies the same 1→5→10 step as a low rating, but closes without offering feedback.
        binding.btnCancel.setOnClickListener {
            val oldMinSavedCount = CacheDiskStaticUtils.getString("minTotalSuccess", "1").toIntOrNull() ?: 1
            val newMinSavedCount = if(oldMinSavedCount == 1) 5 else 10
            CacheDiskStaticUtils.put("minTotalSuccess", newMinSavedCount.toString())
            this.dismiss()
        }
    }

    /**
     * Builds a mailto SENDTO intent whose subject and body carry the feedback label, app name,
     * version and device model.
     */
    private fun sendFeedback() {
        val messageSubject = getString(R.string.feedback)
        val appName = getString(R.string.app_name)
        val subject = "[$messageSubject] $appName"

        val appVersion = "App: 2.0.35 / 35"
        val device = "Device: ${Build.MODEL}"

        val body = StringBuilder()
        body.append("$appVersion\n$device\n---\n\n")
        body.append("[$messageSubject]\n")

        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@app.example"))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body.toString())
        }
        // The intent is started only when some activity resolves it, and any exception from the
        // launch is logged instead of thrown.
        if (emailIntent.resolveActivity(requireContext().packageManager) != null) {
            try {
                startActivity(emailIntent)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }
}
