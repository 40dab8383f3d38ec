/*
 * Builds the home screen and fills a three-row list from the account info held by the
 * PurchaseManager singleton. onCreateView picks theme colors from the dark-mode flag and loads a
 * banner ad. It also wires a one-time purchase that removes ads, a call button gated on the
 * CALL_PHONE permission and pull-to-refresh, and redirects to LoginActivity when the account still
 * holds placeholder values. The nested HomeListAdapter builds one row for data usage and credit,
 * one for offer and personal details with edit dialogs, and one for the PUK and privacy text. Each
 * edit dialog hands its input to QueryManager with a callback that ignores the result.
 */
package app.home

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.query.CardRechargeCallback
import app.query.BooleanCallbackRelay
import app.query.PasswordSaver
import app.query.PurchaseManager
import app.query.QueryManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.listItems
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bravolia.infosim.Activity.LoginActivity
import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.pawelkleczkowski.customgauge.CustomGauge
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

class HomeFragment : Fragment() {

    /**
     * Both are assigned in onCreateView and shown or hidden together, depending on whether the
     * ad-removal purchase is owned.
     */
    private lateinit var adView: AdView
    private lateinit var removeAdImage: ImageView

    /**
     * Theme colors chosen at the start of onCreateView from the dark-mode flag, before any view
     * uses them. backgroundColor fills the root, ad and list, accentColor tints the refresh
     * spinner, and buttonTintColor tints the call button.
     */
    private var backgroundColor: Int = 0
    private var accentColor: Int = 0
    private var buttonTintColor: Int = 0

    /**
     * The order matters: colors are chosen first, then views are tinted and wired, and the
     * placeholder-account check runs last. That check can start LoginActivity and finish the host,
     * but the inflated root is still returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_home, container, false)

        // Dark mode uses fixed colors, while light mode takes colorPrimary from resources for both
        // the accent and the button tint.
        if (PurchaseManager.getInstance().isDarkModeEnabled()) {
            backgroundColor = Color.parseColor("#1d1e1f")
            accentColor = Color.parseColor("#1d1e1f")
            buttonTintColor = Color.parseColor("#727272")
        } else {
            backgroundColor = Color.parseColor("#FFFFFF")
            accentColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
            buttonTintColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
        }
        root.setBackgroundColor(backgroundColor)

        adView = root.findViewById(R.id.adView)
        adView.setBackgroundColor(backgroundColor)
        val adRequest = AdRequest.Builder().build()

        adView.loadAd(adRequest)

        val listView: ListView = root.findViewById(R.id.home_listview)
        listView.setBackgroundColor(backgroundColor)
        // The adapter receives the root's context and the host activity. It casts the activity to
        // MainActivity for light-mode colors and for navigation from the third row.
        val adapter = HomeListAdapter(root.context, activity, listView, this)
        listView.adapter = adapter

        val callButton: FloatingActionButton = root.findViewById<FloatingActionButton>(R.id.call_btn)
        callButton.backgroundTintList = ColorStateList.valueOf(buttonTintColor)

        removeAdImage = root.findViewById(R.id.remove_add_home)

        // Billing setup starts only when no client exists yet. The purchase click repeats this
        // check, because setup may not have produced a client by then.
        if (PurchaseManager.getInstance().billingClient == null) {
            println("SETTING BILLING CLIENT: AT NOW IS NULL")
            PurchaseManager.getInstance().startBillingSetup()
        }

        removeAdImage.setOnClickListener {
            MaterialDialog(root.context).show {
                title(text = "E' così conveniente!")
                message(text = "Rimuovi le pubblicità definitivamente a soli 2,99€")
                positiveButton(text = "PROCEDI") {
                    if (PurchaseManager.getInstance().billingClient == null) {
                        println("SETTING BILLING CLIENT: AT NOW IS NULL")
                        PurchaseManager.getInstance().startBillingSetup()
                    }
                    // The SKU query is launched on the main dispatcher, so the response builds and
                    // launches the billing flow against requireActivity() from UI code.
                    GlobalScope.launch(Dispatchers.Main) {
                        // Asks only for the single remove-ads product id, as an in-app (one-time)
                        // type rather than a subscription.
                        var params = SkuDetailsParams.newBuilder().setSkusList(listOf(PurchaseManager.getInstance().removeAdsSku))
                        params.setType(BillingClient.SkuType.INAPP)

                        PurchaseManager.getInstance().billingClient!!.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {

                            override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                                // Takes the first entry of the returned details, which is the only
                                // SKU requested above.
                                val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList!![0]).build()

                                PurchaseManager.getInstance().billingClient!!.launchBillingFlow(requireActivity(), billingFlowParams)
                            }

                        })
                    }
                }
            }
        }

        // INVISIBLE keeps the remove-ads icon's layout space, while GONE removes the banner from
        // layout entirely.
        if (PurchaseManager.getInstance().hasRemoveAdsPurchase()) {
            removeAdImage.visibility = View.INVISIBLE
            adView.visibility = View.GONE
        } else {
            removeAdImage.visibility = View.VISIBLE
            adView.visibility = View.VISIBLE
        }


        callButton.setOnClickListener {

            // There are three paths. With the permission granted, it calls at once. With a
            // rationale needed, it first shows a yes/no dialog whose yes button hands the
            // permission and request code to PermissionRequestListener. Otherwise it requests the
            // permission directly.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {

                    var myDialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                    myDialog.setTitle("RICHIESTA DI ACCESSO")
                    myDialog.setMessage("Vuoi Consentire l'accesso?")
                    // Request code 42 must match the code checked in onRequestPermissionsResult,
                    // or a grant made from this path would never place the call.
                    myDialog.setPositiveButton("SI", PermissionRequestListener(this, Manifest.permission.CALL_PHONE, 42))
                    myDialog.setNegativeButton("NO") { _, _ -> }
                    myDialog.show()
                } else {
                    requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 42)
                }

            } else {
                // ACTION_CALL dials the fixed number directly, without the dialer's confirmation
                // step, which is why CALL_PHONE is checked first.
                startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "177")))

                val bundle = Bundle()
                bundle.putString("value", "")
            }

        }


        val swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.swiperefresh)
        swipeRefreshLayout.setColorSchemeColors(accentColor)
        swipeRefreshLayout.setOnRefreshListener {

            // Pull-to-refresh asks PurchaseManager to refresh the data. Its completion callback
            // builds a MainActivity.PostLoginTask with 0, the activity and this listener, and
            // invokes it with true.
            PurchaseManager.getInstance().refreshData { MainActivity.PostLoginTask(0, requireActivity(), this)(true) }
        }


        // These exact id and phone strings are treated as an account that was never filled in. The
        // user is sent to LoginActivity and the host activity is finished.
        if (PurchaseManager.getInstance().accountInfo.id == "********" || PurchaseManager.getInstance().accountInfo.phone == "phone number") {
            startActivity(Intent(root.context, LoginActivity::class.java))
            activity?.finish()
        }



        return root
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only request code 42 is handled. An empty grant array, which comes back when the request is
     * cancelled, does nothing. Only a granted first result places the call and shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        if (requestCode == 42) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "177")))
                    Toast.makeText(requireView().context, "Permesso accordato", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }


    /**
     * The adapter has a fixed row count of three, and each position has its own layout. getView
     * inflates a fresh row on every call and ignores convertView, so the listeners, dialogs and
     * gauge thread are rebuilt each time a row is redrawn.
     */
    class HomeListAdapter(val context: Context, val activity: Activity?, listView: ListView, fragment: Fragment): BaseAdapter() {

