/*
 * Holds one user's account, tariff, usage and service-setting values as public mutable fields, and
 * gives them value semantics through equals, hashCode and toString. The main constructor takes one
 * argument per field plus two bit masks. A set bit swaps that argument for a fixed default;
 * reference defaults are applied before the not-null checks and most primitive defaults after
 * them, and only then are the fields assigned. The no-arg constructor sets every mask bit, so each
 * field gets its default. Is-getters and a few setters sit beside fields that stay writable
 * directly.
 */
package app.calllog;

import java.util.ArrayList;
import java.util.List;

import app.util.TextLengthUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Declared final, so equals can test with instanceof UserData without a subclass adding fields
 * that one side would compare and the other would not, which would break symmetry.
 */
public final class UserData{
    /**
     * Each bit of the two masks selects the default value for one parameter,
     * in parameter order: the first mask covers name .. userUnavailable,
     * the second covers quickCalls .. currentAppVersion.
     */
    public UserData(String name, String phone, String password, String email, String address,
                    List<CallRecord> voiceDetails, List<VoicemailEntry> voicemailList,
                    List<String> notificationEmailList, String id, String credit, String cost,
                    boolean simActivated, String puk, String creditCard, String expire, String sms,
                    String smsExtraCost, String call, String mms, String mmsExtraCost,
                    String maxGB, String usedGB, String maxGBRoaming, String usedGBRoaming,
                    String dataExtraCost, String smsExtraCostAbroad, String mmsExtraCostAbroad,
                    String dataExtraCostAbroad, boolean hiddenNumbersBlocked,
                    boolean voicemailForwardingAbroad, boolean callTransferProtected,
                    boolean userUnavailable, boolean quickCalls, boolean callFilter,
                    String termsConditions, String pricesBrochure, String privacy,
                    String servicesCard, String numberPortability, boolean service4G,
                    boolean paymentNumbersBlocked, boolean bankSmsBlocked,
                    boolean dataUnlockedBeyondTraffic, boolean dataUnlockedItaly,
                    boolean roamingDataUnlocked, boolean last3DigitsShown, boolean listedPublicly,
                    boolean callerNumberShown, boolean callDateTimeShown,
                    boolean voicemailCodeProtected, boolean voicemailPersonalized,
                    boolean proUser, List<String> fcmTokens, String gameName,
                    double creditForRace, int currentAppVersion,
                    int defaultsMask, int extraDefaultsMask) {
        // The body runs in four phases: reference-typed defaults, not-null checks on every
        // reference argument, primitive defaults, then one store per field. A mask bit that is
        // clear leaves the caller's argument untouched, so a null passed with its bit clear
        // reaches the checks and fails there before any field is written.
        super();
        // Defaults for reference-typed parameters are applied here, before the Intrinsics.checkNotNullParameter calls
        // below. Those calls therefore receive the default, not the null that the no-arg
        // constructor passes. If a reference default moved below them, they would be handed that
        // null instead.
        if ((defaultsMask & 1) != 0) {
            // Bit 0x1 of the first mask maps to the first parameter. Each later parameter takes
            // the next higher bit, so the n-th parameter (counting from zero) is tested with 1 <<
            // n.
            name = "nome utente";
        }
        if ((defaultsMask & 2) != 0) {
            phone = "phone number";
        }
        if ((defaultsMask & 4) != 0) {
            password = "\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf";
        }
        if ((defaultsMask & 8) != 0) {
            email = "email";
        }
        if ((defaultsMask & 0x10) != 0) {
            address = "address";
        }
        if ((defaultsMask & 0x20) != 0) {
            // A fresh ArrayList is built per call, so two default-constructed instances never
            // share a list. Adding a record to one leaves the other unchanged.
            voiceDetails = new ArrayList<>();
        }
        if ((defaultsMask & 0x40) != 0) {
            voicemailList = new ArrayList<>();
        }
        if ((defaultsMask & 0x80) != 0) {
            notificationEmailList = new ArrayList<>();
        }
        if ((defaultsMask & 0x100) != 0) {
            // The default id is a fixed placeholder text rather than empty, so equals and hashCode
            // treat every default-constructed instance as having the same id.
            id = "********";
        }
        if ((defaultsMask & 0x200) != 0) {
            // Empty string rather than null, so the check further down passes when this default is
            // chosen.
            credit = "";
        }
        if ((defaultsMask & 0x400) != 0) {
            cost = "\u20ac/mese";
        }
        // Bit 0x800 belongs to simActivated, a boolean, so it is tested after the Intrinsics.checkNotNullParameter
        // calls together with most other primitive defaults.
        if ((defaultsMask & 0x1000) != 0) {
            puk = "";
        }
        if ((defaultsMask & 0x2000) != 0) {
            creditCard = "Manuale";
        }
        if ((defaultsMask & 0x4000) != 0) {
            expire = "";
        }
        if ((defaultsMask & 0x8000) != 0) {
            sms = "";
        }
        if ((defaultsMask & 0x10000) != 0) {
            smsExtraCost = "\u20ac";
        }
        if ((defaultsMask & 0x20000) != 0) {
            call = "";
        }
        if ((defaultsMask & 0x40000) != 0) {
            mms = "";
        }
        if ((defaultsMask & 0x80000) != 0) {
            mmsExtraCost = "\u20ac";
        }
        if ((defaultsMask & 0x100000) != 0) {
            // Quantities such as maxGB and usedGB are held as text. The default is the
            // four-character string 0.0, so equality compares text: a stored 0 and 0.0 are not
            // equal.
            maxGB = "0.0";
        }
        if ((defaultsMask & 0x200000) != 0) {
            usedGB = "0.0";
        }
        if ((defaultsMask & 0x400000) != 0) {
            maxGBRoaming = "0.0";
        }
        if ((defaultsMask & 0x800000) != 0) {
            usedGBRoaming = "0.0";
        }
        if ((defaultsMask & 0x1000000) != 0) {
            dataExtraCost = "\u20ac";
        }
        if ((defaultsMask & 0x2000000) != 0) {
            smsExtraCostAbroad = "\u20ac";
        }
        if ((defaultsMask & 0x4000000) != 0) {
            mmsExtraCostAbroad = "\u20ac";
        }
        if ((defaultsMask & 0x8000000) != 0) {
            dataExtraCostAbroad = "\u20ac";
        }
        // The literal 0x80000000 is a negative int with only the top bit set. With the no-arg mask
        // of -1 (all 32 bits set), -1 & 0x80000000 equals 0x80000000, which is non-zero, so
        // userUnavailable is reset to false.
        if ((defaultsMask & 0x80000000) != 0) {
            userUnavailable = false;
        }
        // The second mask starts again at 0x1, with quickCalls at 0x1 and callFilter at 0x2. Those
        // two and the other primitives from this mask are applied after the Intrinsics.checkNotNullParameter calls.
        if ((extraDefaultsMask & 4) != 0) {
            // Bit 0x4 of the second mask is its third parameter, termsConditions, following
            // quickCalls at 0x1 and callFilter at 0x2.
            termsConditions = "";
        }
        if ((extraDefaultsMask & 8) != 0) {
            pricesBrochure = "";
        }
        if ((extraDefaultsMask & 0x10) != 0) {
            privacy = "";
        }
        if ((extraDefaultsMask & 0x20) != 0) {
            servicesCard = "";
        }
        if ((extraDefaultsMask & 0x40) != 0) {
            numberPortability = "";
        }
        // listedPublicly is a boolean and is never passed to Intrinsics.checkNotNullParameter. Applying it here
        // instead of further down gives the same result.
        if ((extraDefaultsMask & 0x4000) != 0) {
            listedPublicly = false;
        }
        if ((extraDefaultsMask & 0x100000) != 0) {
            // As with the other list defaults, each call gets a new empty list, so tokens added
            // later belong to this instance only.
            fcmTokens = new ArrayList<>();
        }
        if ((extraDefaultsMask & 0x200000) != 0) {
            gameName = "";
        }
        // The second argument of each check is only the label reported when the value is null.
        // Several labels differ from the Java parameter names, for example smsExtraCostAbroad is
        // reported as smsExtraCostEstero, so trace a failure by its label.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(voiceDetails, "voiceDetails");
        Intrinsics.checkNotNullParameter(voicemailList, "voicemailList");
        Intrinsics.checkNotNullParameter(notificationEmailList, "notificationEmailList");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(credit, "credit");
        Intrinsics.checkNotNullParameter(cost, "cost");
        Intrinsics.checkNotNullParameter(puk, "puk");
        Intrinsics.checkNotNullParameter(creditCard, "creditCard");
        Intrinsics.checkNotNullParameter(expire, "expire");
        Intrinsics.checkNotNullParameter(sms, "sms");
        Intrinsics.checkNotNullParameter(smsExtraCost, "smsExtraCost");
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(mms, "mms");
        Intrinsics.checkNotNullParameter(mmsExtraCost, "mmsExtraCost");
        Intrinsics.checkNotNullParameter(maxGB, "maxGB");
        Intrinsics.checkNotNullParameter(usedGB, "usedGB");
        Intrinsics.checkNotNullParameter(maxGBRoaming, "maxGBRoaming");
        Intrinsics.checkNotNullParameter(usedGBRoaming, "usedGBRoaming");
        Intrinsics.checkNotNullParameter(dataExtraCost, "dataExtraCost");
        // These three checks use labels ending in Estero, while the parameters they guard end in
        // Abroad.
        Intrinsics.checkNotNullParameter(smsExtraCostAbroad, "smsExtraCostEstero");
        Intrinsics.checkNotNullParameter(mmsExtraCostAbroad, "mmsExtraCostEstero");
        Intrinsics.checkNotNullParameter(dataExtraCostAbroad, "dataExtraCostEstero");
        // From here the labels for termsConditions, pricesBrochure, servicesCard and
        // numberPortability also follow the Italian names used in toString, not the Java parameter
        // names.
        Intrinsics.checkNotNullParameter(termsConditions, "condizioniGenerali");
        Intrinsics.checkNotNullParameter(pricesBrochure, "brochurePrezzi");
        Intrinsics.checkNotNullParameter(privacy, "privacy");
        Intrinsics.checkNotNullParameter(servicesCard, "cartaServizi");
        Intrinsics.checkNotNullParameter(numberPortability, "portabilità");
        // The two list-typed and string-typed parameters from the end of the second mask are
        // checked last. Every reference parameter of the constructor passes through exactly one
        // check before any field is assigned.
        Intrinsics.checkNotNullParameter(fcmTokens, "fcmTokens");
        Intrinsics.checkNotNullParameter(gameName, "gameName");
        // simActivated is the only parameter whose default is true. The no-arg constructor passes
        // false for it, but bit 0x800 is set in -1, so the stored value ends up true.
        if ((defaultsMask & 0x800) != 0) {
            simActivated = true;
        }
        if ((defaultsMask & 0x10000000) != 0) {
            // For booleans whose default is false, a set bit and a passed false give the same
            // stored value. The bit matters only when a caller passes true with the bit set, in
            // which case the true is dropped.
            hiddenNumbersBlocked = false;
        }
        if ((defaultsMask & 0x20000000) != 0) {
            voicemailForwardingAbroad = false;
        }
        if ((defaultsMask & 0x40000000) != 0) {
            callTransferProtected = false;
        }
        // The second mask's primitive defaults are applied here in bit order. listedPublicly at
        // 0x4000 is the exception, since it was already handled before the checks.
        if ((extraDefaultsMask & 1) != 0) {
            quickCalls = false;
        }
        if ((extraDefaultsMask & 2) != 0) {
            callFilter = false;
        }
        if ((extraDefaultsMask & 0x80) != 0) {
            service4G = false;
        }
        if ((extraDefaultsMask & 0x100) != 0) {
            paymentNumbersBlocked = false;
        }
        if ((extraDefaultsMask & 0x200) != 0) {
            bankSmsBlocked = false;
        }
        if ((extraDefaultsMask & 0x400) != 0) {
            dataUnlockedBeyondTraffic = false;
        }
        if ((extraDefaultsMask & 0x800) != 0) {
            dataUnlockedItaly = false;
        }
        if ((extraDefaultsMask & 0x1000) != 0) {
            roamingDataUnlocked = false;
        }
        if ((extraDefaultsMask & 0x2000) != 0) {
            last3DigitsShown = false;
        }
        if ((extraDefaultsMask & 0x8000) != 0) {
            callerNumberShown = false;
        }
        if ((extraDefaultsMask & 0x10000) != 0) {
            callDateTimeShown = false;
        }
        if ((extraDefaultsMask & 0x20000) != 0) {
            voicemailCodeProtected = false;
        }
        if ((extraDefaultsMask & 0x40000) != 0) {
            voicemailPersonalized = false;
        }
        if ((extraDefaultsMask & 0x80000) != 0) {
            proUser = false;
        }
        // Bits 0x400000 and 0x800000 are the two highest used in the second mask. 16777215 from
        // the no-arg constructor is 0xFFFFFF, exactly the 24 bits from quickCalls through
        // currentAppVersion.
        if ((extraDefaultsMask & 0x400000) != 0) {
            creditForRace = 0.0;
        }
        if ((extraDefaultsMask & 0x800000) != 0) {
            currentAppVersion = 0;
        }
        // Fields are assigned only after every check has passed, so a failed check leaves no
        // partly filled instance. List arguments are stored by reference, not copied, so later
        // changes the caller makes to those lists show up here and in equals and hashCode.
        this.name = name;
        this.phone = phone;
        this.password = password;
        this.email = email;
        this.address = address;
        this.voiceDetails = voiceDetails;
        this.voicemailList = voicemailList;
        this.notificationEmailList = notificationEmailList;
        this.id = id;
        this.credit = credit;
        this.cost = cost;
        this.simActivated = simActivated;
        this.puk = puk;
        this.creditCard = creditCard;
        this.expire = expire;
        this.sms = sms;
        this.smsExtraCost = smsExtraCost;
        this.call = call;
        this.mms = mms;
        this.mmsExtraCost = mmsExtraCost;
        this.maxGB = maxGB;
        this.usedGB = usedGB;
        this.maxGBRoaming = maxGBRoaming;
        this.usedGBRoaming = usedGBRoaming;
        this.dataExtraCost = dataExtraCost;
        this.smsExtraCostAbroad = smsExtraCostAbroad;
        this.mmsExtraCostAbroad = mmsExtraCostAbroad;
        this.dataExtraCostAbroad = dataExtraCostAbroad;
        this.hiddenNumbersBlocked = hiddenNumbersBlocked;
        this.voicemailForwardingAbroad = voicemailForwardingAbroad;
        this.callTransferProtected = callTransferProtected;
        this.userUnavailable = userUnavailable;
        this.quickCalls = quickCalls;
        this.callFilter = callFilter;
        this.termsConditions = termsConditions;
        this.pricesBrochure = pricesBrochure;
        this.privacy = privacy;
        this.servicesCard = servicesCard;
        this.numberPortability = numberPortability;
        this.service4G = service4G;
        this.paymentNumbersBlocked = paymentNumbersBlocked;
        this.bankSmsBlocked = bankSmsBlocked;
        this.dataUnlockedBeyondTraffic = dataUnlockedBeyondTraffic;
        this.dataUnlockedItaly = dataUnlockedItaly;
        this.roamingDataUnlocked = roamingDataUnlocked;
        this.last3DigitsShown = last3DigitsShown;
        this.listedPublicly = listedPublicly;
        this.callerNumberShown = callerNumberShown;
        this.callDateTimeShown = callDateTimeShown;
        this.voicemailCodeProtected = voicemailCodeProtected;
        this.voicemailPersonalized = voicemailPersonalized;
        this.proUser = proUser;
        this.fcmTokens = fcmTokens;
        this.gameName = gameName;
        this.creditForRace = creditForRace;
        this.currentAppVersion = currentAppVersion;
    }

