/*
 * Starts the launcher LoginActivity under Robolectric with native graphics, prints every visible
 * text and saves a PNG of the screen. It then checks that the login form's views are shown and
 * which logo is loaded, in light and in dark mode. The site is reset before each test, so the
 * screen always starts from the same state. collect() walks the view tree depth-first, and
 * screenshot() lays the root out at a fixed size before drawing it into a bitmap.
 */
package com.bravolia.infosim

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bravolia.infosim.Activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start command: opens the launcher, prints what a person sees and saves a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @org.junit.Before
    fun startSite() {
        SiteTestSupport.reset()
    }

    @Test
    fun launcherShowsLoginForm() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The decor view's root covers the whole window, so collect and screenshot see the full
        // screen and not only the content area.
        val root = activity.window.decorView.rootView
        val texts = mutableListOf<String>()
        collect(root, texts)
        println("Screen of ${activity.javaClass.simpleName}:")
        texts.forEach { println("  $it") }
        screenshot(root, File("target/screen.png"))

        assertTrue(activity.findViewById<EditText>(R.id.login_id_textfield).isShown)
        assertTrue(activity.findViewById<EditText>(R.id.login_password_textfield).isShown)
        assertTrue(activity.findViewById<View>(R.id.goBtn).isShown)
        assertTrue(activity.findViewById<View>(R.id.login_forgot_id_button).isShown)
        assertTrue(activity.findViewById<View>(R.id.login_forgot_password_button).isShown)
        assertTrue(activity.findViewById<View>(R.id.login_info_icon).isShown)
        // createdFromResId tells which drawable resource the logo was loaded from: the light icon
        // here, the small logo in dark mode below.
        assertEquals(R.drawable.info_sim_icon, org.robolectric.Shadows.shadowOf(
            activity.findViewById<android.widget.ImageView>(R.id.login_logo_imageview).drawable).createdFromResId)
    }

    @Test
    fun darkModePreferenceGivesDarkLogin() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // The preference is written to the app's own preferences file before the activity is
        // built, so LoginActivity reads dark_mode during setup.
        context.getSharedPreferences("com.bravolia.infosim.prefs", android.content.Context.MODE_PRIVATE)
            .edit().putBoolean("dark_mode", true).commit()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(R.drawable.app_logo_little, org.robolectric.Shadows.shadowOf(
            activity.findViewById<android.widget.ImageView>(R.id.login_logo_imageview).drawable).createdFromResId)
        // White text in the id field shows that the dark theme is in use.
        assertEquals(android.graphics.Color.WHITE, activity.findViewById<EditText>(R.id.login_id_textfield).currentTextColor)
    }

    private fun collect(view: View, out: MutableList<String>) {
        // isShown is false for any child of a hidden parent too, so returning here skips the whole
        // hidden subtree.
        if (!view.isShown) return
        if (view is TextView) {
            // An empty field falls back to its hint in brackets, so an empty id field prints as
            // its [hint]; text that is still blank is dropped.
            val text = view.text.toString().ifEmpty { view.hint?.let { "[$it]" } ?: "" }
            if (text.isNotBlank()) out.add(text)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun screenshot(view: View, file: File) {
        // EXACTLY specs force a 1080 by 1920 size whatever the layout asks for; measure, then
        // layout, must come before draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Creates the target directory if it is missing; use closes the stream even if compress
        // throws.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.path}")
    }
}
