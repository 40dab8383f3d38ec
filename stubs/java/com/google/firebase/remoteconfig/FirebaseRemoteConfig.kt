// Stand-in for Firebase Remote Config (not served here; it needs Google's servers): values come from
// system properties "remoteconfig.<key>" (e.g. -Dremoteconfig.proUserIDs=12345678), "" when unset.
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
        val fetched = System.getProperties().stringPropertyNames().filter { it.startsWith(PREFIX) }
            .associate { it.removePrefix(PREFIX) to System.getProperty(it) }
        val changed = fetched != active
        active = fetched
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = active[key] ?: ""

    companion object {
        private const val PREFIX = "remoteconfig."
        private val config by lazy { FirebaseRemoteConfig() }

        @JvmStatic fun getInstance() = config
    }
}