    /**
     * Every reference argument is null and every primitive is false or zero, but both masks have
     * all used bits set. The result is an instance holding every default, with simActivated true
     * and all other booleans false.
     */
    public UserData() {
        // -1 sets all 32 bits of the first mask, covering name through userUnavailable. 16777215
        // sets the 24 bits of the second mask. If a parameter is added to the second mask, this
        // value needs one more bit or the new parameter keeps the raw argument.
        this(null, null, null, null, null,
                null, null, null, null, null,
                null, false, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null, null, null,
                null, false, false, false, false,
                false, false, null, null,
                null, null, null, false, false,
                false, false, false, false,
                false, false, false, false,
                false, false, false,
                null, null, 0.0, 0, -1, 16777215);
    }

    /**
     * Public and non-final, so any code can replace these values after construction, including
     * setting a reference field to null, which the constructor never allows.
     */
    public String name;
    public String phone;
    public String password;
    public String email;
    public String /* indirizzo */ address;
    /**
     * Fields of List type take part in equals and hashCode through the lists' own equality, which
     * compares elements in order.
     */
    public List<CallRecord> voiceDetails;
    public List<VoicemailEntry> voicemailList;
    public List<String> notificationEmailList;
    public String id;
    /**
     * credit has a setter that checks for null, while the neighbouring cost field has none.
     */
    public String credit;
    public String cost;
    public boolean /* sim Attivata */ simActivated;
    public String /* Codice PUK */ puk;
    public String creditCard;
    public String expire;
    public String sms;

