package com.dornelin.photomontage.manphoto.helper

import android.content.Context
import android.net.ConnectivityManager
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.dornelin.photomontage.manphoto.activity.ErrorLogListener
import com.dornelin.photomontage.manphoto.model.HistoryModel
import org.json.JSONObject

/**
 * The rewards server's address and paths, and the task chosen in BonusTask, which its task screen
 * reads.
 */
object AppConfig {
    /** The same object, for callers that reach it through an instance. */
    val instance get() = this

    /** The task chosen last in BonusTask. */
    val task = HistoryModel()
    /**
     * appSize is empty at first, so isLimitReached stays false until setAppSize("0").
     */
    private var appSize = ""

    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as offline.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** The rewards server: the system property rewards.url, by default the stand-in on this machine. */
    fun baseUrl(): String = System.getProperty("rewards.url", "http://localhost:8099/")

    fun apiPath() = "tasks"

    /** The proof sent as precise: the user's secret joined to the app's key. */
    fun buildKey(secret: String, key: String) = secret + key

    // The last task reply said the app has no room for more tasks.
    fun isLimitReached() = appSize == "0"

    // There is no rewards server to set the bonus up with.
    fun needsBonusSetup() = baseUrl().isEmpty()

    fun setAppSize(appSize: String) {
        this.appSize = appSize
    }

    /**
     * Each setter overwrites one field of the shared task. Fields left unset keep the previous
     * task's values.
     */
    fun setSeconds(seconds: String) = task.setSeconds(seconds)

    fun setUrl(url: String) = task.setUrl(url)

    fun setTaskName(taskName: String) = task.setTaskName(taskName)

    fun setTaskOn(taskOn: String) = task.setTaskOn(taskOn)

    fun setAdsTask(adsTask: String) = task.setAdsTask(adsTask)

    fun setLevelNo(levelNo: String) = task.setLevelNo(levelNo)

    fun setTaskString(taskString: String) = task.setTaskString(taskString)

    fun setAdsType(adsType: String) = task.setAdsType(adsType)

    /** The chosen task's ad category, such as "Impression". */
    fun adsCategory(): String = task.getAdsTask()

    fun adsType(): String = task.getAdsType()

    /** Posts params to path on the rewards server as the signed-in user and hands the JSON reply on. */
    fun request(context: Context, path: String, params: Map<String, String>, onReply: (JSONObject) -> Unit) {
        // baseUrl() ends with "/", so paths have none. For example, "history" is posted to
        // baseUrl() + "history". A reply that is not a JSON object throws JSONException in the
        // listener.
        val request = object : StringRequest(Method.POST, baseUrl() + path, Response.Listener<String> { response ->
            onReply(JSONObject(response))
        }, ErrorLogListener(null)) {
            // Volley sends these pairs form-encoded as the POST body.
            override fun getParams() = params

            // The header is read from UserSession when the request is sent, and is "" before
            // login.
            override fun getHeaders() = mapOf("uid" to UserSession(context).userId())
        }
        Volley.newRequestQueue(context).add(request)
    }
}
