/*
 * Routes a click to one of several actions chosen by mode. Modes 0 through 8 each cast target to a
 * no-argument function and call it. Mode 9 opens the app state's main URL in a browser through the
 * adapter's activity, and mode 10 shows a fixed privacy dialog. target must have the type that its
 * mode expects, or the cast throws ClassCastException. Any other mode throws NullPointerException.
 */
package app.home

import android.net.Uri
import android.content.Intent
import android.view.View
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.bravolia.infosim.R

import app.query.PurchaseManager
import app.home.HomeFragment.HomeListAdapter

class ActionClickListener(val mode: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // At runtime the cast checks only that target is a no-argument function. The
                // return type is erased, so a function returning a value is also accepted and its
                // result ignored.
                val action: () -> Unit = target as () -> Unit
                action.invoke()
            }
            1 -> {
                val action: () -> Unit = target as () -> Unit
                action.invoke()
            }
            2 -> {
                val action: () -> Unit = target as () -> Unit
                action.invoke()
            }
            3 -> {
                val action: () -> Unit = target as () -> Unit
                action.invoke()
            }
            4 -> {
                val action: () -> Unit = target as () -> Unit
                action.invoke()
            }
            5 -> {
                val action: () -> Unit = target as () -> Unit
                action.invoke()
            }
            6 -> {
                val action: () -> Unit = target as () -> Unit
                action.invoke()
            }
            7 -> {
                val action: () -> Unit = target as () -> Unit
                action.invoke()
            }
            8 -> {
                val action: () -> Unit = target as () -> Unit
                action.invoke()
            }
            9 -> {
                try {
                    // Any exception thrown while building or starting the intent, for example when
                    // no activity can handle it, goes to the catch. The catch shows the
                    // no-internet message as a long toast.
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(PurchaseManager.getInstance().appState.mainUrl))
                    (target as HomeListAdapter).activity?.startActivity(browserIntent, null)
                } catch (e: Exception) {
                    Toast.makeText((target as HomeListAdapter).context, (target as HomeListAdapter).context.getString(R.string.app_internet_not_available), Toast.LENGTH_LONG).show()
                }
            }
            10 -> {
                // show builds and displays the dialog in one call. The title and message are
                // literal strings rather than resources.
                MaterialDialog((target as HomeListAdapter).context).show {
                    title(null, "Informazioni sulla privacy")
                    message(null,
                            "L'app memorizza il tuo ID utente e password in modo sicuro solo sul tuo dispositivo, senza mai memorizzarli esternamente. I dati che inserisci sono crittografati e vengono trattati esclusivamente per le finalit\u00e0 per cui l'app \u00e8 rivolta e non vengono ceduti a terze parti, ne memorizzati esternamente. "
                    )
                    // Passes no click callback, so pressing OK does nothing beyond the dialog's
                    // own default button handling.
                    positiveButton(null, "OK")
                }
            }
            else -> throw NullPointerException()
        }
    }

}