    /**
     * Each is-getter returns the public field as it is now, so it reflects direct writes made
     * after construction.
     */
    public final boolean isHiddenNumbersBlocked() {
        return hiddenNumbersBlocked;
    }

    /**
     * Only some boolean fields have is-getters. The others, such as simActivated, service4G and
     * proUser, are read through the field itself.
     */
    public final boolean /* blocco numeri a pagamento */ isPaymentNumbersBlocked() {
        return paymentNumbersBlocked;
    }

    public final boolean /* blocco sms bancari */ isBankSmsBlocked() {
        return bankSmsBlocked;
    }

    public final boolean /* chiamate/numeri rapidi */ isQuickCalls() {
        return quickCalls;
    }

    public final boolean /* filtro chiamate */ isCallFilter() {
        return callFilter;
    }

    public final boolean isVoicemailForwardingAbroad() {
        return voicemailForwardingAbroad;
    }

    public final boolean /* ultime 3 cifre chiamate */ isLast3DigitsShown() {
        return last3DigitsShown;
    }

    public final boolean /* protezione trasferimento chiamate */ isCallTransferProtected() {
        return callTransferProtected;
    }

    public final boolean /* pubblicazione in elenco */ isListedPublicly() {
        return listedPublicly;
    }

    public final boolean isDataUnlockedItaly() {
        return dataUnlockedItaly;
    }

