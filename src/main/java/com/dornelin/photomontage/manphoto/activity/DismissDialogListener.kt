/*
 * Click listener that dismisses the AlertDialog it was built with, whichever view is clicked.
 */
package com.dornelin.photomontage.manphoto.activity

import android.app.AlertDialog
import android.view.View

internal class DismissDialogListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
