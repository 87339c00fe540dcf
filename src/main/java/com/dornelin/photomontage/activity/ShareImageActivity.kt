/*
 * Shows the image held in Utility.shareFile, lets the user send it to another app or delete it,
 * and fills a container with a native ad. onCreate sets the layout and then calls initViews, which
 * creates an AdUnitIds helper and registers a SocialShareListener with it. That listener's typeApp
 * string picks either the Facebook binding path or the AdMob binding path, and both paths replace
 * whatever adContainer holds. Share buttons go through onClick to shareImage, which passes the
 * file path, file name and a target string to Utility.share. The delete button opens a
 * confirmation dialog; if the file is removed, the activity finishes with RESULT_OK.
 */
package com.dornelin.photomontage.activity

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdIconView
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.dornelin.photomontage.R
import com.dornelin.photomontage.listener.SocialShareListener
import com.dornelin.photomontage.ads.AdUnitIds
import com.dornelin.photomontage.image.Utility
import com.bumptech.glide.Glide

import java.io.File

class ShareImageActivity : AppCompatActivity(), View.OnClickListener {

    private var shareImageView: ImageView? = null
    private var deleteImageView: ImageView? = null
    private var fbImageView: ImageView? = null
    private var whatsAppImageView: ImageView? = null
    private var instaImageView: ImageView? = null
    private var allShareImageView: ImageView? = null

    /**
     * Facebook native ad currently bound into adContainer; only loadFacebookAd assigns it.
     */
    private var nativeAd: NativeAd? = null
    private var adManager: AdUnitIds? = null
    /**
     * Holds the displayed native ad view; both load paths call removeAllViews before adding
     * theirs, so at most one ad view sits in it.
     */
    private var adContainer: LinearLayout? = null

