/*
 * Builds one RecyclerView list from the account data held by the PurchaseManager singleton: a
 * header, a block of calls, a block of voicemails, notification emails with an add row, and a
 * closing disclaimer row. getItemCount lays out the sections and stores their boundary positions
 * in fields. getItemViewType and onBindViewHolder then read those fields, so they reflect the data
 * and the two show-all flags as of the last getItemCount call. getItemViewType turns a position
 * into a layout resource id that doubles as the view type. onCreateViewHolder inflates and tints
 * that layout, and onBindViewHolder fills it by position, with colours taken from a dark-mode flag
 * in SharedPreferences.
 */
package app.ui.calllog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravolia.infosim.R;

import java.util.ArrayList;

import app.query.PurchaseManager;


/**
 * Rows are found purely by index arithmetic. For example, five collapsed calls, two voicemails and
 * one email give calls at 2 to 4, the call show-all row at 5, the others row at 6 and the
 * voicemail separator at 7. Voicemails follow at 8 and 9, then the voicemail show-all at 10, the
 * email at 11, add-email at 12 and the empty row at 13, for a count of 14.
 */
public final class CallLogAdapter extends RecyclerView.Adapter {

    /**
     * Read in both onCreateViewHolder and onBindViewHolder; a missing flag counts as false, which
     * selects the light colours.
     */
    public final String darkModeKey = "dark_mode";
    public final String prefsName = "com.bravolia.infosim.prefs";

    /**
     * Supplies the SharedPreferences file named by prefsName.
     */
    public final Context context;
    public final Fragment fragment;
    /**
     * Supplies the resources used to resolve R.color.colorPrimary for the light scheme.
     */
    public final Activity activity;
    /**
     * Replaced on every create and bind call, so it holds whichever instance was fetched last.
     */
    public SharedPreferences prefs;

    /**
     * Set by getItemCount to the same value as callRows, the first index after the call block: 4
     * with no calls, 7 when more than three calls are collapsed.
     */
    public int voicemailSeparatorPos;
    /**
     * Separator + 1 + the number of visible voicemails; with the separator at 7 and two voicemails
     * it is 10.
     */
    public int voicemailShowAllPos;
    /**
     * Always equal to voicemailShowAllPos; buildPositionRange places the emails from one past it.
     */
    public int emailSectionPos;
    /**
     * emailSectionPos + email count + 1; the disclaimer row is always the next index and the last
     * one.
     */
    public int addEmailPos;

    /**
     * Read by getItemCount, getItemViewType and onBindViewHolder; a change only reshapes the rows
     * once getItemCount runs again.
     */
    public boolean showAllCalls = false;
    public boolean showAllVoicemail = false;

    /**
     * Rebuilt by getItemCount through buildPositionRange. Its size is the number of visible calls,
     * which onBindViewHolder uses to offset voicemail indices.
     */
    public ArrayList<Integer> callPositions = new ArrayList<>();
    public ArrayList<Integer> voicemailPositions = new ArrayList<>();
    public ArrayList<Integer> emailPositions = new ArrayList<>();