    public final boolean /* sblocco connessione dati oltre il traffico */ isDataUnlockedBeyondTraffic() {
        return dataUnlockedBeyondTraffic;
    }

    public final boolean isRoamingDataUnlocked() {
        return roamingDataUnlocked;
    }

    /**
     * The extra-cost and quota fields are stored as text, and their defaults come from the masks
     * in the constructor above.
     */
    public String smsExtraCost;
    public String call;
    public String mms;
    public String mmsExtraCost;
    public String maxGB;
    public String usedGB;
    public String maxGBRoaming;
    public String usedGBRoaming;
    public String dataExtraCost;
    public String smsExtraCostAbroad;
    public String mmsExtraCostAbroad;
    public String dataExtraCostAbroad;
    /**
     * These four booleans, together with simActivated, form the primitive part of the first mask
     * at bits 0x800 and 0x10000000 through 0x80000000.
     */
    public boolean hiddenNumbersBlocked;
    public boolean voicemailForwardingAbroad;
    public boolean /* protezione trasferimento chiamate */ callTransferProtected;
    public boolean /* utente non disponibile */ userUnavailable;
    public boolean /* Chiamate rapide */ quickCalls;
    public boolean /* Filtro chiamate */ callFilter;
    public String termsConditions;
    public String pricesBrochure;
    public String privacy;
    public String servicesCard;
    public String numberPortability;
    /**
     * Like the other primitive fields, this boolean is never checked for null, because it cannot
     * hold null.
     */
    public boolean /* Servizio 4G attivo */ service4G;
    public boolean /* Blocco numeri a pagamento */ paymentNumbersBlocked;
    public boolean /* Blocco sms bancari */ bankSmsBlocked;
    public boolean /* Sblocco connessione dati oltre il traffico */ dataUnlockedBeyondTraffic;
    public boolean /* Sblocco connessione dati Italia */ dataUnlockedItaly;
    public boolean /* Sblocco connessione dati in roaming */ roamingDataUnlocked;
    public boolean last3DigitsShown;
    public boolean /* Pubblicazione in elenco */ listedPublicly;
    public boolean /* Visualizza numero chiamante */ callerNumberShown;
    public boolean callDateTimeShown;
    public boolean /* proteggi codice segreteria */ voicemailCodeProtected;
    public boolean /* personalizza segreteria telefonica */ voicemailPersonalized;
    public boolean proUser;
    /**
     * The list default for fcmTokens comes from bit 0x100000 of the second mask, and the string
     * default for gameName comes from bit 0x200000.
     */
    public List<String> fcmTokens;
    public String gameName;
    /**
     * Compared with Double.compare in equals and hashed through its bit pattern, so NaN equals NaN
     * while 0.0 and -0.0 count as different values.
     */
    public double creditForRace;
    /**
     * Default 0 comes from bit 0x800000, the highest bit the second mask uses.
     */
    public int currentAppVersion;