        private val prefsName = "com.bravolia.infosim.prefs"
        /**
         * The preferences are reopened on every getView call. The show/hide-info click handler
         * later relies on this field being set, through prefs!!.
         */
        private var prefs: SharedPreferences? = null
        var mainActivity: MainActivity? = null

        /**
         * mainActivity stays null when the host is missing or is not a MainActivity. The
         * light-mode color lookup dereferences it with !!, so light mode needs a MainActivity
         * host.
         */
        init {
            if (activity != null) {
                mainActivity = activity as? MainActivity
            }
        }

        override fun getCount(): Int {
            return 3
        }

        override fun getItem(position: Int): Any {
            return "Test String"
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * The colors are chosen per call from the dark-mode flag. labelColor is for captions,
         * accentColor for values and icons, and matColor for the recharge option texts. Positions
         * outside 0 to 2 fall through to a plain TextView.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var contxt: Context = context
            prefs = contxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

            // The personal-info visibility flag defaults to true, so details are shown until the
            // user hides them once. After that, the stored value is used on every redraw.
            var areInfoVisible: Boolean = prefs!!.getBoolean("AREINFOSVISIBLE", true)

            val labelColor: Int
            val accentColor: Int
            val matColor: Int

            if(PurchaseManager.getInstance().isDarkModeEnabled()){
                labelColor = Color.parseColor("#b4b4b4")
                accentColor = Color.parseColor("#FFFFFF")
                matColor = Color.parseColor("#FFFFFF")
            } else {

                labelColor = Color.parseColor("#7b7b7b")
                accentColor = ResourcesCompat.getColor(mainActivity!!.resources, R.color.colorPrimary, null)
                matColor = Color.parseColor("#1d1e1f")
            }


            if (position == 0) {

                val item = LayoutInflater.from(context).inflate(R.layout.first_row, parent, false)

                //Tint Labels Text
                listOf(R.id.divisionTxt, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7, R.id.creditoTxt).forEach {
                    item.findViewById<TextView>(it).setTextColor(labelColor)
                }

                //Tint all values text
                listOf(R.id.euroTxt, R.id.euroLbl, R.id.percentTxt, R.id.percentSign, R.id.internet_value, R.id.roaming_value, R.id.sms_value, R.id.mms_value, R.id.minuti_value).forEach {
                    item.findViewById<TextView>(it).setTextColor(accentColor)
                }

                val ctx = context

                // The recharge icon is set from a drawable and then tinted through the button's
                // own drawable, so the tint follows the current theme.
                item.findViewById<ImageButton>(R.id.ricarica_button).setImageDrawable(ctx.getDrawable(R.drawable.add_home_icon))
                item.findViewById<ImageButton>(R.id.ricarica_button).drawable.setTint(accentColor)

                // The first dialog offers two choices. The in-app choice leads to an amount list
                // and then to the card dialog in instant mode. The browser choice opens a web page
                // instead.
                item.findViewById<ImageButton>(R.id.ricarica_button).setOnClickListener {
                    val dialog = MaterialDialog(context).show {
                        title(text = "Effettua una ricarica")
                        customView(R.layout.three_options_custom_view)
                        negativeButton(text = "ANNULLA")
                    }

                    val customView: View = dialog.getCustomView()

                    val inApp: TextView? = customView.findViewById(R.id.rechInApp)
                    val inBrowser: TextView? = customView.findViewById(R.id.rechInBrowser)

                    inApp?.setTextColor(matColor)
                    inApp?.setOnClickListener {

                        // The selected amount text is passed unchanged as the recharge amount. For
                        // example, picking "15" shows a card dialog saying 15 euro and sends "15"
                        // to cardRecharge.
                        val amounts = listOf("5", "10", "15", "20", "25", "30", "50")
                        MaterialDialog(context).show {


                            title(text = "Seleziona l'importo che vuoi ricaricare:")
                            listItems(items = amounts) { dialog, index, text ->
                                showRechargeDialog(true, text.toString())
                            }

                        }

                        val bundle = Bundle()
                        bundle.putString("value", "")
                    }

                    inBrowser?.setTextColor(matColor)
                    inBrowser?.setOnClickListener {
                        // Opening web browser here
                        try {
                            // Any exception from starting the view intent, such as no app being
                            // able to open the page, is caught and shown as a long toast.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.iliad.it/account/ricarica"))
                            context.startActivity(intent, null)
                            val bundle = Bundle()
                            bundle.putString("value", "")
                        } catch (e: Exception) {
                            Toast.makeText(context, "Impossibile ricaricare attraverso il browser. L'app Internet non è disponibile", Toast.LENGTH_LONG).show()
                        }
                    }

                }

                // The euro sign is dropped when the credit is empty or the literal text "null", so
                // no bare sign appears without an amount.
                if (PurchaseManager.getInstance().accountInfo.credit == "" || PurchaseManager.getInstance().accountInfo.credit == "null") {
                    item.findViewById<TextView>(R.id.euroLbl).text = ""
                } else {
                    item.findViewById<TextView>(R.id.euroLbl).text = "€"
                }

                item.findViewById<TextView>(R.id.sms_value).text = PurchaseManager.getInstance().accountInfo.sms + "/Illimitato"
                item.findViewById<TextView>(R.id.mms_value).text = PurchaseManager.getInstance().accountInfo.mms + "/Illimitato"

                // An empty call value still shows the "/Illimitato" suffix, without a leading
                // count.
                if (PurchaseManager.getInstance().accountInfo.call == "") {
                    item.findViewById<TextView>(R.id.minuti_value).text = "/Illimitato"
                } else {
                    item.findViewById<TextView>(R.id.minuti_value).text = PurchaseManager.getInstance().accountInfo.call + "/Illimitato"
                }

                // The credit is lowercased, its euro sign is removed, and the decimal point
                // becomes a comma. For example, "12.50€" becomes "12,50".
                item.findViewById<TextView>(R.id.euroTxt).text = PurchaseManager.getInstance().accountInfo.credit.toLowerCase().replace("€", "").replace(".",",")


                var gaugeStart = 0

                var handler: Handler = Handler()

                // The unit suffixes are stripped in the order gb, mb, kb, then any remaining b.
                // The maximum keeps its number but is never unit-converted, so it is read as
                // gigabytes. Text that does not parse becomes 0. For example, "100GB" gives 100.
                val maxText = PurchaseManager.getInstance().accountInfo.maxGB.lowercase().replace("gb", "").replace("mb", "").replace("kb", "").replace("b", "");
                val data = maxText.toFloatOrNull() ?: 0f

                val used = PurchaseManager.getInstance().accountInfo.usedGB.lowercase().replace("gb", "").replace("mb", "").replace("kb", "").replace("b", "").toFloatOrNull() ?: 0f


                var usedGB = used

                // Convert the used amount to GB according to its unit
                if (!PurchaseManager.getInstance().accountInfo.usedGB.lowercase().contains("gb")) {
                    if (PurchaseManager.getInstance().accountInfo.usedGB.lowercase().contains("mb")) {

                        // Example: "500MB" has no gb but does contain mb, so used 500 becomes 0.5
                        // GB.
                        usedGB = (used / 1000.0).toFloat()

                    } else if (PurchaseManager.getInstance().accountInfo.usedGB.lowercase().contains("kb")) {
                        usedGB = (used / 1000000.0).toFloat()

                    } else if (PurchaseManager.getInstance().accountInfo.usedGB.lowercase().contains("b")) {
                        // This is reached only when gb, mb and kb are all absent. Then any b means
                        // bytes, so "800b" becomes 0.0000008 GB. Without any unit the number is
                        // kept as gigabytes.
                        usedGB = (used / 1000000000.0).toFloat()

                    }
                }

                // Example: 30 GB used of 100 GB gives 30.0. A zero maximum makes the result NaN
                // (0/0) or infinite (x/0), which the check below turns into "0" and a gauge target
                // of 0.
                val percent = (usedGB / data) * 100

                var percentInt = 0

                var percentText = "0"

                // toInt truncates, so 0.5 percent shows as 0 and 99.9 shows as 99.
                if (!percent.isNaN() and !percent.isInfinite()) {
                    percentInt = percent.toInt()
                    percentText = percentInt.toString()
                }

                // The gauge animates from gaugeStart (0) to the whole-number percentage. The Handler is
                // created on the thread that runs getView, while the animator itself runs on the
                // Thread started below.
                val animator = GaugeAnimator(Ref.IntRef().apply { element = gaugeStart }, Ref.IntRef().apply { element = percentInt }, handler, item.findViewById<CustomGauge>(R.id.circularProgressbar))


                item.findViewById<TextView>(R.id.percentTxt).text = percentText

                // The same formatted usage text feeds both the caption under the gauge and the
                // internet value. Roaming uses its own used and maximum fields.
                item.findViewById<TextView>(R.id.divisionTxt).text = LoginActivity.formatDataUsage(PurchaseManager.getInstance().accountInfo.usedGB, PurchaseManager.getInstance().accountInfo.maxGB) + " GB"

                item.findViewById<TextView>(R.id.internet_value).text = LoginActivity.formatDataUsage(PurchaseManager.getInstance().accountInfo.usedGB, PurchaseManager.getInstance().accountInfo.maxGB) + " GB"
                item.findViewById<TextView>(R.id.roaming_value).text = LoginActivity.formatDataUsage(PurchaseManager.getInstance().accountInfo.usedGBRoaming, PurchaseManager.getInstance().accountInfo.maxGBRoaming) + " GB"

                val drawable: Drawable = AppCompatResources.getDrawable(context, R.drawable.circle)!!
                drawable.setTint(accentColor)


                // A new animator thread starts every time row 0 is built, after all texts are set.
                val thread = Thread(animator)
                thread.start()


                return item


            }

            else if (position == 1) {
                // Row 1 covers the offer status, price, payment method and personal details. It
                // also prebuilds the email, password and payment dialogs, which the row's click
                // targets show later.
                val item = LayoutInflater.from(context).inflate(R.layout.second_row, parent, false)

                val validUntil = "Rinnovata fino al " + PurchaseManager.getInstance().accountInfo.expire

                val expire = PurchaseManager.getInstance().accountInfo.expire

                var dateTxt: String

                // The placeholder expiry pattern, and any text that fails to parse, both fall back
                // to the same fixed date in dd/MM/yyyy.
                val date = if (expire == "**/**/****") "01/01/2018" else expire


                val dateFormat = "dd/MM/yyyy"

                val simpleDateFormat = SimpleDateFormat(dateFormat)

                val goodDate = try {
                    simpleDateFormat.parse(date)
                } catch (e: Exception) {
                    simpleDateFormat.parse("01/01/2018")
                }

                // Despite its name, this holds the current time, and the status check compares it
                // with the expiry.
                val dateOfPurchase = Date()


                dateTxt = validUntil

                // An empty expiry is checked first and shows a generic label with no date line.
                // Otherwise, a current time later than the start of the parsed day counts as
                // expired. Any other case counts as active.
                val status: String = when {
                    PurchaseManager.getInstance().accountInfo.expire.isEmpty() -> {
                        dateTxt = ""
                        "Offerta"
                    }
                    dateOfPurchase.after(goodDate) -> {
                        dateTxt = "Scaduta il " + PurchaseManager.getInstance().accountInfo.expire
                        "Offerta scaduta"
                    }
                    else -> {
                        dateTxt = validUntil
                        "Offerta attiva"
                    }
                }

                var view2 = item.findViewById<View>(R.id.view2)
                val gradientDrawable: GradientDrawable

                // The cast needs view2's background to be a GradientDrawable. The stroke is 2 dp
                // converted with the system density, so a density of 3.0 gives 6 px.
                gradientDrawable = view2.background as GradientDrawable
                gradientDrawable.setColor(Color.TRANSPARENT); // Changes this drawable's fill color
                gradientDrawable.setStroke((2 * Resources.getSystem().displayMetrics.density).toInt(), accentColor);

                item.findViewById<TextView>(R.id.activeOfferTxt).text = status
                item.findViewById<TextView>(R.id.validOfferValue).text = dateTxt

                //tint texts

                listOf(R.id.validOfferValue, R.id.textView9, R.id.textView10, R.id.nomeTxt, R.id.emailTxt, R.id.idUtenteTxt, R.id.passTxt, R.id.indirizzoTxt, R.id.show_personal_info).forEach {
                    item.findViewById<TextView>(it).setTextColor(labelColor)
                }

                //tint textViews
                listOf(R.id.activeOfferTxt, R.id.prezzoTxt, R.id.pagamentoTxt, R.id.nomeValueTxt, R.id.passValueTxt, R.id.emailValueTxt, R.id.idUtenteValueTxt, R.id.indirizzoValueTxt).forEach {
                    item.findViewById<TextView>(it).setTextColor(accentColor)
                }


                item.findViewById<TextView>(R.id.prezzoTxt).text = PurchaseManager.getInstance().accountInfo.cost.replace("iliad ", "")

                // Known brand prefixes are removed in both letter cases, and then any remaining "
                // | n°" separator. For example, "VISA | n°1234" becomes "1234".
                var payment = PurchaseManager.getInstance().accountInfo.creditCard.replace("MASTERCARD | n°", "").replace("VISA | n°", "").replace("mastercard | n°", "").replace("visa | n°", "").replace(" | n°", "")

                item.findViewById<TextView>(R.id.pagamentoTxt).text = payment

                item.findViewById<TextView>(R.id.nomeValueTxt).text = PurchaseManager.getInstance().accountInfo.name

                item.findViewById<TextView>(R.id.emailValueTxt).text = PurchaseManager.getInstance().accountInfo.email

                item.findViewById<TextView>(R.id.idUtenteValueTxt).text = PurchaseManager.getInstance().accountInfo.id

                item.findViewById<TextView>(R.id.indirizzoValueTxt).text = PurchaseManager.getInstance().accountInfo.address

                listOf(R.id.paymentImage, R.id.emailImage, R.id.passwordImage).forEach {
                    item.findViewById<ImageButton>(it).setImageDrawable(context.getDrawable(R.drawable.edit))
                    item.findViewById<ImageButton>(it).drawable.setTint(accentColor)
                }

                item.findViewById<ImageView>(R.id.imageViewUser).setImageDrawable(context.getDrawable(R.drawable.user_info_icon))
                item.findViewById<ImageView>(R.id.imageViewUser).drawable.setTint(accentColor)

                // While hidden, the name, email and address are masked with the password
                // transformation. The address text is also replaced by a fixed digit string, so
                // the view never holds the real address while hidden.
                if (!areInfoVisible) {
                    item.findViewById<TextView>(R.id.nomeValueTxt).transformationMethod = PasswordTransformationMethod.getInstance()
                    item.findViewById<TextView>(R.id.emailValueTxt).transformationMethod = PasswordTransformationMethod.getInstance()
                    item.findViewById<TextView>(R.id.indirizzoValueTxt).transformationMethod = PasswordTransformationMethod.getInstance()
                    item.findViewById<TextView>(R.id.indirizzoValueTxt).text = "1234567890"

                    item.findViewById<TextView>(R.id.show_personal_info).text = "Mostra Info personali"

                } else {
                    item.findViewById<TextView>(R.id.nomeValueTxt).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    item.findViewById<TextView>(R.id.emailValueTxt).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    item.findViewById<TextView>(R.id.indirizzoValueTxt).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    item.findViewById<TextView>(R.id.indirizzoValueTxt).text = PurchaseManager.getInstance().accountInfo.address

                    item.findViewById<TextView>(R.id.show_personal_info).text = "Nascondi Info personali"
                }
                //OnClicks

                item.findViewById<TextView>(R.id.show_personal_info).setOnClickListener {
                    // The click flips the captured local flag as well as the stored preference, so
                    // repeated taps on this row alternate correctly. The next getView then reads
                    // the stored value.
                    if (!areInfoVisible) {
                        item.findViewById<TextView>(R.id.nomeValueTxt).transformationMethod = HideReturnsTransformationMethod.getInstance()
                        item.findViewById<TextView>(R.id.indirizzoValueTxt).transformationMethod = HideReturnsTransformationMethod.getInstance()
                        item.findViewById<TextView>(R.id.indirizzoValueTxt).text = PurchaseManager.getInstance().accountInfo.address

                        item.findViewById<TextView>(R.id.emailValueTxt).transformationMethod = HideReturnsTransformationMethod.getInstance()
                        item.findViewById<TextView>(R.id.show_personal_info).text = "Nascondi Info personali"

                        prefs!!.edit().putBoolean("AREINFOSVISIBLE", true).apply()
                        areInfoVisible = true
                    } else {
                        item.findViewById<TextView>(R.id.nomeValueTxt).transformationMethod = PasswordTransformationMethod.getInstance()
                        item.findViewById<TextView>(R.id.indirizzoValueTxt).transformationMethod = PasswordTransformationMethod.getInstance()
                        item.findViewById<TextView>(R.id.indirizzoValueTxt).text = "1234567890"

                        item.findViewById<TextView>(R.id.emailValueTxt).transformationMethod = PasswordTransformationMethod.getInstance()
                        item.findViewById<TextView>(R.id.show_personal_info).text = "Mostra Info personali"

                        prefs!!.edit().putBoolean("AREINFOSVISIBLE", false).apply()
                        areInfoVisible = false
                    }
                    val bundle = Bundle()
                    bundle.putString("value", "")
                }

                // This dialog is built now but shown only from the email click targets.
                // getCustomView works before show, so the hints and watchers below can be attached
                // in advance.
                val emailDialog = MaterialDialog(context).apply {

                    title(text = "Modifica il tuo indirizzo email")
                    message(text = "Inserisci la tua nuova email")
                    customView(R.layout.twoinput_custom_dialog)
                    positiveButton(text = "SALVA") {

                        val dialogView = getCustomView()

                        val newEmail = dialogView.findViewById<EditText>(R.id.newEmail)

                        val newEmailString = newEmail.text.toString()
                        // Only the first field is sent. The 0 argument and the callback are passed
                        // through, and the callback ignores its success flag.
                        QueryManager.getInstance().changeEmail(
                            newEmailString,
                            0,
                            BooleanCallbackRelay { success -> }
                        )
                        val bundle = Bundle()
                        bundle.putString("value", "")
                    }
                    negativeButton(text = "ANNULLA") { }
                    // SALVA starts disabled, and only the two watchers below enable it.
                    setActionButtonEnabled(WhichButton.POSITIVE, false)

                }
                val emailView = emailDialog.getCustomView()
                val newEmail = emailView.findViewById<EditText>(R.id.newEmail)
                newEmail.hint = "Il tuo nuovo indirizzo email"

                val confirmEmail = emailView.findViewById<EditText>(R.id.confirmEmail)
                confirmEmail.hint = "Conferma l'indirizzo email"


                newEmail.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun afterTextChanged(editable: Editable) {

                        val email = newEmail.text.toString()
                        val repeatedEmail = confirmEmail.text.toString()

                        // SALVA is enabled only when both fields match the email pattern and are
                        // identical. Both watchers recompute this, so editing either field can
                        // enable or disable the button.
                        val isValid = isValidEmail(email) and isValidEmail(repeatedEmail) and(newEmail.text.toString() == confirmEmail.text.toString())

                        emailDialog.setActionButtonEnabled(WhichButton.POSITIVE, isValid)
                    }
                })
                confirmEmail.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun afterTextChanged(editable: Editable) {
                        val email = newEmail.text.toString()
                        val repeatedEmail = confirmEmail.text.toString()

                        val isValid = isValidEmail(email) and isValidEmail(repeatedEmail) and(newEmail.text.toString() == confirmEmail.text.toString())

                        emailDialog.setActionButtonEnabled(WhichButton.POSITIVE, isValid)
                    }
                })

                // This reuses the two-field email layout, so the password fields are found under
                // the email field ids newEmail and confirmEmail.
                val passwordDialog = MaterialDialog(context).apply {

                    title(text = "Modifica la tua password")
                    message(text = "La tua nuova password deve avere dai 7 ai 30 caratteri. Può essere composta da caratteri alfanumerici e dai seguenti simboli: ][!\"#\$%&'()*+,./:;")
                    customView(R.layout.twoinput_custom_dialog)
                    positiveButton(text = "SALVA") {

                        val dialogView = getCustomView()

                        val newPassword = dialogView.findViewById<EditText>(R.id.newEmail)

                        val newPasswordString = newPassword.text.toString()
                        // PasswordSaver is given the PurchaseManager instance and the new
                        // password, along with a callback that ignores the result.
                        QueryManager.getInstance().changePassword(
                            newPasswordString,
                            0,
                            PasswordSaver(PurchaseManager.getInstance(), newPasswordString) { success -> })
                        val bundle = Bundle()
                        bundle.putString("value", "")
                    }
                    negativeButton(text = "ANNULLA") { }
                    setActionButtonEnabled(WhichButton.POSITIVE, false)

                }

                val passwordView = passwordDialog.getCustomView()

                val newPassword = passwordView.findViewById<EditText>(R.id.newEmail)
                newPassword.hint = "Nuova password"
                // Both fields are switched to a password input type and a masking transformation,
                // because the reused layout defines them as email fields.
                newPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                newPassword.transformationMethod = PasswordTransformationMethod.getInstance()

                val confirmPassword = passwordView.findViewById<EditText>(R.id.confirmEmail)
                confirmPassword.hint = "Ripeti nuova password"
                confirmPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                confirmPassword.transformationMethod = PasswordTransformationMethod.getInstance()


                // Each field gets a watcher holding both fields and the dialog, in the same way
                // the email fields recheck each other.
                newPassword.addTextChangedListener(PasswordMatchWatcher(newPassword, confirmPassword, passwordDialog))

                confirmPassword.addTextChangedListener(PasswordConfirmWatcher(newPassword, confirmPassword, passwordDialog))

                val items = listOf(
                    "Addebito su carta di pagamento",
                    "Addebito su conto corrente (SEPA)",
                    "Pagamento manuale"
                )
                val paymentDialog = MaterialDialog(context).apply {

                    title(text = "Modifica il mio metodo di pagamento")
                    // The list index picks the action. Index 0 opens the card dialog in
                    // saved-payment mode with amount "0". Index 1 opens a bank-details form. Index
                    // 2 requests manual payment at once, with no further confirmation.
                    listItems(items = items) { dialog, index, text ->

                        when (index) {
                            0 -> {
                                showRechargeDialog(false, "0")
                                val bundle = Bundle()
                                bundle.putString("value", "")
                            }
                            1 -> {

                                MaterialDialog(this@HomeListAdapter.context).show {

                                    title(text = "Addebito su conto corrente (SEPA)")
                                    message(text = "L'importo della tua fattura ti sarà prelevato mensilmente.")
                                    customView(R.layout.threeinput_custom_dialog)
                                    positiveButton(text = "SALVA") {
                                        // SaveBankDetailsAction is built with the adapter and this
                                        // dialog, then invoked with the button's dialog argument.
                                        SaveBankDetailsAction(this@HomeListAdapter, this)(it)
                                    }

                                    negativeButton(text = "ANNULLA")
                                    setActionButtonEnabled(WhichButton.POSITIVE, false)


                                    val dialogView: View = getCustomView()

                                    val titolare: EditText = dialogView.findViewById<EditText>(R.id.titolare)
                                    // The holder field is prefilled with the account name. SALVA
                                    // starts disabled, and each field gets its own watcher that
                                    // holds all three fields and the dialog.
                                    titolare.setText(PurchaseManager.getInstance().accountInfo.name)
                                    val bic: EditText = dialogView.findViewById<EditText>(R.id.bic)
                                    val iban: EditText = dialogView.findViewById<EditText>(R.id.iban)

                                    titolare.addTextChangedListener(IbanValidationWatcher(titolare, bic, iban, this))
                                    bic.addTextChangedListener(IbanValidationWatcher(titolare, bic, iban, this))
                                    iban.addTextChangedListener(IbanValidationWatcher(titolare, bic, iban, this))
                                }
                                val bundle = Bundle()
                                bundle.putString("value", "")
                            }
                            2 -> {

                                QueryManager.getInstance().manualPayment(0, BooleanCallbackRelay { success -> })
                                val bundle = Bundle()
                                bundle.putString("value", "")
                            }
                        }
                    }
                }

                // These lambdas capture the dialogs prebuilt for this row. Each one is reachable
                // from three targets: a label, a value and an edit icon.
                val showModifyEmail = { emailDialog.show() }
                val showModifyPassword = { passwordDialog.show() }
                val showModifyPaymentMethods = { paymentDialog.show() }


                item.findViewById<TextView>(R.id.passTxt).setOnClickListener { showModifyPassword() }
                item.findViewById<TextView>(R.id.passValueTxt).setOnClickListener { showModifyPassword() }
                item.findViewById<ImageButton>(R.id.passwordImage).setOnClickListener { showModifyPassword() }

                item.findViewById<TextView>(R.id.emailTxt).setOnClickListener { showModifyEmail() }
                item.findViewById<TextView>(R.id.emailValueTxt).setOnClickListener { showModifyEmail() }
                item.findViewById<ImageButton>(R.id.emailImage).setOnClickListener { showModifyEmail() }

                item.findViewById<TextView>(R.id.pagamentoTxt).setOnClickListener { showModifyPaymentMethods() }
                item.findViewById<TextView>(R.id.textView10).setOnClickListener { showModifyPaymentMethods() }
                item.findViewById<ImageButton>(R.id.paymentImage).setOnClickListener { showModifyPaymentMethods() }


                return item

            }

            else if (position == 2) {

                val item = LayoutInflater.from(context).inflate(R.layout.third_row, parent, false)

                // The reveal listener runs only while the field still reads "PUK", so taps after
                // the value has changed do nothing.
                item.findViewById<TextView>(R.id.pukValueTxt).setOnClickListener {
                    if (item.findViewById<TextView>(R.id.pukValueTxt).text == "PUK") {
                        PukRevealClickListener(item).onClick(it)
                    }
                }

                val ctx = context

                item.findViewById<ImageView>(R.id.imageView).setImageDrawable(ctx.getDrawable(R.drawable.shield_icon))
                item.findViewById<ImageView>(R.id.imageView).drawable.setTint(accentColor)

                item.findViewById<TextView>(R.id.privacy_text).text = "Tutti i marchi riportati appartengono ai legittimi proprietari. Questa applicazione è gestita da una società di terze parti non correlata a nessun operatore telefonico. Tutti i dati sono crittografati e disponibili solo all’utente finale. Per maggiori informazioni clicca qui."

                listOf(R.id.privacy_text, R.id.pukTxt, R.id.logo_iglu_text).forEach {
                    item.findViewById<TextView>(it).setTextColor(labelColor)
                }
                listOf(R.id.pukValueTxt).forEach {
                    item.findViewById<TextView>(it).setTextColor(accentColor)
                }


                // The logo image follows the dark-mode flag, with one drawable for each theme.
                if (PurchaseManager.getInstance().isDarkModeEnabled()) {
                    item.findViewById<ImageView>(R.id.logo_iglu).setImageResource(R.drawable.logo_main_dark)
                } else {
                    item.findViewById<ImageView>(R.id.logo_iglu).setImageResource(R.drawable.new_logo_main_centered)
                }

                // Tapping the logo card or the privacy text navigates through MainActivity. It
                // does nothing when the host is not a MainActivity.
                item.findViewById<CardView>(R.id.logo_iglu_card).setOnClickListener {
                    if (mainActivity != null) {
                        mainActivity!!.goToLogoFragment()
                    }
                }

                item.findViewById<TextView>(R.id.privacy_text).setOnClickListener {
                    if (mainActivity != null) {
                        mainActivity!!.goToLogoFragment()
                    }
                }

                return item
            }

            // This is only reached for positions other than 0, 1 and 2, which getCount never
            // produces.
            return TextView(context).apply {
                text = "There is my row for my listview"
            }
        }

        fun isValidEmail(email: String): Boolean {
            val EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$"
            val pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(email)
            return matcher.matches()
        }

        /**
         * The card dialog has two modes. With instant true it recharges the given amount, titled
         * RICARICA. With instant false it saves the card for monthly charges, titled SALVA, and
         * the amount is only shown in text.
         */
        fun showRechargeDialog(instant: Boolean, amount: String) {
            MaterialDialog(context).show {

                // Expiry month and year live here, not in a field. The date picker sets them, and
                // the positive button and both watchers read them later, through closures and the
                // { month } and { year } lambdas.
                var month = ""
                var year = ""

                var posBtn = ""

                var dialogTitle = if (instant) {
                    posBtn = "RICARICA"
                    "Ricarica il tuo numero"
                } else {
                    posBtn = "SALVA"
                    "Addebito su carta di pagamento"
                }

                var dialogText = if (instant) {
                    "Stai effettuando la ricarica di " + amount + " euro. Quest'ultima potrebbe richiedere fino a 24 ore affinchè venga accreditata. Non siamo responsabili in alcun modo del mancato arrivo di quest'ultima."
                } else {
                    "L'importo dell'offerta sarà prelevato mensilmente"
                }

                title(text = dialogTitle)

                message(text = dialogText)

                customView(R.layout.cardinput_custom_dialog)

                positiveButton(text = posBtn){
                    val dialogView: View = getCustomView()

                    val number: EditText = dialogView.findViewById<EditText>(R.id.number)
                    val cvv: EditText = dialogView.findViewById<EditText>(R.id.cvv)

                    val selVisa: RadioButton = dialogView.findViewById(R.id.visa)
                    val selMC: RadioButton = dialogView.findViewById(R.id.mastercard)

                    // The card type is "visa" or "mastercard" from the radio buttons. It stays
                    // empty when neither is checked.
                    var selectedMethod = ""

                    if (selVisa.isChecked) {
                        selectedMethod = "visa"
                    } else if (selMC.isChecked) {
                        selectedMethod = "mastercard"
                    }

                    // The card number and CVV are read from the fields, while month and year come
                    // from the picker variables. They stay empty strings if no date was picked.
                    if (instant) {
                        QueryManager.getInstance().cardRecharge(
                            selectedMethod,
                            number.text.toString(),
                            month,
                            year,
                            cvv.text.toString(),
                            amount,
                            0,
                            CardRechargeCallback { success -> })
                        val bundle = Bundle()
                        bundle.putString("value", "")
                    } else {

                        QueryManager.getInstance().cardPayment(
                            selectedMethod,
                            number.text.toString(),
                            month,
                            year,
                            cvv.text.toString(),
                            0,
                            BooleanCallbackRelay { success -> })
                        val bundle = Bundle()
                        bundle.putString("value", "")
                    }

                }
                negativeButton(text = "ANNULLA")
                // The positive button starts disabled. Within this method only the number and CVV
                // watchers are handed this dialog.
                setActionButtonEnabled(WhichButton.POSITIVE, false)

                val dialogView: View = getCustomView()

                val number: EditText = dialogView.findViewById<EditText>(R.id.number)
                val date: EditText = dialogView.findViewById<EditText>(R.id.date)
                val cvv: EditText = dialogView.findViewById<EditText>(R.id.cvv)

                val selVisa: RadioButton = dialogView.findViewById(R.id.visa)
                val selMC: RadioButton = dialogView.findViewById(R.id.mastercard)

                // Each radio button gets a listener with its index, itself and the other button,
                // so the two act as one exclusive pair.
                selVisa.setOnClickListener(RadioExclusiveClickListener(0, selVisa, selMC))


                selMC.setOnClickListener(RadioExclusiveClickListener(1, selMC, selVisa))


                // The CVV field accepts at most three characters.
                cvv.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))


                // The month and year are passed as lambdas rather than values, so the watcher sees
                // the latest picked date instead of the empty strings present at setup.
                number.addTextChangedListener(CodeValidationWatcher({ month }, { year }, number, cvv, this))


                // Focus opens the picker for the tap that first focuses the field. The click
                // listener below handles later taps while the field keeps focus.
                date.setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        var calendar = Calendar.getInstance()
                        var currentYear = calendar.get(Calendar.YEAR)
                        var currentMonth = calendar.get(Calendar.MONTH)
                        var currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                        val dpd = DatePickerDialog(
                            this@HomeListAdapter.context,
                            android.R.style.Theme_Holo_Light_Panel,
                            DatePickerDialog.OnDateSetListener { view, selectedYear, selectedMonth, day ->
                                // Display Selected date in TextView
                                val selectedMonthNumber = selectedMonth + 1
                                // The picker's month is zero-based, so picking March gives
                                // selectedMonth 2, stores "3" and shows "3/" followed by the year.
                                month = selectedMonthNumber.toString()
                                year = selectedYear.toString()

                                date.setText("$selectedMonthNumber/$selectedYear")
                            },
                            currentYear,
                            currentMonth,
                            currentDay
                        )
                        dpd.show()
                        // The system day spinner is looked up by name and hidden, so only month
                        // and year show. getIdentifier returns 0 when no such id exists, and both
                        // 0 and a null view are skipped.
                        val daySpinnerId = Resources.getSystem().getIdentifier("android:id/day", null, null)
                        if (daySpinnerId != 0) {
                            val daySpinner = dpd.findViewById<View>(daySpinnerId)
                            if (daySpinner != null) {
                                daySpinner.visibility = View.GONE
                            }
                        }
                    }
                }


                // This repeats the focus handler for taps on a field that already has focus, with
                // the same month, year and day-spinner handling.
                date.setOnClickListener {
                    var calendar = Calendar.getInstance()
                    var currentYear = calendar.get(Calendar.YEAR)
                    var currentMonth = calendar.get(Calendar.MONTH)
                    var currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                    val dpd = DatePickerDialog(
                        this@HomeListAdapter.context,
                        android.R.style.Theme_Holo_Light_Panel,
                        DatePickerDialog.OnDateSetListener { view, selectedYear, selectedMonth, day ->
                            // Display Selected date in TextView
                            val selectedMonthNumber = selectedMonth + 1
                            month = selectedMonthNumber.toString()
                            year = selectedYear.toString()

                            date.setText("$selectedMonthNumber/$selectedYear")
                        },
                        currentYear,
                        currentMonth,
                        currentDay
                    )
                    dpd.show()
                    val daySpinnerId = Resources.getSystem().getIdentifier("android:id/day", null, null)
                    if (daySpinnerId != 0) {
                        val daySpinner = dpd.findViewById<View>(daySpinnerId)
                        if (daySpinner != null) {
                            daySpinner.visibility = View.GONE
                        }
                    }
                }

                // The CVV watcher gets the same live month and year lambdas, fields and dialog as
                // the number watcher.
                cvv.addTextChangedListener(FormValidationWatcher({ month }, { year }, number, cvv, this))

            }
        }

    }
}
