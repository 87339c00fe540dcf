package com.dornelin.photomontage.manphoto.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dornelin.photomontage.R
import com.dornelin.photomontage.manphoto.helper.AppConfig
import org.json.JSONObject

/**
 * The signed-in user's task history from the rewards server: each task's name, level and state.
 * GroupActivity lists the team the same way.
 */
open class HistoryActivity : AppCompatActivity() {
    /** The screen's title, and the server path whose reply holds the list under the same name. */
    open val screenTitle = "History"
    open val path = "history"

    /**
     * Each item needs taskName, levelNo and isDone, otherwise getString throws JSONException.
     */
    open fun row(item: JSONObject) =
        item.getString("taskName") + " - Level " + item.getString("levelNo") + " - " + item.getString("isDone")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_layout)
        findViewById<TextView>(R.id.tv_name).text = screenTitle
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        // The adapter is set only when the reply arrives, so until then the list stays empty.
        AppConfig.request(this, path, emptyMap()) { reply ->
            val items = reply.getJSONArray(path)
            val rows = (0 until items.length()).map { row(items.getJSONObject(it)) }
            findViewById<ListView>(R.id.list_view).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
        }
    }
}
