// Stand-in for Firebase Remote Config (not served here; it needs Google's servers): it serves no
// values (getString gives "") unless a test's own call to setTestValues has set them.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 43200L
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }
        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}

class FirebaseRemoteConfig private constructor() {
    private var active: Map<String, String> = emptyMap()
    var settings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Fetches the values from the settings and activates them; true when they changed. */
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