    /**
     * Only stores references; no positions exist until getItemCount has run.
     */
    public CallLogAdapter(Context context, Fragment fragment, Activity activity) {
        this.activity = activity;
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // addEmailRows is the add-email row. callRows covers icon, label, visible calls, show-all and others; voicemailRows
        // covers separator, visible voicemails and show-all; emailRows is the number of emails.
        int addEmailRows = 1;
        // These starting values are overwritten in every branch below.
        int callRows = 4, voicemailRows = 4, emailRows = 4;
        if(showAllCalls){
            // Expanded: one row per call plus the four fixed rows, so ten calls give 14.
            callRows = PurchaseManager.getInstance().accountInfo.voiceDetails.size() + 4;
            callPositions = buildPositionRange(2, PurchaseManager.getInstance().accountInfo.voiceDetails.size());
        } else {
            // When collapsed, at most three calls are shown, so callRows is capped at 7.
            if(PurchaseManager.getInstance().accountInfo.voiceDetails.size() > 3){
                // Three visible calls plus the four fixed rows.
                callRows = 7;
                callPositions = buildPositionRange(2, 3);
            } else {
                callRows = PurchaseManager.getInstance().accountInfo.voiceDetails.size() + 4;
                callPositions = buildPositionRange( 2, PurchaseManager.getInstance().accountInfo.voiceDetails.size() );
            }
        }
        // The last call position + 2 equals callRows in every branch: two calls give [3, 4] and a
        // separator at 6 = 2 + 4, and no calls give 4.
        voicemailSeparatorPos = (callPositions.isEmpty()? 4 : callPositions.get(callPositions.size() - 1) + 2);
        if(showAllVoicemail){
            // Visible voicemails plus the separator and show-all rows.
            voicemailRows = PurchaseManager.getInstance().accountInfo.voicemailList.size() + 2;
            voicemailPositions = buildPositionRange( voicemailSeparatorPos, PurchaseManager.getInstance().accountInfo.voicemailList.size() );
        } else {
            if(PurchaseManager.getInstance().accountInfo.voicemailList.size() > 3){
                voicemailRows = 5;
                voicemailPositions = buildPositionRange( voicemailSeparatorPos, 3 );
            } else {
                voicemailRows = PurchaseManager.getInstance().accountInfo.voicemailList.size() + 2;
                voicemailPositions = buildPositionRange( voicemailSeparatorPos, PurchaseManager.getInstance().accountInfo.voicemailList.size() );
            }
        }
        // Both branches give separator + 1 + visible count, since voicemailPositions is empty
        // whenever the list is.
        voicemailShowAllPos = (!PurchaseManager.getInstance().accountInfo.voicemailList.isEmpty()? voicemailSeparatorPos + 1 + voicemailPositions.size() : voicemailSeparatorPos + 1);
        // The voicemail show-all index also serves as the anchor for the emails.
        emailSectionPos = voicemailShowAllPos ;
        // With no emails this is emailSectionPos + 1, so the add row directly follows the
        // voicemail show-all row.
        addEmailPos = emailSectionPos + PurchaseManager.getInstance().accountInfo.notificationEmailList.size() + 1;
        emailPositions = buildPositionRange( emailSectionPos, PurchaseManager.getInstance().accountInfo.notificationEmailList.size() );
        emailRows = PurchaseManager.getInstance().accountInfo.notificationEmailList.size();

        // the last row is the empty row below the add-email row
        return callRows + voicemailRows + addEmailRows + emailRows + 1;

    }

    /**
     * Checks run in order, so the fixed rows win over the position lists. With two calls,
     * callPositions is [3, 4], but 4 is claimed first as the call show-all row. Position 2 is in
     * no list and reaches the final default, which also gives call_row.
     */
    @Override
    public int getItemViewType(int position) {

        // position of the others-value row, right after the call rows and their show-all row
        int others = 3;

        // others always equals callRows - 1 from getItemCount: 3 with no calls, 6 when more than three
        // calls are collapsed, otherwise calls.size() + 3. The copy in onBindViewHolder must
        // agree.
        if(!PurchaseManager.getInstance().accountInfo.voiceDetails.isEmpty()) {
            if(PurchaseManager.getInstance().accountInfo.voiceDetails.size() > 3 && !showAllCalls){
                others = 6;
            } else {
                others = (PurchaseManager.getInstance().accountInfo.voiceDetails.size() + 4) - 1 ;
            }
        }

        // Positions 0 and 1 are always the header icon and label.
        if (position == 0) {
            return R.layout.icon_row;
        }
        if (position == 1) {
            return R.layout.label_row;
        }
        // With two calls, others is 5, so the show-all row is 4 and the others row is 5.
        if (position == others - 1) {
            return R.layout.show_all_row;
        }
        if (position == others) {
            return R.layout.others_value_row;
        }
        // These section fields come from the last getItemCount call, not from the current data.
        if (position == voicemailSeparatorPos) {
            return R.layout.voicemail_separator_row_icon;
        }
        if (position == voicemailShowAllPos) {
            return R.layout.show_all_row;
        }
        if (position == addEmailPos) {
            return R.layout.add_email_row;
        }
        if (position == addEmailPos + 1) {
            return R.layout.empty_row;
        }
        for (int callPosition : callPositions) {
            if (position == callPosition) {
                return R.layout.call_row;
            }
        }
        for (int voicemailPosition : voicemailPositions) {
            if (position == voicemailPosition) {
                return R.layout.voicemail_row;
            }
        }
        for (int emailPosition : emailPositions) {
            if (position == emailPosition) {
                return R.layout.email_row;
            }
        }
        // The fallback for call rows missing from callPositions, such as position 2.
        return R.layout.call_row;

    }