    /**
     * Kept so loadAdmobAd can destroy the previous AdMob ad before replacing it.
     */
    private var unifiedNativeAd: UnifiedNativeAd? = null
    /**
     * Same listener instance that initViews passes to adManager.setup.
     */
    private var socialShareListener: SocialShareListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.share_image_layout)
        // Must run after setContentView, since initViews looks up every view by id.
        initViews()
    }

    /**
     * Takes the first entry of adManager.unifiedAds(), binds it into a freshly inflated
     * ad_unified_admob view and puts that view in adContainer. If adManager is null or the list is
     * empty, nothing changes. Unlike loadFacebookAd, it relies on adContainer already being set by
     * initViews.
     */
    fun loadAdmobAd() {
        if (adManager != null && adManager!!.unifiedAds().isNotEmpty()) {
            // Release the old ad before the field is overwritten; after that the old ad can no
            // longer be reached to destroy it.
            unifiedNativeAd?.destroy()
            unifiedNativeAd = adManager!!.unifiedAds()[0]
            // With a null parent, the layout params of the XML root are dropped, and addView gives
            // the view the container's defaults.
            val adView = layoutInflater.inflate(R.layout.ad_unified_admob, null) as UnifiedNativeAdView
            bindUnifiedAd(unifiedNativeAd!!, adView)
            // Clears any earlier Facebook or AdMob view so the new ad replaces it.
            adContainer!!.removeAllViews()
            adContainer!!.addView(adView)
        }
    }

    private fun loadFacebookAd() {
        if (adManager != null && adManager!!.loadedNativeAd() != null) {
            nativeAd = adManager!!.loadedNativeAd()
            adContainer = findViewById(R.id.native_ad_container)
            adContainer!!.removeAllViews()
            val inflater = LayoutInflater.from(this)
            // Passing adContainer as parent with attachToRoot false lets the XML layout params
            // resolve against the container, while the view itself is added on the next line.
            val ad = inflater.inflate(R.layout.ad_unit, adContainer, false) as LinearLayout
            adContainer!!.addView(ad)
            // Looked up on the activity rather than on ad, so it is found anywhere in the window,
            // including inside the ad view just added; index 0 puts the AdChoices view first.
            val adChoicesContainer = findViewById<LinearLayout>(R.id.ad_choices_container)
            val adChoicesView = AdChoicesView(this, nativeAd, true)
            adChoicesContainer.addView(adChoicesView, 0)


            val adIcon = ad.findViewById<AdIconView>(R.id.native_ad_icon)
            val nativeAdTitle = ad.findViewById<TextView>(R.id.native_ad_title)
            val nativeAdMedia = ad.findViewById<com.facebook.ads.MediaView>(R.id.native_ad_media)
            val nativeAdSocialContext = ad.findViewById<TextView>(R.id.native_ad_social_context)
            val nativeAdBody = ad.findViewById<TextView>(R.id.native_ad_body)
            val sponsoredLabel = ad.findViewById<TextView>(R.id.native_ad_sponsored_label)
            val nativeAdCallToAction = ad.findViewById<Button>(R.id.native_ad_call_to_action)

            // Setting the Text.
            nativeAdTitle.text = nativeAd!!.advertiserName
            nativeAdBody.text = nativeAd!!.adBodyText
            nativeAdSocialContext.text = nativeAd!!.adSocialContext
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when there is no call to action.
            nativeAdCallToAction.visibility = if (nativeAd!!.hasCallToAction()) View.VISIBLE else View.INVISIBLE
            nativeAdCallToAction.text = nativeAd!!.adCallToAction
            sponsoredLabel.text = nativeAd!!.sponsoredTranslation

            // Only the title and the call-to-action button are passed as clickable; the media and
            // icon views are registered separately as the ad's media and icon.
            val clickableViews = ArrayList<View>()
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdCallToAction)
            nativeAd!!.registerViewForInteraction(ad, nativeAdMedia, adIcon, clickableViews)

        }
    }

    private fun initViews() {
        val backButton = findViewById<ImageView>(R.id.imgBack)
        backButton.setOnClickListener { finish() }
        adManager = AdUnitIds(this)
        adContainer = findViewById(R.id.native_ad_container)
        // Shows the native ad of the network that reported back
        val listener = object : SocialShareListener {
            override fun onShared(isSuccess: Boolean, typeApp: String) {
                if (typeApp == "facebook") {
                    loadFacebookAd()
                } else if (typeApp == "google") {
                    loadAdmobAd()
                }
            }
        }
        socialShareListener = listener
        adManager!!.setup(this, listener)
        shareImageView = findViewById(R.id.img_share)
        val imageURI = Utility.shareFile
        // Glide loads the file asynchronously; using applicationContext ties the request to the
        // application's lifecycle, not to this activity's.
        Glide.with(applicationContext).load(imageURI).into(shareImageView)

        fbImageView = findViewById(R.id.img_fb)
        deleteImageView = findViewById(R.id.img_delete)
        whatsAppImageView = findViewById(R.id.img_whatapp)
        instaImageView = findViewById(R.id.img_insta)
        allShareImageView = findViewById(R.id.img_all_share)

        // All five buttons share this activity's onClick, which dispatches by view id.
        fbImageView!!.setOnClickListener(this)
        whatsAppImageView!!.setOnClickListener(this)
        instaImageView!!.setOnClickListener(this)
        allShareImageView!!.setOnClickListener(this)
        deleteImageView!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Holds a package name for a specific app or "all", and is handed unchanged to
        // Utility.share; the delete branch never uses it.
        var typeApp = ""
        when (v.id) {
            R.id.img_fb -> {
                typeApp = "com.facebook.katana"
                shareImage(typeApp)
            }
            R.id.img_whatapp -> {
                typeApp = "com.whatsapp"
                shareImage(typeApp)
            }
            R.id.img_insta -> {
                typeApp = "com.instagram.android"
                shareImage(typeApp)
            }
            R.id.img_all_share -> {
                typeApp = "all"
                shareImage(typeApp)
            }
            R.id.img_delete -> showDeleteDialog()
        }

    }

    /**
     * Passes both the full path string and the bare file name of the same Utility.shareFile.
     */
    fun shareImage(typeApp: String) {
        val path = Utility.shareFile.toString()
        Utility.share(this, path, Utility.shareFile.name, typeApp)
    }

    private fun showDeleteDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you want to sure delete this image..")
                .setCancelable(true)
                .setPositiveButton("Yes") { dialog, _ ->
                    deleteImage()
                    // deleteImage runs first and may already have called finish before the dialog
                    // is cancelled.
                    dialog.cancel()
                }
                .setNegativeButton("No") { dialog, _ -> dialog.cancel() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Does nothing, and shows no message, if the file no longer exists. On success it sets
     * RESULT_OK, finishes and shows a toast; if deletion fails, only a toast appears and the
     * activity stays open.
     */
    private fun deleteImage() {
        val fDelete = File(Utility.shareFile.toString())
        if (fDelete.exists()) {
            if (fDelete.delete()) {
                println("Image Delete Successful")
                setResult(Activity.RESULT_OK)
                finish()
                Toast.makeText(this, "Image Delete Successful", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Image not Deleted", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * First registers each asset view with the UnifiedNativeAdView, then fills it from the ad. The
     * headline is always set; each optional asset that is null gets hidden. Hidden assets become
     * INVISIBLE, keeping their space, except the icon, which becomes GONE and collapses. For
     * example, an ad with no price and no icon keeps a blank price slot but shows no icon space.
     */
    private fun bindUnifiedAd(unifiedAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = unifiedAd.headline
        if (unifiedAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = unifiedAd.body
        }
        if (unifiedAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = unifiedAd.callToAction
        }
        if (unifiedAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    unifiedAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        if (unifiedAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = unifiedAd.price
        }
        if (unifiedAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = unifiedAd.store
        }
        if (unifiedAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = unifiedAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        if (unifiedAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = unifiedAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // Assigned after every asset view is registered and filled, so the ad is attached to a
        // fully populated view.
        adView.nativeAd = unifiedAd
        val vc = unifiedAd.videoController
        // Lifecycle callbacks are attached only when the ad carries video content.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(VideoEndCallback())
        }
    }

    /**
     * Its onVideoEnd only delegates to the base implementation and adds no behaviour of its own.
     */
    private class VideoEndCallback : VideoController.VideoLifecycleCallbacks() {
        override fun onVideoEnd() {
            super.onVideoEnd()
        }
    }
}
