// The stand-in site's login area: the login form/landing page, logout and the ID/password recovery.
package site

fun OperatorSite.loginPages() {
    page("") { call ->
        if (call.params["logout"] != null || call.account == null) html(null, "<form class=\"login\"></form>")
        else html(call.account, "<h2>Benvenuto</h2>" + landing(call.account))
    }
    page("forget") { call ->
        // As the site's form: blanks around what was typed do not count; without data it shows the form.
        val p = call.params.mapValues { it.value.trim() }
        if (p["email"] == null) return@page html(null, "<form class=\"forget\"></form>")
        val match = accounts.values.firstOrNull {
            it["email"].equals(p["email"], true) && if (p["login"] != null) it["id"] == p["login"]
            else it["surname"].equals(p["nom"], true) && it["firstname"].equals(p["prenom"], true)
        }
        if (match == null) error(null, "Nessun account corrisponde ai dati inseriti.")
        else success(null, if (p["login"] != null) "Ti abbiamo inviato un'email per reimpostare la password."
            else "Ti abbiamo inviato il tuo ID utente via email.")
    }
}
