// Stand-in for Firebase's app object: holds the application context that FirebaseInitProvider hands it at start, as the SDK's own provider does.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        /**
         * Each initializeApp replaces it, whereas Firebase returns the default app already made.
         */
        private var defaultApp: FirebaseApp? = null

        /** Each start (each Application) replaces the app, so its context is the live one. */
        fun initializeApp(context: Context): FirebaseApp =
            FirebaseApp(context.applicationContext ?: context).also { defaultApp = it }

        fun getInstance(): FirebaseApp = defaultApp ?: throw IllegalStateException(
            "Default FirebaseApp is not initialized: FirebaseInitProvider must be registered in the manifest"
        )
    }
}