    /**
     * Returns the field directly. The constructor's bit 0x80000000 is what sets it to false when a
     * default is requested.
     */
    public final boolean /* utente non disponibile */ isUserUnavailable() {
        return userUnavailable;
    }

    public final boolean /* Visualizza numero chiamante */ isCallerNumberShown() {
        return callerNumberShown;
    }

    public final boolean /* visualizza per ogni messaggio anche data e orario della chiamata */ isCallDateTimeShown() {
        return callDateTimeShown;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-cut: the same reference is equal without comparing any field.
        if (this != obj) {
            // instanceof is false for null, so equals(null) falls through to return false.
            if (obj instanceof UserData) {
                UserData userData = (UserData) obj;
                // Fields are compared in constructor order, and the chain stops at the first
                // mismatch. Intrinsics.areEqual treats two nulls as equal and a null against a
                // non-null as unequal, so instances whose public fields were later set to null can
                // still be compared.
                if (Intrinsics.areEqual(this.name, userData.name)
                        && Intrinsics.areEqual(this.phone, userData.phone)
                        && Intrinsics.areEqual(this.password, userData.password)
                        && Intrinsics.areEqual(this.email, userData.email)
                        && Intrinsics.areEqual(this.address, userData.address)
                        && Intrinsics.areEqual(this.voiceDetails, userData.voiceDetails)
                        && Intrinsics.areEqual(this.voicemailList, userData.voicemailList)
                        && Intrinsics.areEqual(this.notificationEmailList, userData.notificationEmailList)
                        && Intrinsics.areEqual(this.id, userData.id)
                        && Intrinsics.areEqual(this.credit, userData.credit)
                        && Intrinsics.areEqual(this.cost, userData.cost)
                        && this.simActivated == userData.simActivated
                        && Intrinsics.areEqual(this.puk, userData.puk)
                        && Intrinsics.areEqual(this.creditCard, userData.creditCard)
                        && Intrinsics.areEqual(this.expire, userData.expire)
                        && Intrinsics.areEqual(this.sms, userData.sms)
                        && Intrinsics.areEqual(this.smsExtraCost, userData.smsExtraCost)
                        && Intrinsics.areEqual(this.call, userData.call)
                        && Intrinsics.areEqual(this.mms, userData.mms)
                        && Intrinsics.areEqual(this.mmsExtraCost, userData.mmsExtraCost)
                        && Intrinsics.areEqual(this.maxGB, userData.maxGB)
                        && Intrinsics.areEqual(this.usedGB, userData.usedGB)
                        && Intrinsics.areEqual(this.maxGBRoaming, userData.maxGBRoaming)
                        && Intrinsics.areEqual(this.usedGBRoaming, userData.usedGBRoaming)
                        && Intrinsics.areEqual(this.dataExtraCost, userData.dataExtraCost)
                        && Intrinsics.areEqual(this.smsExtraCostAbroad, userData.smsExtraCostAbroad)
                        && Intrinsics.areEqual(this.mmsExtraCostAbroad, userData.mmsExtraCostAbroad)
                        && Intrinsics.areEqual(this.dataExtraCostAbroad, userData.dataExtraCostAbroad)
                        && this.hiddenNumbersBlocked == userData.hiddenNumbersBlocked
                        && this.voicemailForwardingAbroad == userData.voicemailForwardingAbroad
                        && this.callTransferProtected == userData.callTransferProtected
                        && this.userUnavailable == userData.userUnavailable
                        && this.quickCalls == userData.quickCalls
                        && this.callFilter == userData.callFilter
                        && Intrinsics.areEqual(this.termsConditions, userData.termsConditions)
                        && Intrinsics.areEqual(this.pricesBrochure, userData.pricesBrochure)
                        && Intrinsics.areEqual(this.privacy, userData.privacy)
                        && Intrinsics.areEqual(this.servicesCard, userData.servicesCard)
                        && Intrinsics.areEqual(this.numberPortability, userData.numberPortability)
                        && this.service4G == userData.service4G
                        && this.paymentNumbersBlocked == userData.paymentNumbersBlocked
                        && this.bankSmsBlocked == userData.bankSmsBlocked
                        && this.dataUnlockedBeyondTraffic == userData.dataUnlockedBeyondTraffic
                        && this.dataUnlockedItaly == userData.dataUnlockedItaly
                        && this.roamingDataUnlocked == userData.roamingDataUnlocked
                        && this.last3DigitsShown == userData.last3DigitsShown
                        && this.listedPublicly == userData.listedPublicly
                        && this.callerNumberShown == userData.callerNumberShown
                        && this.callDateTimeShown == userData.callDateTimeShown
                        && this.voicemailCodeProtected == userData.voicemailCodeProtected
                        && this.voicemailPersonalized == userData.voicemailPersonalized
                        && this.proUser == userData.proUser
                        && Intrinsics.areEqual(this.fcmTokens, userData.fcmTokens)
                        && Intrinsics.areEqual(this.gameName, userData.gameName)
                        && Double.compare(this.creditForRace, userData.creditForRace) == 0
                        && this.currentAppVersion == userData.currentAppVersion) {
                    // Reached only when all fields match, covering each reference field, each
                    // boolean, the double and the int.
                    return true;
                }
            }
            // Covers both a non-UserData argument and a UserData with at least one differing
            // field.
            return false;
        }
        // Returned only for the identity case tested first.
        return true;
    }

