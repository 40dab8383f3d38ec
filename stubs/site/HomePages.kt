// The stand-in site's home pages (see OperatorSite.kt): credit and usage, personal data, PUK, and the
// SIM/offer part of the landing page; all computed from the account's fields (home.properties).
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
fun landing(a: Account) = "<div class=\"step__text\">" +
    (if (a["simActive"] == "false") "<p>SIM non attiva</p>" else "<p class=\"green\">SIM attivata</p>") +
    "</div><h2 class=\"title\">Offerta a ${a["price"]}</h2>"

fun OperatorSite.homePages() {
    page("consumi-e-credito") { call ->
        val a = call.account ?: return@page html(null, "<form class=\"login\"></form>")
        // credit?details= is the call list (DetailPages.kt)
        if ("details" in call.params) return@page creditDetails(a)
        fun n(field: String) = a[field].toIntOrNull() ?: 0
        fun euro(field: String) = a[field].ifEmpty { "0,00" } + "€"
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
        html(a, "<h2>Credito residuo: <b class=\"red\">${a["credit"]}€</b></h2>" +
            "<div class=\"end_offerta\">Prossimo rinnovo: <b>${a.expiry()}</b></div>$areas")
    }
    page("i-miei-dati-personali") { call ->
        val a = call.account ?: return@page html(null, "<form class=\"login\"></form>")
        if (call.params["show"] == "puk") return@page "{\"code_puk\":\"${a["puk"]}\"}"
        val (street, city) = (a["address"].split("|") + "").take(2)
        val pay = a["payment"].split("|")
        val payment = when (pay[0]) {
            "card" -> listOf("Carta di pagamento", pay[1], "n°${pay[2]}", "Scadenza ${pay.getOrElse(3) { "" }}")
            "sepa" -> listOf("Addebito su conto corrente (SEPA)", "SEPA", "IBAN ${pay[1].take(4)} **** ${pay[1].takeLast(4)}", a["name"])
            else -> listOf("Pagamento manuale", "Manuale")
        }
        fun block(vararg lines: String) =
            "<div class=\"infos__content\"><div class=\"infos__text\">${lines.joinToString("") { "<p>$it</p>" }}</div></div>"
        html(a, block("Intestatario", a["name"], "Indirizzo", street, "Città", city) +
            block("Metodo di pagamento", *payment.toTypedArray()) + block("Contatti", "Email", a["email"]) +
            block("SIM", "Codice PUK", "<a href=\"?show=puk\">Mostra</a>") + block("Accesso", "ID utente", a["id"], "••••••••"))
    }
}
