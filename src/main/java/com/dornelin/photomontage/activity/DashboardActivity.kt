/*
 * Builds the main menu screen: onCreate goes fullscreen, sets the layout, creates a UserSession
 * and an AdUnitIds, and then wires every button. Picking a photo first asks for a storage
 * permission and then opens a system chooser. The returned image is decoded into a bitmap and
 * stored in the shared ImageHolder.bitmap field before the next screen starts. The Intent carries
 * no extras, so the image travels only through that field. The album and more buttons never
 * navigate directly; they pass an action string to AdUnitIds.showInterstitial, and navigation
 * happens only when it calls back navigationListener.
 */
package com.dornelin.photomontage.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.dornelin.photomontage.R
import com.dornelin.photomontage.ads.AdUnitIds
import com.dornelin.photomontage.image.ImageHolder
import com.dornelin.photomontage.listener.ItemActionListener
import com.dornelin.photomontage.manphoto.activity.LoginActivity
import com.dornelin.photomontage.manphoto.helper.UserSession
import com.theartofdev.edmodo.cropper.CropImage

import java.io.IOException

class DashboardActivity : AppCompatActivity() {
    /**
     * Both openImagePicker and onActivityResult read this one field, so the request and the result
     * check always use the same code.
     */
    private var pickImageRequestCode = 101
    private var clickLayout: RelativeLayout? = null
    private var albumLayout: RelativeLayout? = null
    /**
     * Stays null until onCreate assigns it; the !! uses in setupListeners depend on that order.
     */
    var sessionHelper: UserSession? = null
        private set
    var adManager: AdUnitIds? = null
        private set

    /**
     * Runs after AdUnitIds finishes an ad shown via showInterstitial, so the "more" and "album"
     * screens only open through that path.
     */
    private val navigationListener: ItemActionListener = object : ItemActionListener {
        // position and value are ignored; action is compared case-insensitively, so any other
        // string, or null, opens nothing.
        override fun onItemAction(position: Int, action: String?, value: String?) {
            if (action.equals("more", true)) {
                val intent = Intent(applicationContext, LoginActivity::class.java)
                startActivity(intent)
            } else if (action.equals("album", true)) {
                val intent = Intent(applicationContext, AlbumActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun setupListeners() {

        clickLayout = findViewById<RelativeLayout>(R.id.txt_click)
        albumLayout = findViewById<RelativeLayout>(R.id.txt_alub)

        clickLayout!!.setOnClickListener {
            checkStoragePermissionAndPick()
        }

        // The action string "album" must match the string checked in navigationListener, or the ad
        // finishes without any screen opening.
        albumLayout!!.setOnClickListener(View.OnClickListener { v: View? ->
            adManager!!.showInterstitial(0, "album", "0")
        })

        // Tries the store app's market URI first; if no app handles it, ActivityNotFoundException
        // is thrown and the web store URL is opened instead.
        findViewById<RelativeLayout>(R.id.txt_rate).setOnClickListener(View.OnClickListener { v: View? ->
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + this@DashboardActivity.packageName)
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + this@DashboardActivity.packageName)
                    )
                )
            }
        })

        adManager!!.loadBanner(findViewById<LinearLayout>(R.id.rl_ads))

        findViewById<View>(R.id.txt_more).setOnClickListener {
            adManager!!.showInterstitial(0, "more", "0")
        }

        findViewById<View>(R.id.txt_share).setOnClickListener {
            try {
                // When logged out, referCode stays empty, so the shared text begins with a space
                // before "I Just Love this App:".
                var referCode = ""
                if (sessionHelper!!.isLoggedIn()) {
                    referCode = "Here is my referal code, " + sessionHelper!!.getReferralCode()
                }
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "$referCode I Just Love this App:" + getString(R.string.app_name) + " Try it Now : https://play.google.com/store/apps/details?id=" + this@DashboardActivity.packageName
                )
                sharingIntent.type = "text/plain"
                startActivity(sharingIntent)
            } catch (e: Exception) {
            }
        }
    }

    private fun openImagePicker() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // The chosen image comes back in onActivityResult under pickImageRequestCode.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode)
    }

    private fun checkStoragePermissionAndPick() {
        // On API 23 and above, the picker opens only from onRequestPermissionsResult after a
        // grant, so a denial leaves the user on this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 786)
        } else {
            openImagePicker()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 786 must match the request code passed in checkStoragePermissionAndPick.
        if (requestCode == 786) {
            // An empty result means the request was cancelled
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick, or a result with no data URI, skips this block.
        if (requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
            val uri = data.data
            try {
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                // Stored before starting the next screen, because that Intent carries no image.
                ImageHolder.bitmap = bitmap
                val intent = Intent(applicationContext, FreeHandCropActivity::class.java)
                startActivity(intent)
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(this, "Image not loaded", Toast.LENGTH_SHORT).show()
            }
        }
        // Result of the image crop screen
        if (requestCode == 203) {
            // CropImage.getActivityResult reads the crop outcome out of the returned data Intent.
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val resultUri = result.uri
                    val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, resultUri)
                    // The cropped bitmap replaces whatever image ImageHolder held before.
                    ImageHolder.bitmap = bitmap
                    val intent = Intent(applicationContext, SuitSelectionActvity::class.java)
                    startActivity(intent)
                } catch (e: IOException) {
                    // Unlike the pick path, a decode failure here shows no Toast, and no screen is
                    // opened.
                    e.printStackTrace()
                }

            } else if (resultCode == 204) {
                result.error
            }
        }
    }

    /**
     * super.onBackPressed is not called, so a back press never closes the activity by itself; only
     * the exit dialog can close it.
     */
    override fun onBackPressed() {
        val inflater: LayoutInflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.exit_dialog, null)
        val yesBtn: Button = dialogView.findViewById(R.id.btn_exit)
        val noBtn: Button = dialogView.findViewById(R.id.btn_stay)

        var dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setView(dialogView);
        // Non-cancelable, so the user has to press one of the two buttons.
        dialogBuilder.setCancelable(false)

        var dialog = dialogBuilder.create();
        val window: Window = dialog.getWindow()!!
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show()


        // The listeners are attached after show(), but they sit on the same view objects already
        // inside the dialog, so they still take effect.
        noBtn.setOnClickListener(DismissDialogListener(dialog))
        yesBtn.setOnClickListener(View.OnClickListener { v: View? ->
            dialog.dismiss()
            // finishAffinity closes this activity and the ones below it in the task that share its
            // affinity.
            finishAffinity()
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fullscreen flag is set before setContentView.
        this.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.dash_board_layout)
        sessionHelper = UserSession(this)

        // Must be created before setupListeners, which calls loadBanner and showInterstitial on it
        // through !!.
        adManager = AdUnitIds(this, navigationListener)
        setupListeners()
    }
}