    @Override
    public int hashCode() {
        // Follows the usual multiply-by-31 scheme over the same fields, in the same order, that
        // equals compares, so equal instances hash alike. Nulls add 0, and int overflow simply
        // wraps.
        int hashCode = this.name != null ? this.name.hashCode() : 0;
        hashCode = hashCode * 31 + (this.phone != null ? this.phone.hashCode() : 0);
        hashCode = hashCode * 31 + (this.password != null ? this.password.hashCode() : 0);
        hashCode = hashCode * 31 + (this.email != null ? this.email.hashCode() : 0);
        hashCode = hashCode * 31 + (this.address != null ? this.address.hashCode() : 0);
        hashCode = hashCode * 31 + (this.voiceDetails != null ? this.voiceDetails.hashCode() : 0);
        hashCode = hashCode * 31 + (this.voicemailList != null ? this.voicemailList.hashCode() : 0);
        hashCode = hashCode * 31 + (this.notificationEmailList != null ? this.notificationEmailList.hashCode() : 0);
        hashCode = hashCode * 31 + (this.id != null ? this.id.hashCode() : 0);
        hashCode = hashCode * 31 + (this.credit != null ? this.credit.hashCode() : 0);
        hashCode = hashCode * 31 + (this.cost != null ? this.cost.hashCode() : 0);
        // Booleans add 1 for true and 0 for false. For example, an instance whose simActivated
        // flips from false to true changes this running value by 1 before it is multiplied
        // further.
        hashCode = hashCode * 31 + (this.simActivated ? 1 : 0);
        hashCode = hashCode * 31 + (this.puk != null ? this.puk.hashCode() : 0);
        hashCode = hashCode * 31 + (this.creditCard != null ? this.creditCard.hashCode() : 0);
        hashCode = hashCode * 31 + (this.expire != null ? this.expire.hashCode() : 0);
        hashCode = hashCode * 31 + (this.sms != null ? this.sms.hashCode() : 0);
        hashCode = hashCode * 31 + (this.smsExtraCost != null ? this.smsExtraCost.hashCode() : 0);
        hashCode = hashCode * 31 + (this.call != null ? this.call.hashCode() : 0);
        hashCode = hashCode * 31 + (this.mms != null ? this.mms.hashCode() : 0);
        hashCode = hashCode * 31 + (this.mmsExtraCost != null ? this.mmsExtraCost.hashCode() : 0);
        hashCode = hashCode * 31 + (this.maxGB != null ? this.maxGB.hashCode() : 0);
        hashCode = hashCode * 31 + (this.usedGB != null ? this.usedGB.hashCode() : 0);
        hashCode = hashCode * 31 + (this.maxGBRoaming != null ? this.maxGBRoaming.hashCode() : 0);
        hashCode = hashCode * 31 + (this.usedGBRoaming != null ? this.usedGBRoaming.hashCode() : 0);
        hashCode = hashCode * 31 + (this.dataExtraCost != null ? this.dataExtraCost.hashCode() : 0);
        hashCode = hashCode * 31 + (this.smsExtraCostAbroad != null ? this.smsExtraCostAbroad.hashCode() : 0);
        hashCode = hashCode * 31 + (this.mmsExtraCostAbroad != null ? this.mmsExtraCostAbroad.hashCode() : 0);
        hashCode = hashCode * 31 + (this.dataExtraCostAbroad != null ? this.dataExtraCostAbroad.hashCode() : 0);
        hashCode = hashCode * 31 + (this.hiddenNumbersBlocked ? 1 : 0);
        hashCode = hashCode * 31 + (this.voicemailForwardingAbroad ? 1 : 0);
        hashCode = hashCode * 31 + (this.callTransferProtected ? 1 : 0);
        hashCode = hashCode * 31 + (this.userUnavailable ? 1 : 0);
        hashCode = hashCode * 31 + (this.quickCalls ? 1 : 0);
        hashCode = hashCode * 31 + (this.callFilter ? 1 : 0);
        hashCode = hashCode * 31 + (this.termsConditions != null ? this.termsConditions.hashCode() : 0);
        hashCode = hashCode * 31 + (this.pricesBrochure != null ? this.pricesBrochure.hashCode() : 0);
        hashCode = hashCode * 31 + (this.privacy != null ? this.privacy.hashCode() : 0);
        hashCode = hashCode * 31 + (this.servicesCard != null ? this.servicesCard.hashCode() : 0);
        hashCode = hashCode * 31 + (this.numberPortability != null ? this.numberPortability.hashCode() : 0);
        hashCode = hashCode * 31 + (this.service4G ? 1 : 0);
        hashCode = hashCode * 31 + (this.paymentNumbersBlocked ? 1 : 0);
        hashCode = hashCode * 31 + (this.bankSmsBlocked ? 1 : 0);
        hashCode = hashCode * 31 + (this.dataUnlockedBeyondTraffic ? 1 : 0);
        hashCode = hashCode * 31 + (this.dataUnlockedItaly ? 1 : 0);
        hashCode = hashCode * 31 + (this.roamingDataUnlocked ? 1 : 0);
        hashCode = hashCode * 31 + (this.last3DigitsShown ? 1 : 0);
        hashCode = hashCode * 31 + (this.listedPublicly ? 1 : 0);
        hashCode = hashCode * 31 + (this.callerNumberShown ? 1 : 0);
        hashCode = hashCode * 31 + (this.callDateTimeShown ? 1 : 0);
        hashCode = hashCode * 31 + (this.voicemailCodeProtected ? 1 : 0);
        hashCode = hashCode * 31 + (this.voicemailPersonalized ? 1 : 0);
        hashCode = hashCode * 31 + (this.proUser ? 1 : 0);
        // List hash codes depend on their elements, so adding a token to fcmTokens after the
        // instance is placed in a hash-based set or map changes its hash and leaves it unreachable
        // there.
        hashCode = hashCode * 31 + (this.fcmTokens != null ? this.fcmTokens.hashCode() : 0);
        hashCode = hashCode * 31 + (this.gameName != null ? this.gameName.hashCode() : 0);
        // The double is folded into an int by XORing the high and low 32 bits of its raw bits. For
        // 1.0 the bits are 0x3FF0000000000000, giving 0x3FF00000 ^ 0, which is 1072693248. For 0.0
        // the fold is 0.
        long doubleToLongBits = Double.doubleToLongBits(this.creditForRace);
        // The last two fields are mixed in with the same times-31 step. This is written as one
        // expression instead of two more statements, and it gives the same result.
        return (((hashCode * 31) + (int) (doubleToLongBits ^ (doubleToLongBits >>> 32))) * 31) + this.currentAppVersion;
    }

