/*
 * Shows the account PUK in thirdRow when tapped. If no PUK is cached yet, it asks the purchase
 * manager to load user data and fills in the text in the completion callback. Otherwise it shows
 * the cached value at once. Once a PUK is shown, the text view stops being clickable.
 */
package app.home

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.bravolia.infosim.R
import app.query.PurchaseManager

class PukRevealClickListener(val thirdRow: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (PurchaseManager.getInstance().accountInfo.puk
                        .length == 0) {
            PurchaseManager.getInstance().loadUserData(true, {
                thirdRow.findViewById<TextView>(R.id.pukValueTxt).text = PurchaseManager.getInstance()
                        .accountInfo.puk
                if (PurchaseManager.getInstance().accountInfo.puk
                                .length == 0) {
                    // An empty result after loading restores the tap prompt and leaves the view
                    // clickable, so the user can tap again.
                    thirdRow.findViewById<TextView>(R.id.pukValueTxt).text = "MOSTRA"
                } else {
                    thirdRow.findViewById<TextView>(R.id.pukValueTxt).setClickable(false)
                }
            })
            val bundle: Bundle = Bundle()
            bundle.putString("value", "")
        } else {
            thirdRow.findViewById<TextView>(R.id.pukValueTxt).text = PurchaseManager.getInstance()
                    .accountInfo.puk
            thirdRow.findViewById<TextView>(R.id.pukValueTxt).setClickable(false)
        }
    }
}
