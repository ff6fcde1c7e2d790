/*
 * Keeps the app subscribed to the release topic: each new registration token runs a check for a
 * non-empty instance ID, then subscribes to the release topic and drops the debug topic.
 */
package com.syrenex.customnotification.services

import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService

class FcmFireBaseID : FirebaseMessagingService() {

    companion object {
        private const val DEBUG_TOPIC: String = "isps_debug"
        private const val RELEASE_TOPIC: String = "isps"

        fun subscribeToTopic(): Boolean {
            try {
                // Without a non-empty instance ID, no topic is changed and false is returned.
                if (FirebaseInstanceId.getInstance() != null && FirebaseInstanceId.getInstance().id != null
                        && FirebaseInstanceId.getInstance().id.isNotEmpty()) {
                    FirebaseMessaging.getInstance().subscribeToTopic(RELEASE_TOPIC)
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(DEBUG_TOPIC)
                    // True means both requests were issued, not that they finished.
                    return true
                }
            } catch (e: Exception) {
                // Any exception is logged and reported as false instead of propagating.
                Log.e("FirebaseMessaging", e.toString())
            }

            return false
        }
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        subscribeToTopic()
    }
}