    /**
     * Tints set here are fixed at inflation. onBindViewHolder recolours most rows, but leaves the
     * others-value and voicemail separator rows untouched, so those keep what was set here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int backgroundColor, labelColor;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.prefs = prefs;

        // Dark mode paints icons white with light-grey labels; otherwise icons take colorPrimary
        // and labels a darker grey.
        if (this.prefs.getBoolean(darkModeKey, false)) {
            backgroundColor = Color.parseColor("#FFFFFF");
            labelColor = Color.parseColor("#b6b6b6");
        } else {
            backgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.colorPrimary, null);
            labelColor = Color.parseColor("#7b7b7b");
        }

        if (viewType == R.layout.icon_row) {

            View cellForRow = inflater.inflate(R.layout.icon_row, parent, false);

            ImageView back = cellForRow.findViewById(R.id.rowIcon);
            back.setColorFilter(backgroundColor);

            return new ItemViewHolder(cellForRow);

        } else if(viewType == R.layout.label_row) {

            View cellForRow = inflater.inflate(R.layout.label_row, parent, false);

            TextView offerGbLabel = cellForRow.findViewById(R.id.offerGbLabel);
            offerGbLabel.setTextColor(labelColor);

            return new ItemViewHolder(cellForRow);

        } else if(viewType == R.layout.voicemail_separator_row_icon) {

            View cellForRow = inflater.inflate(R.layout.voicemail_separator_row_icon, parent, false);

            View separator = cellForRow.findViewById(R.id.separator);
            separator.getBackground().setTint(labelColor);

            ImageView back = cellForRow.findViewById(R.id.rowIcon);
            back.setColorFilter(backgroundColor);

            return new ItemViewHolder(cellForRow);

        } else if(viewType == R.layout.show_all_row) {

            View cellForRow = inflater.inflate(R.layout.show_all_row, parent, false);

            View separator = cellForRow.findViewById(R.id.view_bottom);
            separator.getBackground().setTint(labelColor);

            return new ItemViewHolder(cellForRow);

        } else if(viewType == R.layout.email_row) {

            View cellForRow = inflater.inflate(R.layout.email_row, parent, false);

            return new ItemViewHolder(cellForRow);

        } else if(viewType == R.layout.add_email_row) {

            View cellForRow = inflater.inflate(R.layout.add_email_row, parent, false);

            return new ItemViewHolder(cellForRow);

        } else if(viewType == R.layout.voicemail_row) {

            View cellForRow = inflater.inflate(R.layout.voicemail_row, parent, false);

            return new ItemViewHolder(cellForRow);

        } else if(viewType == R.layout.empty_row) {

            View cellForRow = inflater.inflate(R.layout.empty_row, parent, false);

            return new ItemViewHolder(cellForRow);

        } else if(viewType == R.layout.others_value_row) {

            // The extra-cost prices are read from accountInfo only here. Because onBindViewHolder
            // skips this row, a reused holder keeps the values read when it was created.
            View cellForRow = inflater.inflate(R.layout.others_value_row, parent, false);

            ImageView image3 = cellForRow.findViewById(R.id.imageView3);
            image3.setColorFilter(backgroundColor);

            ImageView image4 = cellForRow.findViewById(R.id.imageView4);
            image4.setColorFilter(backgroundColor);

            ImageView image5 = cellForRow.findViewById(R.id.imageView5);
            image5.setColorFilter(backgroundColor);

            View view = cellForRow.findViewById(R.id.view);
            view.getBackground().setTint(labelColor);

            View separator = cellForRow.findViewById(R.id.separator);
            separator.getBackground().setTint(labelColor);

            View view4 = cellForRow.findViewById(R.id.view4);
            view4.getBackground().setTint(labelColor);

            TextView euroGbOffer = cellForRow.findViewById(R.id.euroGbOffer);
            euroGbOffer.setText(String.valueOf(PurchaseManager.getInstance().accountInfo.dataExtraCost));
            euroGbOffer.setTextColor(labelColor);

            TextView gbOffer = cellForRow.findViewById(R.id.gbOffer);
            gbOffer.setTextColor(labelColor);

            TextView gbOffer_estero = cellForRow.findViewById(R.id.gbOffer_estero);
            gbOffer_estero.setTextColor(labelColor);

            TextView offerGbLabel = cellForRow.findViewById(R.id.offerGbLabel);
            offerGbLabel.setTextColor(labelColor);

            TextView smsPriceLabel = cellForRow.findViewById(R.id.sms_price_label);
            smsPriceLabel.setText(String.valueOf(PurchaseManager.getInstance().accountInfo.smsExtraCost));
            smsPriceLabel.setTextColor(labelColor);

            TextView smsOffer = cellForRow.findViewById(R.id.sms_Offer);
            smsOffer.setText("Extra SMS");
            smsOffer.setTextColor(labelColor);


            TextView sms_offer_label = cellForRow.findViewById(R.id.sms_offer_label);
            sms_offer_label.setTextColor(labelColor);

            TextView sms_Offer_estero = cellForRow.findViewById(R.id.sms_Offer_estero);
            sms_Offer_estero.setTextColor(labelColor);

            TextView mms_price_label = cellForRow.findViewById(R.id.mms_price_label);
            mms_price_label.setText(String.valueOf(PurchaseManager.getInstance().accountInfo.mmsExtraCost));
            mms_price_label.setTextColor(labelColor);

            TextView mms_offer = cellForRow.findViewById(R.id.mms_offer);
            mms_offer.setText("Extra MMS");
            mms_offer.setTextColor(labelColor);

            TextView mms_offer_label = cellForRow.findViewById(R.id.mms_offer_label);
            mms_offer_label.setTextColor(labelColor);

            TextView mms_offer_estero = cellForRow.findViewById(R.id.mms_offer_estero);
            mms_offer_estero.setTextColor(labelColor);

            TextView gbprice_estero = cellForRow.findViewById(R.id.gbprice_estero);
            gbprice_estero.setText(String.valueOf(PurchaseManager.getInstance().accountInfo.dataExtraCostAbroad));
            gbprice_estero.setTextColor(labelColor);

            TextView smsprice_estero = cellForRow.findViewById(R.id.smsprice_estero);
            smsprice_estero.setText(String.valueOf(PurchaseManager.getInstance().accountInfo.smsExtraCostAbroad));
            smsprice_estero.setTextColor(labelColor);

            TextView mmsprice_estero = cellForRow.findViewById(R.id.mmsprice_estero);
            mmsprice_estero.setText(String.valueOf(PurchaseManager.getInstance().accountInfo.mmsExtraCostAbroad));
            mmsprice_estero.setTextColor(labelColor);

            return new ItemViewHolder(cellForRow);

        } else {

            // Any type not matched above inflates call_row, call_row itself included; both return
            // branches build the same holder.
            View cellForRow = inflater.inflate(R.layout.call_row, parent, false);

            if(viewType == R.layout.call_row)
                return new ItemViewHolder(cellForRow);
            else
                return new ItemViewHolder(cellForRow);
        }

    }

    /**
     * Picks the binding by position in an else-if chain whose order matters. The separator,
     * show-all and others rows are tested before the call range, so that range (2 up to separator
     * - 2) only reaches the actual call rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {

        ItemViewHolder holder = (ItemViewHolder) genericHolder;
        int color, labelsColor;

        // Read again on every bind, so a changed preference appears as rows are rebound.
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.prefs = prefs;

        if (this.prefs.getBoolean(darkModeKey, false)) {

            color = Color.parseColor("#FFFFFF");
            labelsColor = Color.parseColor("#b6b6b6");
            int colorBg = Color.parseColor("#FFFFFF");

        } else {

            color = ResourcesCompat.getColor(activity.getResources(), R.color.colorPrimary, null);
            labelsColor = Color.parseColor("#7b7b7b");
            int colorBg = ResourcesCompat.getColor(activity.getResources(), R.color.colorPrimary, null);

        }

        // Same arithmetic as in getItemViewType; the two must stay in step or rows get the wrong
        // binding.
        int others = 3;

        if(PurchaseManager.getInstance().accountInfo.voiceDetails.isEmpty()) {
            others = 3;
        } else {
            if(PurchaseManager.getInstance().accountInfo.voiceDetails.size() > 3 && !showAllCalls){
                others = 6;
            } else {
                others = (PurchaseManager.getInstance().accountInfo.voiceDetails.size() + 4) - 1 ;
            }
        }

        if (position == 0) {

            View view = holder.view;

            ImageView back = view.findViewById(R.id.rowIcon);
            back.setImageResource(R.drawable.call_history_icon);
            back.setColorFilter(color);

        } else if (position == 1) {

            View view = holder.view;

            TextView offerGbLabel = view.findViewById(R.id.offerGbLabel);
            offerGbLabel.setTextColor(labelsColor);

        } else if(position == voicemailSeparatorPos) {

        } else if(position == others - 1) {

            View view = holder.view;
            // The row may be a recycled voicemail show-all row, whose divider is hidden.
            view.findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);


            // With more than three calls the label names the action for showAllCalls, as for the voicemails.
            if(PurchaseManager.getInstance().accountInfo.voiceDetails.isEmpty()){
                Button label = view.findViewById(R.id.show_all_btn);
                label.setText("NESSUNA CHIAMATA");
            } else {
                if(PurchaseManager.getInstance().accountInfo.voiceDetails.size() <= 3) {
                    Button label = view.findViewById(R.id.show_all_btn);
                    label.setText("");
                } else {
                    Button label = view.findViewById(R.id.show_all_btn);
                    label.setText(showAllCalls ? "MOSTRA MENO" : "MOSTRA TUTTI");
                }
            }

            // The text colour is set on every bind because the row may have been created under the
            // other colour scheme.
            Button post = view.findViewById(R.id.show_all_btn);
            post.setTextColor(labelsColor);

            // The call show-all row passes 0 to ToggleClickListener and the voicemail one passes
            // 1; the listener is replaced on every bind.
            view.findViewById(R.id.show_all_btn).setOnClickListener(new ToggleClickListener(0, this, holder));

        } else if(position == others) {

        } else if(position == voicemailShowAllPos) {

            // Also carries this adapter's show_all_row layout for the calls, so the divider
            // visibility must be set in both branches.
            View view = holder.view;

            View separator = view.findViewById(R.id.view_bottom);
            separator.setVisibility(View.INVISIBLE);

            // Label rule: fixed text when there are no voicemails, blank text with three or fewer,
            // otherwise text naming the toggle for showAllVoicemail.
            if(PurchaseManager.getInstance().accountInfo.voicemailList.isEmpty()){
                Button label = view.findViewById(R.id.show_all_btn);
                label.setText("NESSUN MESSAGGIO");
            } else {
                if(PurchaseManager.getInstance().accountInfo.voicemailList.size() <= 3) {
                    Button label = view.findViewById(R.id.show_all_btn);
                    label.setText("");
                } else {
                    if (showAllVoicemail) {
                        Button label = view.findViewById(R.id.show_all_btn);
                        label.setText("MOSTRA MENO");
                    } else {
                        Button label = view.findViewById(R.id.show_all_btn);
                        label.setText("MOSTRA TUTTI");
                    }
                }
            }

            Button post = view.findViewById(R.id.show_all_btn);
            post.setTextColor(labelsColor);

            view.findViewById(R.id.show_all_btn).setOnClickListener(new ToggleClickListener(1, this, holder));

        } else if(position >= 2 && position < voicemailSeparatorPos - 1) {

            // position - 2 maps the first call row to index 0; with three visible calls, positions
            // 2, 3 and 4 read calls 0, 1 and 2.
            View view = holder.view;

            TextView phoneNumber = view.findViewById(R.id.phoneNumber);
            phoneNumber.setText(PurchaseManager.getInstance().accountInfo.voiceDetails.get(position - 2).phone);


            TextView costTxt = view.findViewById(R.id.minutes);
            costTxt.setText(PurchaseManager.getInstance().accountInfo.voiceDetails.get(position - 2).minutes );
            TextView totalTxt = view.findViewById(R.id.costTxt);
            totalTxt.setText(PurchaseManager.getInstance().accountInfo.voiceDetails.get(position - 2).cost);

            TextView date = view.findViewById(R.id.date);
            String dateStr = PurchaseManager.getInstance().accountInfo.voiceDetails.get(position - 2).date;
            // Every comma becomes " -", so "x, y" is shown as "x - y".
            dateStr = dateStr.replace(",", " -");
            date.setText(dateStr);

            TextView phoneNumberTxt = view.findViewById(R.id.phoneNumber);
            phoneNumberTxt.setTextColor(labelsColor);

            TextView minutesValueTxt = view.findViewById(R.id.minutes);
            minutesValueTxt.setTextColor(labelsColor);

            TextView costValueTxt = view.findViewById(R.id.costTxt);
            costValueTxt.setTextColor(labelsColor);

            TextView dateTxt = view.findViewById(R.id.date);
            dateTxt.setTextColor(labelsColor);

        } else if(position > voicemailSeparatorPos && position < voicemailShowAllPos ) {

            // The voicemail list is checked before indexing, so a holder in this range is left as
            // it was when there are none.
            View view = holder.view;

            if(!PurchaseManager.getInstance().accountInfo.voicemailList.isEmpty()) {

                TextView phoneNumber = view.findViewById(R.id.phoneNumberVoiceMail);
                // The offset works because the separator always sits at visible calls + 4, so
                // callPositions.size() + 5 is the first voicemail row. With three visible calls,
                // the separator is 7 and position 8 reads voicemail 0.
                phoneNumber.setText(PurchaseManager.getInstance().accountInfo.voicemailList.get(position - callPositions.size() - 5).phone);
                String minutes = PurchaseManager.getInstance().accountInfo.voicemailList.get(position - callPositions.size() - 5).minutes;

                TextView date = view.findViewById(R.id.dateVoiceMail);

                // The duration is appended in parentheses after the date.
                date.setText(PurchaseManager.getInstance().accountInfo.voicemailList.get(position - callPositions.size() - 5).date + " (" + minutes + ")");
                String voicemailId = PurchaseManager.getInstance().accountInfo.voicemailList.get(position - callPositions.size() - 5).id;

                TextView phoneNumberTxt = view.findViewById(R.id.phoneNumberVoiceMail);
                phoneNumberTxt.setTextColor(labelsColor);

                TextView dateTxt = view.findViewById(R.id.dateVoiceMail);
                dateTxt.setTextColor(labelsColor);

                ImageView imageView = view.findViewById(R.id.imageButton);
                imageView.setColorFilter(color);

                ImageView imageButton = view.findViewById(R.id.imageButton);
                // The listener receives the voicemail id and this row's adapter position.
                imageButton.setOnClickListener(new ContactMenuListener(this, voicemailId, position));

            }

        } else if(!PurchaseManager.getInstance().accountInfo.notificationEmailList.isEmpty() && position >= (emailPositions.isEmpty() ? 0 : emailPositions.get(0)) && position <= (emailPositions.isEmpty() ? 0 : emailPositions.get(emailPositions.size() - 1)) ) {

            // The list is checked before the range, so the 0 fallbacks only guard the lookups. The
            // index is position minus the first email position: emails at 11 and 12 read entries 0
            // and 1.
            View view = holder.view;
            String emailText = PurchaseManager.getInstance().accountInfo.notificationEmailList.get((position - (emailPositions.isEmpty() ? 0 : emailPositions.get(0)))) ;

            TextView emailTxt = view.findViewById(R.id.email_txt);
            emailTxt.setText(emailText);

            TextView accountEmailTxt = view.findViewById(R.id.email_txt);
            accountEmailTxt.setTextColor(labelsColor);

            ImageButton deleteBtn = view.findViewById(R.id.delete_btn);
            // The listener is given the email text itself and the row position.
            deleteBtn.setOnClickListener(new RemoveEmailListener(this, emailText, position));

        } else if(position == addEmailPos) {

            // Only a count of exactly ten hides the add text, and no new listener is set then. Any
            // other count shows the text and attaches an InfoClickListener with code 0 wrapping an
            // AddEmailDialogAction.
            if(PurchaseManager.getInstance().accountInfo.notificationEmailList.size() == 10) {

                View view = holder.view;

                TextView addTxt = view.findViewById(R.id.add_text);
                addTxt.setVisibility(View.INVISIBLE);

                TextView addEmailTxt = view.findViewById(R.id.add_text);
                addEmailTxt.setTextColor(labelsColor);

            } else {

                View view = holder.view;

                TextView addEmailTxt = view.findViewById(R.id.add_text);
                addEmailTxt.setTextColor(labelsColor);

                TextView addTxt = view.findViewById(R.id.add_text);
                // Shown again when an email is removed after the ten were reached.
                addTxt.setVisibility(View.VISIBLE);
                AddEmailDialogAction action = new AddEmailDialogAction(this);
                addTxt.setOnClickListener(new InfoClickListener(0, action));

            }

        } else if(position == addEmailPos + 1) {

            // The disclaimer row is always the last index, addEmailPos + 1.
            View view = holder.view;

            TextView emailDescTxt = view.findViewById(R.id.privacy_text_opt);
            emailDescTxt.setText("Tutti i marchi riportati appartengono ai legittimi proprietari. Questa applicazione è gestita da una società di terze parti non correlata a nessun operatore telefonico. Tutti i dati sono crittografati e disponibili solo all’utente finale. Per maggiori informazioni clicca qui.");

            TextView privacyTxt = view.findViewById(R.id.privacy_text_opt);
            privacyTxt.setTextColor(labelsColor);

            TextView privacy_text_opt = view.findViewById(R.id.logo_iglu_text);
            privacy_text_opt.setTextColor(labelsColor);

            // The logo follows PurchaseManager.isDarkModeEnabled(), not the SharedPreferences flag
            // that picks the colours above.
            if (PurchaseManager.getInstance().isDarkModeEnabled())
                ((ImageView) view.findViewById(R.id.logo_iglu)).setImageResource(R.drawable.logo_main_dark);
            else
                ((ImageView) view.findViewById(R.id.logo_iglu)).setImageResource(R.drawable.new_logo_main_centered);

            CardView iglu_logoCard = view.findViewById(R.id.logo_iglu_card_emptyrrow);
            // The logo card uses code 1 and the disclaimer text code 2, next to code 0 on the
            // add-email text.
            iglu_logoCard.setOnClickListener(new InfoClickListener(1, this));

            TextView privacyTxt_2 = view.findViewById(R.id.privacy_text_opt);
            privacyTxt_2.setOnClickListener(new InfoClickListener(2, this));

        }

    }

    /**
     * Returns start + 1 through start + number, so start itself is left out: (2, 3) gives [3, 4,
     * 5], and a number of 0 or less gives an empty list.
     */
    public final ArrayList<Integer> buildPositionRange(int start, int number) {

        ArrayList<Integer> list = new ArrayList<>();

        for (int i = 1; i <= number; i++) {
            list.add(start + i);
        }

        return list;

    }

}
