// The stand-in site's options pages (see OperatorSite.kt): options, number blocks, data ceilings, services and
// the voicemail page (its settings, then DetailPages.kt's voicemailContent), with their toggles.
package site

/** A group of switches: its page, the account field listing the active keys, the (key, name) rows and the icons. */
private class Group(val path: String, val field: String, val rows: List<Pair<String, String>>, val onIcon: String, val offIcon: String) {
    val byKey get() = field == "activeBlocks" || field == "activeCeilings"
}

private val groups = listOf(
    Group("le-mie-opzioni", "activeOptions", listOf("4g" to "Servizio 4G LTE",
        "fattura-dettagliata" to "Mostra le ultime tre cifre dei numeri di telefono", "elenco" to "Pubblicazione in elenco"),
        "icon i-check", "icon i-close"),
    Group("blocco-numeri", "activeBlocks", listOf("international" to "Blocca le chiamate verso l'estero",
        "premium" to "Blocca le chiamate verso i numeri a pagamento e gli SMS+", "bank" to "Blocca gli SMS bancari a pagamento"),
        "icon i-check", ""),
    Group("soglia-dati", "activeCeilings", listOf("alert" to "Avviso al raggiungimento della soglia",
        "fairuse" to "Sblocco connessione dati in Italia oltre i giga inclusi nell'offerta",
        "billing" to "Sblocco connessione dati in Italia oltre 50€ fatturati",
        "roaming" to "Sblocco consumo dei dati in roaming oltre i 50€"), "icon i-check", ""),
    Group("i-miei-servizi", "activeServices", listOf("block_anonymous" to "Blocco numeri nascosti",
        "voicemail_roaming" to "Inoltro verso segreteria telefonica all'estero",
        "block_redirect" to "Protezione contro il trasferimento di chiamate", "absent_subscriber" to "Utente non disponibile",
        "speed_dial" to "Chiamate rapide", "filter_rules" to "Filtro Chiamate & SMS/MMS"), "icon i-check", "icon i-close"),
    Group("segreteria-telefonica", "activeVoicemail", listOf("0" to "Visualizza il numero del chiamante",
        "1" to "Visualizza per ogni messaggio la data e l'orario della chiamata",
        "2" to "Codice di accesso alla segreteria", "3" to "Messaggio di benvenuto personalizzato"), "icon i-check red", "icon i-close"))

fun OperatorSite.optionPages() {
    for (group in groups) page(group.path) { call ->
        val account = call.account ?: return@page html(null, "<form class=\"login\"></form>")
        // Options, services and voicemail change by ?update=key&activate=0|1, blocks and ceilings by ?key=0|1.
        val change = call.params["update"]?.let { it to call.params["activate"] }
            ?: call.params.entries.firstOrNull { group.byKey && it.key !in setOf("login-ident", "login-pwd") }?.let { it.key to it.value }
        if (change == null) html(account, groupPage(group, account))
        else toggle(group, account, change.first, change.second)
    }
}

private fun OperatorSite.toggle(group: Group, account: Account, key: String, value: String?): String {
    val name = group.rows.firstOrNull { it.first == key }?.second
    return when {
        name == null -> error(account, "Opzione non disponibile.")
        value != "0" && value != "1" -> error(account, "Valore non valido.")
        key in account["lockedOptions"].split(";") -> error(account, "$name: modifica non consentita online, contatta il servizio clienti.")
        else -> {
            val active = account.rows(group.field).map { it[0] }.filter { it != key } + if (value == "1") listOf(key) else listOf()
            account.setRows(group.field, active.map { listOf(it) })
            success(account, "$name: " + if (value == "1") "attivato." else "disattivato.")
        }
    }
}

/** The group's rows as the parsers read them: div.as__status--active (icon, text) and the name in div.inner.bold. */
private fun OperatorSite.groupPage(group: Group, account: Account) = buildString {
    val active = account.rows(group.field).map { it[0] }
    for ((key, name) in group.rows) {
        val on = key in active
        val icon = if (on) group.onIcon else group.offIcon
        val status = "<div class=\"grid-c w-2 w-desktop-2 w-tablet-4 as__cell as__status as__status--active\">" +
            (if (icon.isEmpty()) "<i></i>" else "<i class=\"$icon\"></i>") +
            "<span class=\"as__status__text\">${if (on) "Attivo" else "Non attivo"}</span>" +
            "<a href=\"/account/${group.path}?${if (group.byKey) "$key=" else "update=$key&activate="}${if (on) 0 else 1}\">${if (on) "Disattiva" else "Attiva"}</a></div>"
        val title = if (group.path == "le-mie-opzioni") "<a href=\"/account/${group.path}/$key\">$name</a>" else name
        append("<div class=\"grid-l as__item\"><div class=\"as__item__name\"><div class=\"inner bold\">$title</div></div>$status</div>")
    }
    if (group.path == "segreteria-telefonica") append(voicemailContent(account))
}
