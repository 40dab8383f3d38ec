/*
 * Runs when the bank dialog's button fires: it reads the account holder, BIC and IBAN as typed and
 * sends them to QueryManager.updateBankAccount.
 */
package app.home

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.query.QueryManager
import app.query.BooleanCallbackWrapper
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import com.bravolia.infosim.R

/**
 * Dialog button handler that reads holder, BIC and IBAN from bankDialog's custom view.
 */
internal class SaveBankDetailsAction(val listAdapter: HomeFragment.HomeListAdapter, val bankDialog: MaterialDialog) : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        // Fields come from bankDialog, the dialog given at construction, not from the dialog
        // argument.
        val bankLayout: View = bankDialog.getCustomView()

        val titolareEditText = bankLayout.findViewById<EditText>(R.id.titolare)
        val bicEditText = bankLayout.findViewById<EditText>(R.id.bic)
        val ibanEditText = bankLayout.findViewById<EditText>(R.id.iban)

        val titolare = titolareEditText.text.toString()
        val bic = bicEditText.text.toString()
        val iban = ibanEditText.text.toString()
        // Passes 0, plus a callback that receives the boolean result and does nothing with it.
        QueryManager.getInstance().updateBankAccount(titolare, bic, iban, 0, BooleanCallbackWrapper { success -> })
        val bundle = Bundle()
        bundle.putString("value", "")
    }

}
