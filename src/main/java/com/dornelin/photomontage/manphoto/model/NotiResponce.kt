package com.dornelin.photomontage.manphoto.model

/** The rewards server's notifications reply: the list, or ex set when the session has ended. */
class NotiResponce {
    var ex: String? = null
    /**
     * NotificationAdapter reads this list by row position.
     */
    var notificationlists: List<Notification>? = null

    class Notification {
        var title: String? = null
        var message: String? = null
    }
}
