// Stand-in for Firebase Remote Config (not served here; it needs Google's servers): it serves no
// values (getString gives "") unless a test's own call to setTestValues has set them.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = this
        fun build() = FirebaseRemoteConfigSettings()
    }
}

class FirebaseRemoteConfig private constructor() {
    private var active: Map<String, String> = emptyMap()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    /** Fetches the values a test has set (setTestValues) and activates them; true when they changed. */
    fun fetchAndActivate(): Task<Boolean> {
        val fetched = served.toMap()
        val changed = fetched != active
        active = fetched
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = active[key] ?: ""

    companion object {
        private val config by lazy { FirebaseRemoteConfig() }
        private var served: Map<String, String> = emptyMap()

        @JvmStatic fun getInstance() = config

        /** For tests only: the values that the next fetchAndActivate serves. */
        @JvmStatic fun setTestValues(values: Map<String, String>) {
            served = values
        }
    }
}