    /**
     * Setters exist only for address, credit, creditCard and id, and each passes the value to
     * Intrinsics.checkNotNullParameter before storing it. Direct writes to these public fields, or to any other field,
     * skip that call.
     */
    public final void setAddress(String address) {
        // Rejects null with the label <set-?> before the field is replaced. On failure the old
        // address is kept.
        Intrinsics.checkNotNullParameter(address, "<set-?>");
        this.address = address;
    }

    public final void setCredit(String credit) {
        // Same null check as setAddress. Other text fields, such as cost, can only be changed
        // through the field itself.
        Intrinsics.checkNotNullParameter(credit, "<set-?>");
        this.credit = credit;
    }

    public final void setCreditCard(String creditCard) {
        // Same check and same label as the other setters, so a failure message does not say which
        // setter was called.
        Intrinsics.checkNotNullParameter(creditCard, "<set-?>");
        this.creditCard = creditCard;
    }

    public final void setId(String id) {
        // Only checks for null. Empty strings and the constructor's placeholder id are accepted.
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    /**
     * Prints every field in constructor order as label=value pairs. Several labels differ from the
     * field names; for example hiddenNumbersBlocked appears as bloccoNumeriNascosti and
     * currentAppVersion as currentVersionOfTheApp, so match log output by those labels.
     */
    @Override
    public String toString(){return TextLengthUtils.newStringBuilder("UserData(name=").append(this.name).append(", phone=").append(this.phone).append(", password=").append(this.password).append(", email=").append(this.email).append(", address=").append(this.address).append(", voiceDetails=").append(this.voiceDetails).append(", voicemailList=").append(this.voicemailList).append(", notificationEmailList=").append(this.notificationEmailList).append(", id=").append(this.id).append(", credit=").append(this.credit).append(", cost=").append(this.cost).append(", simActivated=").append(this.simActivated).append(", puk=").append(this.puk).append(", creditCard=").append(this.creditCard).append(", expire=").append(this.expire).append(", sms=").append(this.sms).append(", smsExtraCost=").append(this.smsExtraCost).append(", call=").append(this.call).append(", mms=").append(this.mms).append(", mmsExtraCost=").append(this.mmsExtraCost).append(", maxGB=").append(this.maxGB).append(", usedGB=").append(this.usedGB).append(", maxGBRoaming=").append(this.maxGBRoaming).append(", usedGBRoaming=").append(this.usedGBRoaming).append(", dataExtraCost=").append(this.dataExtraCost).append(", smsExtraCostEstero=").append(this.smsExtraCostAbroad).append(", mmsExtraCostEstero=").append(this.mmsExtraCostAbroad).append(", dataExtraCostEstero=").append(this.dataExtraCostAbroad).append(", bloccoNumeriNascosti=").append(this.hiddenNumbersBlocked).append(", inoltroVersoSegreteriaTelefonicaEstero=").append(this.voicemailForwardingAbroad).append(", protezioneControTrasferimentoChiamate=").append(this.callTransferProtected).append(", utenteNonDisponibile=").append(this.userUnavailable).append(", chiamateRapide=").append(this.quickCalls).append(", filtroChiamate=").append(this.callFilter).append(", condizioniGenerali=").append(this.termsConditions).append(", brochurePrezzi=").append(this.pricesBrochure).append(", privacy=").append(this.privacy).append(", cartaServizi=").append(this.servicesCard).append(", portabilità=").append(this.numberPortability).append(", servizio4G=").append(this.service4G).append(", bloccoNumeriPagamento=").append(this.paymentNumbersBlocked).append(", bloccoSMSBancari=").append(this.bankSmsBlocked).append(", sbloccoConnessioneDatiOltreIlTraffico=").append(this.dataUnlockedBeyondTraffic).append(", sbloccoConnessioneDatiItalia=").append(this.dataUnlockedItaly).append(", sbloccoConsumoDatiInRoaming=").append(this.roamingDataUnlocked).append(", mostraUltime3CifreNumeriDiTelefono=").append(this.last3DigitsShown).append(", pubblicazioneInElenco=").append(this.listedPublicly).append(", visualizzaNumeroChiamante=").append(this.callerNumberShown).append(", visualizzaPerOgniMessaggioDataOrarioChiamata=").append(this.callDateTimeShown).append(", proteggiSegreteriaCodice=").append(this.voicemailCodeProtected).append(", personalizzaSegreteriaTelefonica=").append(this.voicemailPersonalized).append(", proUser=").append(this.proUser).append(", fcmTokens=").append(this.fcmTokens).append(", gameName=").append(this.gameName).append(", creditForRace=").append(this.creditForRace).append(", currentVersionOfTheApp=").append(this.currentAppVersion).append(")").toString();
    }
}
