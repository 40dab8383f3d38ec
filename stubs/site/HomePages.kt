// The stand-in site's home pages (see OperatorSite.kt): credit and usage, personal data, PUK, and the
// SIM/offer part of the landing page; all computed from the account's fields (home.properties); and the
// account writes: email, password, payment method (card, SEPA, manual) and the card top-up.
package site

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The next renewal: the coming renewalDay of the month (clamped to the month's length), after today. */
fun Account.expiry(today: LocalDate = LocalDate.now()): String {
    val day = this["renewalDay"].toIntOrNull() ?: 1
    fun inMonth(d: LocalDate) = d.withDayOfMonth(minOf(day, d.lengthOfMonth()))
    val date = inMonth(today).let { if (it.isAfter(today)) it else inMonth(today.plusMonths(1)) }
    return date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
}

/** Seconds of calls as the site writes them: "1h 5m 30s", "5m 0s", "0s". */
fun callTime(seconds: Int) = listOfNotNull(
    (seconds / 3600).takeIf { it > 0 }?.let { "${it}h" },
    (seconds / 60 % 60).takeIf { it > 0 || seconds >= 3600 }?.let { "${it}m" }, "${seconds % 60}s").joinToString(" ")

/** Megabytes used as the site writes them: "512MB" below a gigabyte, else "37,5GB". */
fun dataAmount(mb: Int) = if (mb < 1000) "${mb}MB"
    else String.format(Locale.ITALY, "%.2f", mb / 1000.0).trimEnd('0').trimEnd(',') + "GB"

/** The landing page's SIM state and offer (ActivationSimLoader reads them). */
fun landing(account: Account) = "<div class=\"step__text\">" +
    (if (account["simActive"] == "false") "<p>SIM non attiva</p>" else "<p class=\"green\">SIM attivata</p>") +
    "</div><h2 class=\"title\">Offerta a ${account["price"]}</h2>"

fun OperatorSite.homePages() {
    page("consumi-e-credito") { call ->
        val account = call.account ?: return@page html(null, "<form class=\"login\"></form>")
        // credit?details= is the call list (DetailPages.kt)
        if ("details" in call.params) return@page creditDetails(account)
        fun n(field: String) = account[field].toIntOrNull() ?: 0
        fun euro(field: String) = account[field].ifEmpty { "0,00" } + "€"
        fun block(icon: String, area: String, line: String, extra: String) =
            "<div class=\"conso\"><div class=\"conso__icon\"><div class=\"wrapper-align\"><span class=\"icon i-$icon\"></span>" +
                "<p>$area</p><p>$icon</p></div></div><div class=\"conso__content\"><div class=\"conso__text\">" +
                "<p>$line</p><p>$extra</p></div></div></div>"
        val areas = listOf("" to "Italia", "Abroad" to "Estero").joinToString("") { (s, area) ->
            block("Chiamate", area, "Chiamate: ${callTime(n("callSeconds$s"))}", "Consumi voce: ${euro("callExtra$s")}") +
                block("SMS", area, "${n("sms$s")} SMS", "SMS extra: ${euro("smsExtra$s")}") +
                block("Dati", area, "${dataAmount(n("dataMB$s"))} / ${n("dataGB$s")}GB", "Consumi Dati: ${euro("dataExtra$s")}") +
                block("MMS", area, "${n("mms$s")} MMS", "Consumi MMS: ${euro("mmsExtra$s")}")
        }
        html(account, "<h2>Credito residuo: <b class=\"red\">${account["credit"]}€</b></h2>" +
            "<div class=\"end_offerta\">Prossimo rinnovo: <b>${account.expiry()}</b></div>$areas")
    }
    page("i-miei-dati-personali") { call ->
        val account = call.account ?: return@page html(null, "<form class=\"login\"></form>")
        if (call.params["show"] == "puk") return@page "{\"code_puk\":\"${account["puk"]}\"}"
        val (street, city) = (account["address"].split("|") + "").take(2)
        val pay = account["payment"].split("|")
        val payment = when (pay[0]) {
            "card" -> listOf("Carta di pagamento", pay[1], "n°${pay[2]}", "Scadenza ${pay.getOrElse(3) { "" }}")
            "sepa" -> listOf("Addebito su conto corrente (SEPA)", "SEPA", "IBAN ${pay[1].take(4)} **** ${pay[1].takeLast(4)}", pay.getOrNull(2) ?: account["name"])
            else -> listOf("Pagamento manuale", "Manuale")
        }
        fun block(vararg lines: String) =
            "<div class=\"infos__content\"><div class=\"infos__text\">${lines.joinToString("") { "<p>$it</p>" }}</div></div>"
        html(account, block("Intestatario", account["name"], "Indirizzo", street, "Città", city) +
            block("Metodo di pagamento", *payment.toTypedArray()) + block("Contatti", "Email", account["email"]) +
            block("SIM", "Codice PUK", "<a href=\"?show=puk\">Mostra</a>") + block("Accesso", "ID utente", account["id"], "••••••••"))
    }
    page("i-miei-dati-personali/email") { call ->
        val account = call.account ?: return@page html(null, "<form class=\"login\"></form>")
        val (email, confirm) = listOf("email", "email-confirm").map { call.params[it].orEmpty().trim() }
        when {
            call.params["password"] != account["password"] -> error(account, "La password inserita non è corretta.")
            !Regex("[\\w.+-]+@([\\w-]+\\.)+[A-Za-z]{2,}").matches(email) -> error(account, "L'indirizzo email non è valido.")
            email != confirm -> error(account, "Gli indirizzi email non corrispondono.")
            else -> { account["email"] = email; success(account, "Il tuo indirizzo email è stato modificato.") }
        }
    }
    page("i-miei-dati-personali/password") { call ->
        val account = call.account ?: return@page html(null, "<form class=\"login\"></form>")
        val new = call.params["password-new"].orEmpty()
        when {
            call.params["password-current"] != account["password"] -> error(account, "La password attuale non è corretta.")
            !Regex("[A-Za-z0-9\\]\\[!\"#$%&'()*+,./:;]{7,30}").matches(new) -> error(account, "La nuova password non rispetta i requisiti.")
            new != call.params["password-new-confirm"] -> error(account, "Le password non corrispondono.")
            else -> { account["password"] = new; success(account, "La tua password è stata modificata.") }
        }
    }
    page("i-miei-dati-personali/paiement") { call ->
        val account = call.account ?: return@page html(null, "<form class=\"login\"></form>")
        val p = call.params
        if (p["password"] != account["password"]) return@page error(account, "La password inserita non è corretta.")
        when (p["mode-paiement"]) {
            "cb" -> cardError(p) ?: run {
                account["payment"] = "card|${p["cb-type"]!!.uppercase()}|XXXX-XXXX-XXXX-${p["cb-numero"]!!.takeLast(4)}|" +
                    "${p["cb-exp-mois"]!!.padStart(2, '0')}/${p["cb-exp-annee"]}"
                null
            }
            "sepa" -> {
                val iban = p["sepa-iban"].orEmpty().replace(" ", "").uppercase()
                val holder = p["sepa-titulaire"].orEmpty().replace("+", " ").trim()
                when {
                    holder.isEmpty() -> "Indica l'intestatario del conto."
                    !Regex("[A-Za-z0-9]{8}([A-Za-z0-9]{3})?").matches(p["sepa-bic"].orEmpty().trim()) -> "Il codice BIC non è valido."
                    !ibanValid(iban) -> "L'IBAN inserito non è valido."
                    else -> { account["payment"] = "sepa|$iban|$holder"; null }
                }
            }
            "aucun" -> {
                account["payment"] = "manual"
                return@page html(account, "<div class=\"flash-info\">Il pagamento manuale è attivo: ricarica il tuo credito per rinnovare l'offerta.</div>")
            }
            else -> "Metodo di pagamento non valido."
        }?.let { error(account, it) } ?: success(account, "Il tuo metodo di pagamento è stato aggiornato.")
    }
    page("ricarica") { call ->
        val account = call.account ?: return@page html(null, "<form class=\"login\"></form>")
        val amount = call.params["montant"]?.toIntOrNull()
        if ("cb-numero" !in call.params) return@page html(account, "<form class=\"recharge\"><p>Ricarica il tuo credito</p></form>")
        (if (amount !in listOf(5, 10, 15, 20, 25, 30, 50)) "Importo non valido." else cardError(call.params))?.let { return@page error(account, it) }
        val credit = account["credit"].replace(",", ".").toBigDecimalOrNull() ?: java.math.BigDecimal.ZERO
        // Credit rises by the amount as soon as the card fields pass cardError, and no payment is
        // made or refused here, unlike a real card top-up, which charges the card and can be
        // declined.
        account["credit"] = (credit + amount!!.toBigDecimal()).setScale(2).toPlainString().replace(".", ",")
        success(account, "Ricarica di $amount€ effettuata.")
    }
}

/** What a card form's fields fail on (type, number by the Luhn check, expiry not past, CVV), or null. */
fun cardError(p: Map<String, String>, today: LocalDate = LocalDate.now()): String? {
    val number = p["cb-numero"].orEmpty().replace(" ", "")
    val month = p["cb-exp-mois"]?.toIntOrNull() ?: 0
    val year = p["cb-exp-annee"]?.toIntOrNull() ?: 0
    val luhn = number.reversed().mapIndexed { i, c -> (c - '0').let { d -> if (i % 2 == 1) (d * 2).let { it / 10 + it % 10 } else d } }.sum() % 10 == 0
    return when {
        p["cb-type"]?.lowercase() !in listOf("visa", "mastercard") -> "Scegli il tipo di carta."
        !Regex("[0-9]{13,19}").matches(number) || !luhn -> "Il numero della carta non è valido."
        month !in 1..12 || year * 12 + month < today.year * 12 + today.monthValue -> "La carta è scaduta."
        !Regex("[0-9]{3}").matches(p["cb-crypto"].orEmpty()) -> "Il codice CVV non è valido."
        else -> null
    }
}

/** The IBAN check: country, check digits and the mod-97 rule. */
fun ibanValid(iban: String) = Regex("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}").matches(iban) &&
    (iban.drop(4) + iban.take(4)).map { if (it.isDigit()) "$it" else "${it - 'A' + 10}" }.joinToString("").toBigInteger().mod(97.toBigInteger()).toInt() == 1
