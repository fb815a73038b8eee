/*
 * Shows one native ad from the injected NativeAdProvider and keeps it in step with the provider's
 * state. On attach it inflates a landscape and a portrait ad layout and starts observing the
 * provider's state. Each state becomes a loading placeholder, a filled-in ad view, or an empty
 * hidden view. On detach it drops the bindings and the observer, then asks the provider to load a
 * new ad, but only after at least three renders and while the host activity is not going away.
 * handleAdState sends a state through the same observer, so callers can drive the view directly.
 */
package com.jalveza.app.videodownloader.ad.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.jalveza.app.videodownloader.ad.AdDisabled
import com.jalveza.app.videodownloader.ad.AdDisplayedFailed
import com.jalveza.app.videodownloader.ad.AdLoadFailed
import com.jalveza.app.videodownloader.ad.AdLoadSuccess
import com.jalveza.app.videodownloader.ad.AdLoading
import com.jalveza.app.videodownloader.ad.AdState
import com.jalveza.app.videodownloader.ad.AdUtils
import com.jalveza.app.videodownloader.ad.unit.NativeAdProvider
import com.jalveza.app.videodownloader.databinding.ViewSearchAdBinding
import com.jalveza.app.videodownloader.databinding.ViewSearchAdPortraitBinding
import com.jalveza.app.videodownloader.util.logi
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class BrowserAdView @JvmOverloads constructor(context: Context) :
    Hilt_BrowserAdView(context, null, 0) {

    /**
     * Puts the base layout into this view as soon as it is constructed, before any ad state
     * arrives.
     */
    init {
        inflate(context, R.layout.view_browser_ad, this)
    }

    @Inject
    lateinit var browser: NativeAdProvider

    /**
     * Set only between onAttachedToWindow and onDetachedFromWindow; outside that window the getter
     * throws.
     */
    private var _searchAdBinding: ViewSearchAdBinding? = null
    private val searchAdBinding
        get() = _searchAdBinding!!

    private var _searchAdPortraitBinding: ViewSearchAdPortraitBinding? = null
    private val searchAdPortraitBinding
        get() = _searchAdPortraitBinding!!

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LayoutInflater.from(context).also {
            _searchAdBinding = ViewSearchAdBinding.inflate(it, this)
            _searchAdPortraitBinding = ViewSearchAdPortraitBinding.inflate(it, this)
        }
        // observeForever is not tied to a lifecycle, so only the matching removeObserver in
        // onDetachedFromWindow stops the updates.
        browser.mutableState.observeForever(observeAdState)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // runCatching lets the rest of the teardown run even if removing the child views throws.
        runCatching { removeAllViews() }
        _searchAdBinding = null
        _searchAdPortraitBinding = null
        browser.mutableState.removeObserver(observeAdState)
        // Reload only after enough renders and while the hosting activity is still alive
        val tag = browser.tag
        // With renderCounter 2 this logs and returns without loading; with 3 and a live activity
        // that is not changing configuration, it reloads.
        if (browser.renderCounter < 3
            || browser.activity.isDestroyed
            || browser.activity.isFinishing
            || browser.activity.isChangingConfigurations
        ) {
            logi("call renew $tag but render counter is ${browser.renderCounter}")
            return
        }
        logi("renew $tag")
        browser.load()
    }

    /**
     * One observer instance is created and reused, because removeObserver needs the same object
     * that was registered.
     */
    private val observeAdState = observer()

    fun handleAdState(state: AdState) = observeAdState.onChanged(state)

    /**
     * Any AdState not listed here falls to else and clears the view, as the failure states do.
     */
    private fun observer() = Observer<AdState> { state ->
        when (state) {
            AdDisabled,
            AdDisplayedFailed,
            AdLoadFailed -> loadFailed()
            AdLoadSuccess -> renderAd()
            AdLoading -> loading()
            else -> {
                cleanUp()
            }
        }
    }

    /**
     * Replaces whatever is shown with a placeholder until a success or failure state arrives.
     */
    private fun loading() {
        isVisible = true
        removeAllViews()
        addView(LoadingNativeAdView(context))
    }

    private fun loadFailed() {
        cleanUp()
    }

    private fun renderAd() {
        // A success state whose ad is not valid is treated like a failure.
        if (!browser.isValid)  {
            cleanUp()
            return
        }

        isVisible = true
        try {
            // Gets the ad view from one of the two inflated layouts, chosen by AdUtils from the
            // ad.
            val adView = AdUtils.getAdViewOrientation(
                ad = browser.ad,
                landscapeBinding = searchAdBinding,
                portraitBinding = searchAdPortraitBinding
            )
            adView.headlineView = adView.findViewById<TextView>(R.id.ad_headline).also {
                it.text = browser.ad?.headline
            }

            adView.bodyView = adView.findViewById<TextView>(R.id.ad_body).also {
                it.text = browser.ad?.body
            }

            adView.callToActionView = adView.findViewById<TextView>(R.id.ad_call_to_action).also {
                it.text = browser.ad?.callToAction
                // A missing call-to-action stays INVISIBLE so it keeps its space; a missing icon
                // below becomes GONE.
                it.visibility = when (browser.ad?.callToAction) {
                    null -> View.INVISIBLE
                    else -> View.VISIBLE
                }
            }

            adView.mediaView = adView.findViewById(R.id.ad_media)

            adView.findViewById<ImageView>(R.id.ad_app_icon).also {
                adView.iconView = it
                when (browser.ad?.icon) {
                    null -> View.GONE
                    else -> {
                        it.setImageDrawable(browser.ad?.icon?.drawable)
                        View.VISIBLE
                    }
                }.also { visibility -> it.visibility = visibility }
            }

            // The ad is handed the fully populated view before that view replaces the current
            // children.
            browser.show(adView)
            removeAllViews()
            addView(adView)
            AdUtils.getAdViewOrientation(
                ad = browser.ad,
                landscapeBinding = searchAdBinding,
                portraitBinding = searchAdPortraitBinding
            )
        } catch (e: Exception) {
            // Any exception here, including a binding read while detached, hides the view instead
            // of crashing.
            cleanUp()
        }
    }

    private fun cleanUp() {
        removeAllViews()
        isVisible = false
    }

}
