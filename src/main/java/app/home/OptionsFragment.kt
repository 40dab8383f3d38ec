/*
 * Shows the account options screen: a fragment that paints itself light or dark from
 * PurchaseManager's dark-mode setting, loads a banner ad unless the remove-ads purchase is owned,
 * and hosts a ListView backed by OptionsAdapter. The adapter holds a flat list of row maps built
 * from PurchaseManager account state. getView picks each row's layout by position, with icon,
 * divider and footer rows at fixed indexes that move when the remove-ads row is dropped or a
 * description row is inserted. Toggling a switch row sends its key to one QueryManager change call
 * chosen by the row's flags, and a successful reply rebuilds the list. Pull-to-refresh asks
 * PurchaseManager to reload services and options.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.query.PurchaseManager
import app.query.QueryManager
import app.query.SettingsFlagByKeyListener
import app.query.PaymentFlagListener
import app.query.DataCeilingFlagListener
import app.query.CallBarringFlagListener
import app.query.VoicemailFlagListener
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.bravolia.infosim.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Hosts the options list, the banner ad and the remove-ads entry point; all of its views are set
 * up in onCreateView.
 */
class OptionsFragment : Fragment() {

    /**
     * Banner at the top of the screen; it is lateinit and assigned in onCreateView, so reading it
     * before then throws.
     */
    lateinit var mAdView: AdView
    /**
     * Remove-ads button; it is hidden together with the banner when the purchase is already owned.
     */
    lateinit var removeAddImg: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_options, container, false)

        // primary paints the fragment, banner and list backgrounds, and primaryDark colours the
        // pull-to-refresh spinner. In dark mode both are the same dark grey; otherwise the
        // background is white and the spinner takes the app's primary colour.
        val primary: Int
        val primaryDark: Int
        if (PurchaseManager.getInstance().isDarkModeEnabled()) {
            primary = Color.parseColor("#1d1e1f")
            primaryDark = Color.parseColor("#1d1e1f")
        } else {
            primary = Color.parseColor("#FFFFFF")
            primaryDark = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
        }
        view.setBackgroundColor(primary)
        mAdView = view.findViewById(R.id.adView)
        mAdView.setBackgroundColor(primary)

        // The ad is requested before the purchase check below, so a request is made even when the
        // banner ends up hidden.
        val adRequest = AdRequest.Builder().build()

        mAdView.loadAd(adRequest)

        removeAddImg = view.findViewById(R.id.remove_add_opptions)

        // Offers the remove-ads purchase in a dialog; nothing is bought unless the positive button
        // is pressed.
        removeAddImg.setOnClickListener {

            val dialog = MaterialDialog(view.context)
            dialog.title(text = "E' così conveniente!")
            dialog.message(text = "Rimuovi le pubblicità in definitivamente a soli 2,99€")

            dialog.positiveButton(text = "PROCEDI") {
                // When PurchaseManager has no billing client yet, startBillingSetup is called
                // before the purchase coroutine is launched.
                if (PurchaseManager.getInstance().billingClient == null) {
                    println("SETTING BILLING CLIENT: AT NOW IS NULL")
                    PurchaseManager.getInstance().startBillingSetup()
                }

                // The coroutine runs on the main dispatcher in GlobalScope, so it is not bound to
                // this fragment's lifecycle; requireActivity is evaluated when the coroutine body
                // runs.
                GlobalScope.launch(Dispatchers.Main) {
                    OptionsPurchaseCoroutine(requireActivity())()
                }
            }

            dialog.show()
        }

        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swiperefreshOptions)

        // The refresh spinner is tinted with the primaryDark value chosen above.
        swipe.setColorSchemeColors(primaryDark)

        // A pull asks PurchaseManager to reload services and options, passing a PostLoginTask
        // built with 1, the activity and this fragment.
        swipe.setOnRefreshListener {
            PurchaseManager.getInstance().loadServicesAndOptions(com.bravolia.infosim.Activity.MainActivity.PostLoginTask(1, requireActivity(), this))
        }

        // INVISIBLE keeps the space of the banner and button in the layout, unlike GONE.
        if (PurchaseManager.getInstance().hasRemoveAdsPurchase()) {
            removeAddImg.visibility = View.INVISIBLE
            mAdView.visibility = View.INVISIBLE
        } else {
            removeAddImg.visibility = View.VISIBLE
            mAdView.visibility = View.VISIBLE
        }

        val listView = view.findViewById<ListView>(R.id.options_listview)
        listView.setBackgroundColor(primary)
        // The adapter builds its rows once in its constructor, so the list shows PurchaseManager
        // state as of this call until a switch change succeeds and rebuilds it.
        listView.adapter = OptionsAdapter(view.context, requireActivity())

        return view
    }

    override fun onResume() {

        super.onResume()
    }

    /**
     * Adapter for the options list. Rows are plain maps rather than typed objects, and row kinds
     * are decided by position in getView, so the order of entries in buildItems and the divider
     * indexes must be kept in step. context inflates rows and reads preferences; activity supplies
     * resources, starts intents and is restarted on a dark-mode change.
     */
    class OptionsAdapter(private val context: Context, private val activity: Activity) : BaseAdapter() {

        /**
         * Set on every getView call, so it is non-null by the time any click listener created
         * there runs.
         */
        private var prefs: SharedPreferences? = null

        /**
         * Index of the row whose description is open, or null when none is; while open it is
         * always one less than descriptionPosition.
         */
        private var expandedPosition: Int? = null
        /**
         * True exactly when expandedPosition is non-null; getView reads it to decide whether the
         * divider indexes must be shifted.
         */
        private var expanded: Boolean = false

        /**
         * Current rows, including at most one inserted description row directly after
         * expandedPosition.
         */
        private var items = mutableListOf<Map <String, Any>>()

        /**
         * Index of the inserted description row, or -1 when none is open, which matches no
         * position.
         */
        private var descriptionPosition = -1

        /**
         * Preference key and file name holding the dark-mode flag that the dark-mode switch flips.
         */
        private val darkModeKey = "dark_mode"
        private val prefsName = "com.bravolia.infosim.prefs"

        /**
         * Indexes of the two divider rows when no description is open; overwritten on every
         * getView call according to whether the remove-ads row is present.
         */
        private var firstDividerPosition = 9
        private var secondDividerPosition = 17

        /**
         * Rows are built at construction from PurchaseManager's account info as it stands at that
         * moment.
         */
        init {
            buildItems()
        }

        /**
         * Rebuilds the rows from PurchaseManager state and closes any open description, since the
         * fresh list has no description row in it. Every map carries the same keys: des is the
         * label, val the switch state, tap whether tapping opens desVal as a description,
         * switchKeyValue the flag name sent to the server, and the four is... flags select which
         * QueryManager call a toggle uses. Rows with an empty switchKeyValue are icon, line and
         * footer rows, which getView draws by position while ignoring their map content.
         */
        private fun buildItems() {
            expanded = false
            expandedPosition = null
            descriptionPosition = -1

            // Without the remove-ads purchase the list has 23 rows: icon at 0, option switches at
            // 1 to 9, line at 10, icon at 11, service rows at 12 to 17 (the only rows with tap
            // true), line at 18, icon at 19, voicemail switches at 20 and 21, and the footer at
            // 22.
            items = mutableListOf(
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "", "isSwitchEnabled" to false, "des" to "cella icona", "val" to false, "tap" to false, "desVal" to ""), // ICON ROW
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "removeAdsKey", "isSwitchEnabled" to true, "des" to "Rimuovi pubblicità", "val" to false, "tap" to false, "desVal" to ""), // REMOVE ADS
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "darkMode", "isSwitchEnabled" to true, "des" to "Dark Mode", "val" to PurchaseManager.getInstance().isDarkModeEnabled(), "tap" to false, "desVal" to ""), // DARK MODE
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "fattura-dettagliata", "isSwitchEnabled" to true, "des" to "Mostra le ultime tre cifre dei numeri di telefono", "val" to PurchaseManager.getInstance().accountInfo.last3DigitsShown, "tap" to false, "desVal" to ""), // FATTURA
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "elenco", "isSwitchEnabled" to true, "des" to "Pubblicazione in elenco", "val" to PurchaseManager.getInstance().accountInfo.listedPublicly, "tap" to false, "desVal" to ""), // ELENCO PUBBLICO
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to true, "isOptionsDataCeiling" to false, "switchKeyValue" to "premium", "isSwitchEnabled" to true, "des" to "Blocca le chiamate verso i numeri a pagamento e gli SMS+", "val" to PurchaseManager.getInstance().accountInfo.paymentNumbersBlocked, "tap" to false, "desVal" to ""), // BLOCCO NUMERI PREMIUM
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to true, "isOptionsDataCeiling" to false, "switchKeyValue" to "bank", "isSwitchEnabled" to true, "des" to "Blocca gli SMS bancari a pagamento.", "val" to PurchaseManager.getInstance().accountInfo.bankSmsBlocked, "tap" to false, "desVal" to ""), // BLOCCO SMS BANCARI
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to true, "switchKeyValue" to "fairuse", "isSwitchEnabled" to true, "des" to "Sblocco connessione dati in Italia oltre i giga inclusi nell'offerta", "val" to PurchaseManager.getInstance().accountInfo.dataUnlockedBeyondTraffic, "tap" to false, "desVal" to ""), // FAIR USE ITALIA
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to true, "switchKeyValue" to "billing", "isSwitchEnabled" to true, "des" to "Sblocco connessione dati in Italia oltre 50€ fatturati", "val" to PurchaseManager.getInstance().accountInfo.dataUnlockedItaly, "tap" to false, "desVal" to ""), // SPESA ITALIA
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to true, "switchKeyValue" to "roaming", "isSwitchEnabled" to true, "des" to "Sblocco consumo dei dati in roaming (Europa e resto del mondo) oltre i 50€", "val" to PurchaseManager.getInstance().accountInfo.roamingDataUnlocked, "tap" to false, "desVal" to ""), // ROAMING
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "", "isSwitchEnabled" to false, "des" to "linea", "val" to false, "tap" to false, "desVal" to ""), // LINE ROW
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "", "isSwitchEnabled" to false, "des" to "cella icona", "val" to false, "tap" to false, "desVal" to ""), // ICON ROW
                mapOf("isVoicemailOptions" to false, "isOptions" to false, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "block_anonymous", "isSwitchEnabled" to true, "des" to "Blocco numeri nascosti", "val" to PurchaseManager.getInstance().accountInfo.hiddenNumbersBlocked, "tap" to true, "desVal" to "Questo servizio ti consente di rifiutare le chiamate entranti che hanno il numero anonimo. Le persone che ti chiamano da un numero privato vengono avvisate da un messaggio automatico che stai rifiutando la chiamata. Se vuoi, puoi inoltrare queste chiamate alla segreteria telefonica invece di rifiutarle. Per chiamarti direttamente, i tuoi contatti possono semplicemente modificare l'impostazione di chiamata privata."), // BLOCCO NUMERI NASCOSTI
                mapOf("isVoicemailOptions" to false, "isOptions" to false, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "voicemail_roaming", "isSwitchEnabled" to true, "des" to "Inoltro verso segreteria telefonica all'estero", "val" to PurchaseManager.getInstance().accountInfo.voicemailForwardingAbroad, "tap" to true, "desVal" to "Quando ti trovi all'estero, se non vuoi essere disturbato dalle chiamate in arrivo puoi trasferirle direttamente alla segreteria telefonica. Se hai attivato questo servizio, puoi effettuare normalmente chiamate se ti trovi in Italia."), // VOICEMAIL IN ROAMING
                mapOf("isVoicemailOptions" to false, "isOptions" to false, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "block_redirect", "isSwitchEnabled" to true, "des" to "Protezione contro il trasferimento di chiamate", "val" to PurchaseManager.getInstance().accountInfo.callTransferProtected, "tap" to true, "desVal" to "Questo servizio non ti consente di ricevere una chiamata in entrata che è stata deviata in precedenza. Tutte le chiamate verranno bloccate a coloro che desiderano raggiungere un numero per il quale è stato attivato un rinvio alla tua linea."), // PROTEZIONE TRASFERIMENTO
                mapOf("isVoicemailOptions" to false, "isOptions" to false, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "absent_subscriber", "isSwitchEnabled" to true, "des" to "Utente non disponibile", "val" to PurchaseManager.getInstance().accountInfo.userUnavailable, "tap" to true, "desVal" to "Questo servizio ti consente di rifiutare tutte le chiamate entranti sulla tua linea. Coloro che ti chiamano saranno trasferiti a un annuncio che indicherà loro che non sei raggiungibile e che possono inviarti un SMS."), // UTENTE NON DISPONIBILE
                mapOf("isVoicemailOptions" to false, "isOptions" to false, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "speed_dial", "isSwitchEnabled" to true, "des" to "Chiamate rapide", "val" to PurchaseManager.getInstance().accountInfo.quickCalls, "tap" to true, "desVal" to "Questo servizio consente di assegnare dei numeri abbreviati ai contatti preferiti."), // SPEED DIAL
                mapOf("isVoicemailOptions" to false, "isOptions" to false, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "filter_rules", "isSwitchEnabled" to true, "des" to "Filtro Chiamate & SMS/MMS", "val" to PurchaseManager.getInstance().accountInfo.callFilter, "tap" to true, "desVal" to "Questo servizio ti consente di gestire, tramite dei filtri, le comunicazioni (chiamate e SMS/MMS) che ricevi o invii dalla tua linea."), // Fitro CHIAMATE SMS MMS
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "", "isSwitchEnabled" to false, "des" to "linea", "val" to false, "tap" to false, "desVal" to ""), // LINE ROW
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "", "isSwitchEnabled" to false, "des" to "cella icona", "val" to false, "tap" to false, "desVal" to ""), // ICON ROW
                mapOf("isVoicemailOptions" to true, "isOptions" to false, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false,"switchKeyValue" to "0","isSwitchEnabled" to true, "des" to "Visualizza il numero del chiamante", "val" to PurchaseManager.getInstance().accountInfo.callerNumberShown, "tap" to false, "desVal" to ""), // MESSAGE DISPLAY OPTION
                mapOf("isVoicemailOptions" to true, "isOptions" to false, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "1", "isSwitchEnabled" to true, "des" to "Visualizza per ogni messaggio la data e l'orario della chiamata", "val" to PurchaseManager.getInstance().accountInfo.callDateTimeShown, "tap" to false, "desVal" to ""), // MESSAGE DATE OPTION
                mapOf("isVoicemailOptions" to false, "isOptions" to true, "isOptionsBlockNumber" to false, "isOptionsDataCeiling" to false, "switchKeyValue" to "", "isSwitchEnabled" to false, "des" to "empty row", "val" to false, "tap" to false, "desVal" to "")// Privacy ROW
            )

            // Owners of the purchase lose the remove-ads row, which moves every later row up by
            // one; that is why getView uses dividers 9 and 17 in that case instead of 10 and 18.
            // The key check makes sure only the remove-ads row is dropped.
            if (PurchaseManager.getInstance().hasRemoveAdsPurchase() && items[1]["switchKeyValue"] == "removeAdsKey") {
                items.removeAt(1)
            }
        }

        /**
         * Includes the inserted description row while one is open.
         */
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Chooses a layout by position in a fixed order: icon at 0, the open description, the
         * first divider and the icon after it, the second divider and the voicemail icon after it,
         * the footer at the last index, and a switch row for every other position. Every call
         * inflates a new view, so the listeners attached below capture this call's position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            // The footer is always the last row, so its index is read from the current size, which
            // grows by one while a description is open.
            val lastItemPositionIndex = items.size - 1

            // Stored in the prefs field for the dark-mode click handler, which runs later.
            prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

            val rowColor: Int
            val textColor: Int
            val onColor: Int
            val offColor: Int
            val trackOnColor: Int

            // rowColor tints the section icons, textColor is used for labels, descriptions,
            // divider tint and the switch track, and onColor and offColor tint the switch thumb by
            // its checked state.
            if (PurchaseManager.getInstance().isDarkModeEnabled()) {

                rowColor = Color.parseColor("#FFFFFF")
                textColor = Color.parseColor("#b6b6b6")

                onColor = Color.parseColor("#FFFFFF")
                offColor = Color.parseColor("#c4c4c4")

                trackOnColor = Color.parseColor("#FFFFFF")

            } else {

                rowColor = ResourcesCompat.getColor(activity.resources, R.color.colorPrimary, null)
                textColor = Color.parseColor("#7b7b7b")

                onColor = ResourcesCompat.getColor(activity.resources, R.color.colorPrimary, null)
                offColor = Color.parseColor("#c4c4c4")
                trackOnColor = ResourcesCompat.getColor(activity.resources, R.color.colorPrimary, null)
            }

            // Recomputed here so the divider indexes follow the remove-ads purchase as it stands
            // now; they must match the row removal in buildItems, for example 10 and 18 while the
            // remove-ads row is still at index 1.
            if (PurchaseManager.getInstance().hasRemoveAdsPurchase()) {
                firstDividerPosition = 9
                secondDividerPosition = 17
            } else {
                firstDividerPosition = 10
                secondDividerPosition = 18
            }


            // Working copies that are shifted below when a description row is open; the fields
            // keep the unshifted values.
            var dividerPositionLine = firstDividerPosition
            var dividerPositionServicesLine = secondDividerPosition


            // Copied to a local so that the !! check applies to a stable value; expandedPosition
            // is non-null whenever expanded is true.
            val posValue = expandedPosition

            // An expanded description row shifts every divider that follows it by one
            if(expanded) {


                // Only service rows have tap true, and they lie between the two dividers, so the
                // inner else branch here is the one normally taken. Example without the purchase:
                // opening row 13 puts the description at 14, leaves the first divider at 10 and
                // moves the second divider to 19, which makes the voicemail icon 20.
                if (posValue!! > firstDividerPosition) {

                    // An open row past both dividers leaves both indexes at their unshifted
                    // values.
                    if (posValue > secondDividerPosition) {
                        dividerPositionLine = firstDividerPosition
                    } else {
                        dividerPositionLine = firstDividerPosition
                        dividerPositionServicesLine = secondDividerPosition + 1
                    }

                } else {

                    // An open row at or before the first divider shifts the first divider by one,
                    // and in the inner else branch the second divider as well.
                    if (posValue > secondDividerPosition) {
                        dividerPositionLine = firstDividerPosition + 1
                    } else {
                        dividerPositionLine = firstDividerPosition + 1
                        dividerPositionServicesLine = secondDividerPosition + 1
                    }
                }
            }

            // Index 0 is always the options icon row, whatever its map holds.
            if (position == 0) {
                val view = LayoutInflater.from(context).inflate(R.layout.icon_row, parent, false)
                val iconView = view.findViewById<ImageView>(R.id.rowIcon)
                iconView.setImageResource(R.drawable.access_icon)
                iconView.setColorFilter(rowColor)
                return view
            } else if (position == descriptionPosition) {
                val view = LayoutInflater.from(context).inflate(R.layout.description_row, parent, false)
                val descriptionView = view.findViewById<TextView>(R.id.descriptionValueText)
                val descriptionValue = items[descriptionPosition-1]["desVal"] as CharSequence
                descriptionView.text = descriptionValue
                descriptionView.setTextColor(textColor)
                return view

            } else if (position == dividerPositionLine) {
                val view = LayoutInflater.from(context).inflate(R.layout.divider_row, parent, false)
                val description = view.findViewById<View>(R.id.dividerView)
                description.background.setTint(textColor)
                return view

            } else if (position == dividerPositionLine + 1) {
                val view = LayoutInflater.from(context).inflate(R.layout.icon_row, parent, false)
                val iconView = view.findViewById<ImageView>(R.id.rowIcon)
                iconView.setImageResource(R.drawable.service_icon)
                iconView.setColorFilter(rowColor)
                return view


            } else if (position == dividerPositionServicesLine) {
                val view = LayoutInflater.from(context).inflate(R.layout.divider_row, parent, false)
                val description = view.findViewById<View>(R.id.dividerView)
                description.background.setTint(textColor)
                return view

            } else if (position == dividerPositionServicesLine + 1) {
                val view = LayoutInflater.from(context).inflate(R.layout.voicemail_icon_row, parent, false)
                val iconView = view.findViewById<ImageView>(R.id.rowIcon)

                iconView.setImageResource(R.drawable.voicemail)
                iconView.setColorFilter(rowColor)
                return view

            } else if (position == lastItemPositionIndex) {
                val view = LayoutInflater.from(context).inflate(R.layout.empty_row, parent, false)
                val description = view.findViewById<TextView>(R.id.privacy_text_opt)

                description.text = "Tutti i marchi riportati appartengono ai legittimi proprietari. Questa applicazione è gestita da una società di terze parti non correlata a nessun operatore telefonico. Tutti i dati sono crittografati e disponibili solo all’utente finale. Per maggiori informazioni clicca qui."
                view.findViewById<TextView>(R.id.privacy_text_opt).setTextColor(textColor)

                view.findViewById<TextView>(R.id.logo_iglu_text).setTextColor(textColor)

                // The logo image differs between dark and light mode, while the text colours
                // follow textColor like the other rows.
                if (PurchaseManager.getInstance().isDarkModeEnabled()) {
                    view.findViewById<ImageView>(R.id.logo_iglu).setImageResource(R.drawable.logo_main_dark)
                } else {
                    view.findViewById<ImageView>(R.id.logo_iglu).setImageResource(R.drawable.new_logo_main_centered)
                }

                // Tapping the logo card opens appState.mainUrl with ACTION_VIEW; if starting the
                // activity throws, for example when no app can handle the link, a toast with the
                // app_internet_not_available string is shown.
                val cardView = view.findViewById<CardView>(R.id.logo_iglu_card_emptyrrow)
                cardView.setOnClickListener {
                    try {
                        val theURL = PurchaseManager.getInstance().appState.mainUrl
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(theURL)), null)
                    } catch (ex: Exception) {
                        Toast.makeText(context, context.getString(R.string.app_internet_not_available), Toast.LENGTH_LONG).show()
                    }
                }

                // Tapping the notice text opens the privacy dialog, whose single OK button only
                // closes it.
                val descriptionOfContent = view.findViewById<TextView>(R.id.privacy_text_opt)
                descriptionOfContent.setOnClickListener {

                    val dialog = MaterialDialog(context)
                    dialog.title(text = "Informazioni sulla privacy")
                    dialog.message(text = "L'app memorizza il tuo ID utente e password in modo sicuro solo sul tuo dispositivo, senza mai memorizzarli esternamente. I dati che inserisci sono crittografati e vengono trattati esclusivamente per le finalità per cui l'app è rivolta e non vengono ceduti a terze parti, ne memorizzati esternamente. ")
                    dialog.positiveButton(text = "OK")
                    dialog.show()
                }

                return view

            } else {
                // Every remaining position is a switch row whose label, state and behaviour come
                // from items[position].
                val view = LayoutInflater.from(context).inflate(R.layout.switch_row, parent, false)
                val switch = view.findViewById<Switch>(R.id.switch1)
                // The thumb drawable is tinted here and again in the change listener, so the thumb
                // colour follows the checked state, including changes made by code in the click
                // handler below.
                val switchThumbDrawable = switch.thumbDrawable

                val androidVersion = Build.VERSION.SDK_INT

                if (switch.isChecked) {
                    switchThumbDrawable.setTint(onColor)
                } else {
                    switchThumbDrawable.setTint(offColor)
                }

                switch.setOnCheckedChangeListener {_, isChecked ->
                    if (isChecked) {
                        switchThumbDrawable.setTint(onColor)
                    } else {
                        switchThumbDrawable.setTint(offColor)
                    }
                }

                // setTrackTintList exists from API 23, so older devices keep the default track
                // colour.
                if (androidVersion >= Build.VERSION_CODES.M) {
                    switch.trackTintList = ColorStateList.valueOf(textColor)
                }


                // Each switch row built in buildItems has isSwitchEnabled true; a false value
                // leaves the switch unclickable.
                if(items[position]["isSwitchEnabled"] == true) {
                    switch.isClickable = true
                } else {
                    switch.isClickable = false
                }

                if (items[position]["des"] == "Servizio 4G LTE") {
                    switch.visibility = View.INVISIBLE
                } else {
                    switch.visibility = View.VISIBLE
                }

                position.toString()
                // Shows the stored val; assigning it fires the change listener above, so the thumb
                // tint is set to match.
                switch.isChecked = items[position]["val"] as Boolean

                // The click has already flipped the switch, so each branch first puts it back to
                // the stored val, and the visible state changes only after a server reply succeeds
                // and the list is rebuilt. Example: with val false the switch is reset to off, the
                // request sends "1" and the listener is given true as the new value.
                switch.setOnClickListener{

                    // With switching disabled, the user's toggle is undone and nothing is sent.
                    if(items[position]["isSwitchEnabled"] == false) {
                        switch.isChecked = items[position]["val"] as Boolean
                        val bundle = Bundle()
                        bundle.putString("value", switch.isChecked.toString())
                    } else {

                        switch.isChecked = items[position]["val"] as Boolean

                        // Remove-ads and dark mode are handled here, ahead of the flag routing. If
                        // they reached the last branch, their keys would be sent to
                        // changeOption.
                        if(items[position]["switchKeyValue"] == "removeAdsKey") {

                            val dialog = MaterialDialog(context)
                            dialog.title(text = "Abbiamo una sorpresa per te!")
                            dialog.message(text = "Rimuovi le pubblicità e ottieni un app ancor migliore. Paga solo 2.99€ e rimuovi le pubblicità per sempre.")
                            // Same flow as the fragment's remove-ads button: billing setup is
                            // requested if PurchaseManager has no client, then the purchase
                            // coroutine runs on the main dispatcher with this adapter's activity.
                            // The switch itself stays at its stored value.
                            dialog.positiveButton(text = "PROCEDI") {
                                if (PurchaseManager.getInstance().billingClient == null) {
                                    println("SETTING BILLING CLIENT: AT NOW IS NULL")
                                    PurchaseManager.getInstance().startBillingSetup()
                                }

                                GlobalScope.launch(Dispatchers.Main) {
                                    OptionsAdapterPurchaseCoroutine(activity)()
                                }
                            }

                            dialog.show()
                        } else if (items[position]["switchKeyValue"] == "darkMode") {

                            // Flips the stored dark-mode flag, saves settings, then finishes and
                            // restarts the activity with its own intent and no transition
                            // animation, so the colour choices made at view creation run again.
                            // The extra selectedItemId "2" is put on that intent before the
                            // restart.
                            val darkModeEnabled = PurchaseManager.getInstance().isDarkModeEnabled()

                            val bundle = Bundle()
                            bundle.putString("value", "")

                            // prefs is set by getView before this listener can run, so the !! does
                            // not fail here.
                            prefs!!.edit()?.putBoolean(darkModeKey, !darkModeEnabled)?.apply()
                            PurchaseManager.getInstance().saveSettings()
                            activity.finish()
                            activity.overridePendingTransition(0,0)
                            activity.intent.putExtra("selectedItemId", "2")
                            activity.startActivity(activity.intent)
                        } else {

                            // Voicemail rows also have "isOptions" false, so they must be matched
                            // before the "isOptions" false branch below, which would send them to
                            // changeService instead of changeVoicemailOption.
                            if (items[position]["isVoicemailOptions"] == true) {

                                // Voicemail rows use "0" and "1" as their flag names; the value
                                // sent is "1" to turn the option on and "0" to turn it off, taken
                                // from the reset switch state.
                                val flagName = items[position]["switchKeyValue"]
                                if (flagName is String) {

                                    // The listener receives the requested new state,
                                    // !switch.isChecked; when its callback reports success the
                                    // rows are rebuilt from PurchaseManager and the list is
                                    // redrawn, which also closes any open description.
                                    val listener = VoicemailFlagListener(PurchaseManager.getInstance(), flagName, !switch.isChecked){

                                        if (it) {

                                            buildItems()
                                            notifyDataSetChanged()

                                            val bundle = Bundle()
                                            bundle.putString("value", switch.isChecked.toString())
                                        }
                                    }
                                    QueryManager.getInstance().changeVoicemailOption(flagName, if (switch.isChecked) "0" else "1", 0, listener)
                                }

                            } else {

                                // Data-ceiling rows, with keys fairuse, billing and roaming, go
                                // through changeDataCeiling using the same value and callback
                                // pattern.
                                if (items[position]["isOptionsDataCeiling"] == true) {

                                    val flagName = items[position]["switchKeyValue"]
                                    if (flagName is String) {

                                        val listener = DataCeilingFlagListener(PurchaseManager.getInstance(), flagName, !switch.isChecked){

                                            if (it) {

                                                buildItems()
                                                notifyDataSetChanged()

                                                val bundle = Bundle()
                                                bundle.putString("value", switch.isChecked.toString())
                                            }
                                        }
                                        QueryManager.getInstance().changeDataCeiling(flagName, if (switch.isChecked) "0" else "1", 0, listener)
                                    }
                                } else {

                                    // The premium and bank rows go through
                                    // changeBlockNumberOption.
                                    if (items[position]["isOptionsBlockNumber"] == true) {

                                        val flagName = items[position]["switchKeyValue"]
                                        if (flagName is String) {

                                            val listener = PaymentFlagListener(PurchaseManager.getInstance(), flagName, !switch.isChecked){

                                                if (it) {

                                                    buildItems()
                                                    notifyDataSetChanged()

                                                    val bundle = Bundle()
                                                    bundle.putString("value", switch.isChecked.toString())
                                                }
                                            }
                                            QueryManager.getInstance().changeBlockNumberOption(flagName, if (switch.isChecked) "0" else "1", 0, listener)
                                        }

                                    } else {

                                        // Remaining rows with isOptions false are the six service
                                        // rows, which are sent to changeService; their callbacks
                                        // rebuild the list in the same way.
                                        if (items[position]["isOptions"] == false) {

                                            val flagName = items[position]["switchKeyValue"]
                                            if (flagName is String) {

                                                val listener = CallBarringFlagListener(PurchaseManager.getInstance(), flagName, !switch.isChecked) {

                                                    if (it) {

                                                        buildItems()
                                                        notifyDataSetChanged()

                                                        val bundle = Bundle()
                                                        bundle.putString("value", switch.isChecked.toString())
                                                    }
                                                }
                                                QueryManager.getInstance().changeService(flagName, if (switch.isChecked) "0" else "1", 0, listener)
                                            }

                                        } else if (items[position]["isOptions"] == true &&
                                            items[position]["switchKeyValue"] is String) {

                                            // What is left are option rows with a string key, here
                                            // the fattura-dettagliata and elenco switches, which
                                            // are sent to changeOption.
                                            val flagName = items[position]["switchKeyValue"]

                                            println(flagName)

                                            if (flagName is String) {

                                                val listener = SettingsFlagByKeyListener(PurchaseManager.getInstance(), flagName, !switch.isChecked) {

                                                    if (it) {

                                                        buildItems()
                                                        notifyDataSetChanged()

                                                        val bundle = Bundle()
                                                        bundle.putString("value", switch.isChecked.toString())
                                                    }
                                                }
                                                QueryManager.getInstance().changeOption(flagName, if (switch.isChecked) "0" else "1", 0, listener)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Row taps open or close a description row under service rows, and rows with tap
                // false ignore them. At most one description is open, and expandedPosition,
                // descriptionPosition and expanded are updated together with the list before
                // notifyDataSetChanged.
                view.setOnClickListener {

                    if (items[position]["tap"] == false) {
                        return@setOnClickListener
                    }

                    val valuePosition = expandedPosition

                    // Nothing is open, so the description is inserted right after the tapped row;
                    // tapping 13 gives expandedPosition 13 and descriptionPosition 14.
                    if (valuePosition == null) {
                        items.add(position + 1, mapOf("des" to "", "val" to true, "tap" to true, "desVal" to ""))
                        expandedPosition = position
                        descriptionPosition = position + 1
                        expanded = true
                        notifyDataSetChanged()
                    } else if (valuePosition != position) {

                        // A position one past the open row is its description row, and that
                        // position closes it.
                        if (valuePosition + 1 == position) {
                            expanded = false
                            items.removeAt(valuePosition + 1)
                            expandedPosition = null
                            descriptionPosition = -1
                            notifyDataSetChanged()
                        } else {

                            if (expandedPosition == position) return@setOnClickListener

                            // Another row is tapped while one is open: the old description is
                            // removed first, which moves every later row up by one.
                            expanded = false
                            items.removeAt(valuePosition + 1)

                            // The tapped row was below the old description, so after the removal
                            // it sits at position - 1. Example: with 12 open and 15 tapped, the
                            // description at 13 is removed, the tapped row moves to 14, and the
                            // new description goes in at 15.
                            if (valuePosition < position) {
                                expandedPosition = position - 1
                                items.add(position, mapOf("des" to "", "val" to true, "tap" to true, "desVal" to ""))
                                expanded = true
                                descriptionPosition = position
                            } else {
                                // The tapped row is above the open one, so its index is unchanged
                                // and the description goes right after it.
                                expandedPosition = position
                                items.add(position + 1, mapOf("des" to "", "val" to true, "tap" to true, "desVal" to ""))
                                expanded = true
                                descriptionPosition = position + 1
                            }
                            notifyDataSetChanged()
                        }
                    } else {
                        // Tapping the open row again closes its description.
                        expanded = false
                        items.removeAt(valuePosition + 1)
                        expandedPosition = null
                        descriptionPosition = -1
                        notifyDataSetChanged()
                    }

                    val bundle = Bundle()
                    bundle.putString("value", expanded.toString())
                }

                // Labels come from des; every switch row map holds a string there, so the cast
                // holds.
                val des = items[position]["des"] as CharSequence
                val description = view.findViewById<TextView>(R.id.descriptionTxt)
                description.text = des
                description.setTextColor(textColor)

                return view
            }
        }
    }
}
