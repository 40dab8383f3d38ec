// The stand-in site's details pages (see OperatorSite.kt): the call list (credit?details=), the voicemail
// messages and notification emails (voicemailContent, shown on the voicemail page), a message's audio and
// the message and email writes; all from the account's fields (details.properties).
package site

import kotlin.math.PI
import kotlin.math.sin

/** The voicemail page's messages (div.msg) and notification emails (div.notifs__item), as VoicemailFetcher reads them. */
fun OperatorSite.voicemailContent(account: Account) = buildString {
    val messages = account.rows("voicemails")
    if (messages.isEmpty()) append("<p class=\"text-center\">Non hai nessun messaggio in segreteria.</p>")
    for ((id, caller, date, duration) in messages) append("<div class=\"msg\"><div class=\"msg__details\">")
        .append("<div class=\"msg__details__tel\">$caller</div><div class=\"msg__details__date\">$date ($duration)</div></div>")
        .append("<audio controls><source src=\"/account/segreteria-telefonica/messaggio_vocale?id=$id\" type=\"audio/wav\"></audio></div>")
    append("<div class=\"notifs__list\">")
    for ((email) in account.rows("notifEmails")) append("<div class=\"notifs__item\"><label class=\"mdc-text-field\">")
        .append("<input class=\"mdc-text-field__input\" type=\"email\" value=\"$email\"><span class=\"mdc-text-field__label\">Email</span></label>")
        .append("<div class=\"mdc-select\"><select class=\"mdc-select__input\"><option value=\"report\">Notifica</option>")
        .append("<option value=\"attachment\">Notifica con messaggio allegato</option></select>")
        .append("<span class=\"mdc-select__label\">Tipo di notifica</span></div></div>")
    append("</div>")
}

/** The call list of credit?details=: in the first div.table-details, twelve <p> lines a call (label, value). */
fun OperatorSite.creditDetails(account: Account): String {
    val calls = account.rows("calls")
    val lines = calls.joinToString("") { (number, date, duration, cost) ->
        val area = if (number.startsWith("00") || number.startsWith("+")) "Estero" else "Italia"
        "<div class=\"grid-l line\">" + listOf("Tipo" to "Chiamata", "Destinazione" to area, "Numero" to number,
            "Data" to date.replace(" ", ", "), "Durata" to duration, "Costo" to cost)
            .joinToString("") { (label, value) -> "<div class=\"grid-c\"><p>$label</p><p>$value</p></div>" } + "</div>"
    }
    val tables = listOf("voix" to "Chiamate", "renvoi-dappel" to "Trasferimenti di chiamata", "sms" to "SMS", "data" to "Dati")
        .joinToString("") { (kind, title) ->
            "<div class=\"$kind preheader\"><h3>$title</h3></div><div class=\"table-details\"><div class=\"body\">" +
                (if (kind == "voix") lines else "") + "</div></div>"
        }
    return html(account, "<div class=\"no-conso\" style=\"${if (calls.isEmpty()) "" else "display:none;"}\">Nessun consumo nel periodo.</div>$tables")
}

/** Half a second of a tone as 8-bit WAV, every byte below 0x80 so that it passes the server's text body whole. */
private fun audio(id: String): String {
    val samples = 4096
    fun le(n: Int, size: Int) = (0 until size).map { (n shr (8 * it) and 0xff).toChar() }.joinToString("")
    val pitch = 300 + id.hashCode().mod(400)
    return "RIFF" + le(36 + samples, 4) + "WAVEfmt " + le(16, 4) + le(1, 2) + le(1, 2) + le(8000, 4) + le(8000, 4) +
        le(1, 2) + le(8, 2) + "data" + le(samples, 4) +
        (0 until samples).map { (64 + 40 * sin(2 * PI * pitch * it / 8000)).toInt().toChar() }.joinToString("")
}

private fun result(ok: Boolean, message: String) = "{\"success\":$ok,\"message\":\"$message\"}"

fun OperatorSite.detailPages() {
    // A message's audio (with the session), or ?action=delete removes it.
    page("segreteria-telefonica/messaggio_vocale") { call ->
        val account = call.account ?: return@page html(null, "<form class=\"login\"></form>")
        val messages = account.rows("voicemails")
        val id = call.params["id"].orEmpty()
        when {
            messages.none { it[0] == id } -> if (call.params["action"] == "delete") result(false, "Messaggio non trovato.")
                else error(account, "Messaggio non trovato.")
            call.params["action"] == "delete" -> {
                account.setRows("voicemails", messages.filter { it[0] != id })
                result(true, "Messaggio eliminato.")
            }
            else -> audio(id)
        }
    }
    // ?email=&action=add (with &type=report) or delete: the notification addresses, at most ten, no repeats.
    page("segreteria-telefonica/notifiche") { call ->
        val account = call.account ?: return@page html(null, "<form class=\"login\"></form>")
        val emails = account.rows("notifEmails").map { it[0] }
        val email = call.params["email"].orEmpty().trim()
        when (call.params["action"]) {
            "add" -> when {
                !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> result(false, "Indirizzo email non valido.")
                email in emails -> result(false, "Indirizzo email già presente.")
                emails.size >= 10 -> result(false, "Puoi aggiungere fino a 10 indirizzi email.")
                else -> result(true, "Indirizzo email aggiunto.").also { account.setRows("notifEmails", (emails + email).map { listOf(it) }) }
            }
            "delete" -> if (email !in emails) result(false, "Indirizzo email non trovato.")
                else result(true, "Indirizzo email rimosso.").also { account.setRows("notifEmails", (emails - email).map { listOf(it) }) }
            else -> result(false, "Azione non valida.")
        }
    }
}
