/*
 * Fills a ListView with notification rows. It reuses the recycled row view when one is given and
 * inflates the resource layout otherwise.
 */
package com.dornelin.photomontage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dornelin.photomontage.R
import com.dornelin.photomontage.manphoto.model.NotiResponce

/** One row per notification: entry i shows the i-th notification of its list. */
class NotificationAdapter(context: Context, private val resource: Int, items: List<NotiResponce>) :
    ArrayAdapter<NotiResponce>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        // Takes the response at this position and, from its list, the notification at the same
        // index. A null response or list throws through the !! operators.
        val notification = getItem(position)!!.notificationlists!![position]
        view.findViewById<TextView>(R.id.tv_title).text = notification.title
        view.findViewById<TextView>(R.id.tv_message).text = notification.message
        return view
    }
}
