package com.dornelin.photomontage.image

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

/**
 * Sharing of the saved image through GenericFileProvider.
 */
object Utility {
    /** The saved image the share screen works on. */
    val shareFile: File
        get() = ImageHolder.imageFile

    /**
     * Sends the image at path to the app with package typeApp, or through the chooser when
     * typeApp is "all". A missing app shows a toast.
     */
    fun share(activity: Activity, path: String, name: String, typeApp: String) {
        // The authority must match a provider declared as packageName + ".provider". A file
        // outside its configured paths throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", File(path))
        val intent = Intent(Intent.ACTION_SEND)
        // The type is always image/jpeg, whatever file the path names.
        intent.type = "image/jpeg"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(Intent.EXTRA_SUBJECT, name)
        // The receiving app can read the content URI only through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            if (typeApp == "all") {
                activity.startActivity(Intent.createChooser(intent, "Share image"))
            } else {
                // If that package is not installed, startActivity throws ActivityNotFoundException
                // and the toast below is shown.
                intent.setPackage(typeApp)
                activity.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "App not installed", Toast.LENGTH_SHORT).show()
        }
    }
}
