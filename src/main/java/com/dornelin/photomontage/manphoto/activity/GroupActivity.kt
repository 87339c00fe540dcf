package com.dornelin.photomontage.manphoto.activity

import org.json.JSONObject

/** The signed-in user's team from the rewards server: each member's name and points. */
class GroupActivity : HistoryActivity() {
    override val screenTitle = "Team"
    /**
     * The reply holds the list under "team", the same key as the path.
     */
    override val path = "team"

    override fun row(item: JSONObject) = item.getString("name") + " - " + item.getString("points") + " points"
}
