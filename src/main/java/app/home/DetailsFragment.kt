/*
 * Shows a themed details screen with a banner ad, a paid remove-ads offer, a pull-to-refresh that
 * reloads details through PurchaseManager, and a call-log list. It also downloads voice messages.
 * When permission request 42 is granted, downloadVoiceMessage enqueues the file with
 * DownloadManager and stores the enqueue id in PurchaseManager. downloadReceiver later matches
 * completed downloads against that id and offers to open the audio. backgroundColor and themeColor
 * are chosen in onCreateView, before onViewCreated reads them.
 */
package app.home

import android.app.DownloadManager
import android.app.DownloadManager.Request
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.query.PurchaseManager
import app.query.QueryManager
import app.query.LoadAction
import app.ui.calllog.CallLogAdapter
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.bravolia.infosim.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DetailsFragment : Fragment() {

    /**
     * Reacts to every download-complete broadcast, but only opens the one whose id equals the
     * value stored in voicemailDownloadId by downloadVoiceMessage.
     */
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Yields -1 when the extra is absent, so such a broadcast matches only if
            // voicemailDownloadId is also -1.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // The id is shared through the PurchaseManager singleton and overwritten on every
            // enqueue, so only the latest download is recognised; an earlier one finishing later
            // is ignored.
            val lastDownloadId = PurchaseManager.getInstance().voicemailDownloadId
            if (lastDownloadId == id) {
                val manager = activity!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // Looks up the content URI of the finished file by the same id; the view intent
                // below carries it.
                val downloadLocation = manager.getUriForDownloadedFile(id)
                val openDownload = Intent(Intent.ACTION_VIEW)
                // The read grant lets whichever app the user picks in the chooser open the content
                // URI returned by DownloadManager.
                openDownload.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                openDownload.setDataAndType(downloadLocation, "audio/*")
                val chooser = Intent.createChooser(openDownload, "Ascolta messaggio vocale utilizzando la tua app preferita oppure vai nei downloads")
                activity!!.startActivity(chooser)
                Toast.makeText(activity, "Download Completed", Toast.LENGTH_SHORT).show()

                val bundle = Bundle()
                bundle.putString("value", "")
            }
        }
    }

    lateinit var adView: AdView
    lateinit var removeAdImage: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view: View = inflater.inflate(R.layout.fragment_details, container, false)

        // receiverRegistered belongs to this instance, so a view recreated for the same fragment
        // does not register downloadReceiver a second time; onDestroy resets it.
        if (!receiverRegistered) {
            println("REGISTERING RECEIVER")
            receiverRegistered = true
            requireActivity().registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }

        // Dark mode uses the same dark color for background and theme; light mode uses white and
        // the app's primary color.
        if (PurchaseManager.getInstance().isDarkModeEnabled()) {
            backgroundColor = Color.parseColor("#1d1e1f")
            themeColor = Color.parseColor("#1d1e1f")
        } else {
            backgroundColor = Color.parseColor("#FFFFFF")
            themeColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
        }

        view.setBackgroundColor(backgroundColor!!)

        adView = view.findViewById(R.id.adView)
        adView.setBackgroundColor(backgroundColor!!)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        removeAdImage = view.findViewById(R.id.remove_add)

        // The positive button starts billing setup only when no billing client exists yet, then
        // launches the purchase flow.
        removeAdImage.setOnClickListener {
            MaterialDialog(view.context).show {
                title(text = "E' così conveniente!")
                message(text = "Rimuovi le pubblicità definitivamente a soli 2,99€")
                positiveButton(text = "PROCEDI") {
                    if (PurchaseManager.getInstance().billingClient == null) {
                        println("SETTING BILLING CLIENT: AT NOW IS NULL")
                        PurchaseManager.getInstance().startBillingSetup()
                    }

                    // Dispatchers.Main runs DetailsPurchaseCoroutine's suspend invoke on the UI
                    // thread; GlobalScope ties the job to no lifecycle, so it is not cancelled
                    // with the fragment.
                    GlobalScope.launch(Dispatchers.Main) { DetailsPurchaseCoroutine(requireActivity())() }
                }
            }
        }

        val swipeContainer = view.findViewById<SwipeRefreshLayout>(R.id.swiperefreshDetails)
        swipeContainer.setColorSchemeColors(themeColor!!)
        // Each pull reloads details; LoadAction pairs PurchaseManager with a PostLoginTask that is
        // given the activity and this fragment.
        swipeContainer.setOnRefreshListener {
            val query = PurchaseManager.getInstance()
            query.loadDetails(LoadAction(query, com.bravolia.infosim.Activity.MainActivity.PostLoginTask(2, requireActivity(), this)))
        }

        // Decided once per view creation; INVISIBLE hides the ad and the remove-ads icon but keeps
        // the space they take in the layout.
        if (PurchaseManager.getInstance().hasRemoveAdsPurchase()) {
            removeAdImage.visibility = View.INVISIBLE
            adView.visibility = View.INVISIBLE
        } else {
            removeAdImage.visibility = View.VISIBLE
            adView.visibility = View.VISIBLE
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

        val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // The adapter receives both this fragment and its activity.
        val adapter = CallLogAdapter(view.context, this@DetailsFragment, requireActivity())
        recyclerView.adapter = adapter
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        println("UNREGISTERING RECEIVER")
        // unregisterReceiver throws when the receiver is not registered, and the catch absorbs
        // that; the flag is cleared first, so it ends false either way.
        try {
            receiverRegistered = false
            requireActivity().unregisterReceiver(downloadReceiver)
        } catch (e: Exception) {
            println("ALREADY UNREGISTERED RECEIVER")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views of the destroyed layout, so the next onViewCreated looks them up again in
        // the new one.
        viewCache?.clear()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        println("ON PERMISSION RESULT")
        // Only request code 42 is handled; the result array can be empty when the request is
        // interrupted, hence the size check before reading index 0.
        when (requestCode) {
            42 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This callback carries no voicemail id, so the one stored in PurchaseManager
                // before the permission request is used.
                downloadVoiceMessage(PurchaseManager.getInstance().pendingVoicemailId)
                Toast.makeText(requireView().context, "Permesso accordato", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Maps view ids to views already found; created lazily in onViewCreated and emptied in
     * onDestroyView.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val id = R.id.recycler_view
        val viewCache  = this.viewCache ?: HashMap()
        this.viewCache = viewCache
        // On first use the lookup falls through to findViewById and stores the result; later calls
        // for the same view reuse the cached entry.
        val recycler = viewCache[id] ?: this.view?.findViewById<View>(id)?.also { viewCache[id] = it }
        (recycler as RecyclerView).setBackgroundColor(backgroundColor!!)
    }

    /**
     * The enqueue id is stored in voicemailDownloadId so the receiver can recognise this download when
     * it completes.
     */
    fun downloadVoiceMessage(id: String) {
        try {
            // For id 7 the URL is the voicemail endpoint followed by /messaggio_vocale?id=7.
            val downloadUri = Uri.parse(QueryManager.getInstance().endpoints["voicemail"] + "/messaggio_vocale?id=" + id)
            val manager = requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val request = Request(downloadUri)
            // Sends the session cookie with the download, so the endpoint can identify the
            // account.
            request.addRequestHeader("cookie", "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId)
            // The bitwise or combines both flags, so either Wi-Fi or mobile data may be used.
            request.setAllowedNetworkTypes(Request.NETWORK_WIFI or Request.NETWORK_MOBILE)
            request.setTitle("Messaggio Vocale $id")
            request.setDescription("Downloading...")
            request.setNotificationVisibility(Request.VISIBILITY_VISIBLE)
            request.setVisibleInDownloadsUi(true)
            request.setMimeType("audio/*")
            // Saves into the public Downloads folder under a name built from the id, for example
            // messaggio_vocale-7.wav.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "messaggio_vocale-$id.wav")
            // Replaces any earlier id, so downloadReceiver reacts only to this latest download.
            PurchaseManager.getInstance().voicemailDownloadId = manager.enqueue(request)
        } catch (e: RuntimeException) {
            // Request rejects URIs that are not HTTP or HTTPS, and setting the destination can
            // fail on storage errors; both throw RuntimeException, whose message is shown instead.
            Toast.makeText(requireActivity(), e.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Null until onCreateView assigns them; later setup code and onViewCreated unwrap them with
     * !!.
     */
    var backgroundColor: Int? = null
    var themeColor: Int? = null
    var receiverRegistered = false
}
