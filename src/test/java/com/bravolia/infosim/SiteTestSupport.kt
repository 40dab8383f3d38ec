package com.bravolia.infosim

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calllog.UserData
import com.bravolia.infosim.Activity.LoginActivity
import com.bravolia.infosim.Activity.MainActivity
import org.robolectric.Robolectric
import app.query.PurchaseManager
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import site.OperatorSite

/** Starts the operator-site stand-in once for the whole run and points the app's baseUrl at it. */
object SiteTestSupport {
    private var running: OperatorSite? = null

    val site: OperatorSite
        get() = running ?: OperatorSite().start().also {
            running = it
            System.setProperty("infosim.baseUrl", it.url)
        }

    /** A fresh site state and app singletons for the next test: the app runs as if started anew. */
    fun reset(): OperatorSite {
        val fresh = site
        fresh.stop()
        fresh.load()
        fresh.start()
        val manager = PurchaseManager.getInstance()
        manager.accountInfo = UserData()
        manager.sessionId = ""
        manager.activity = null
        manager.context = null
        PurchaseManager::class.java.getDeclaredField("securePrefs").apply { isAccessible = true }.set(manager, null)
        return fresh
    }

    /** Logs in from the launcher as a person would and returns the MainActivity that opens. */
    fun loginToMain(id: String = "12345678", password: String = "Segreta1"): MainActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_id_textfield).setText(id)
        login.findViewById<EditText>(R.id.login_password_textfield).setText(password)
        login.findViewById<View>(R.id.goBtn).performClick()
        waitFor("login") { login.isFinishing }
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    /** A pull on [layout], as SwipeRefreshLayout reports it to its listener. */
    fun swipe(layout: SwipeRefreshLayout) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /** Runs the main looper until [done] holds, as the app's coroutines and network calls finish. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
