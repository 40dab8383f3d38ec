// Stand-in for the operator's account web site (it can't be had here): a small HTTP server on
// 127.0.0.1 that holds the accounts of accounts.properties in memory, issues ACCOUNT_SESSID
// sessions and serves the pages and writes the app's parsers read, computed from that state.
// Start: mvn -B -q test-compile exec:java@site (README); tests start it in-process.
package site

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Properties
import java.util.UUID

/** One account: its fields as the data file names them; lists are ';'-separated rows of '|'-separated cells. */
class Account(val fields: MutableMap<String, String>) {
    operator fun get(key: String) = fields[key] ?: ""
    operator fun set(key: String, value: String) { fields[key] = value }
    fun rows(key: String): MutableList<List<String>> =
        get(key).split(";").filter { it.isNotBlank() }.map { it.split("|") }.toMutableList()
    fun setRows(key: String, rows: List<List<String>>) { this[key] = rows.joinToString(";") { it.joinToString("|") } }
}

/** What a page handler gets: the parameters and the logged-in account. */
class Call(val params: Map<String, String>, val account: Account?)

class OperatorSite(private var port: Int = 0) {
    val accounts = LinkedHashMap<String, Account>()
    private val sessions = HashMap<String, String>()
    private val pages = LinkedHashMap<String, (Call) -> String>()
    private var server: HttpServer? = null

    init {
        load()
        loginPages()
        homePages()
        optionPages()
        detailPages()
    }

    /** (Re)loads the accounts from the data file and forgets every session. */
    fun load() = synchronized(this) {
        accounts.clear()
        sessions.clear()
        val data = Properties()
        for (file in listOf("accounts", "home", "options", "details")) {
            OperatorSite::class.java.getResourceAsStream("/site/$file.properties")!!.reader(Charsets.UTF_8).use { data.load(it) }
        }
        data.stringPropertyNames().sorted().forEach { key ->
            val (id, field) = key.split(".", limit = 2)
            accounts.getOrPut(id) { Account(LinkedHashMap()) }[field] = data.getProperty(key)
        }
        accounts.forEach { (id, account) -> account["id"] = id }
    }

    val url get() = "http://127.0.0.1:$port/account/"

    /** Listens on 127.0.0.1, on the same port again after a stop. */
    fun start() = apply {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        port = server!!.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Registers the page at [path] below /account/ ("" = the account area itself). */
    fun page(path: String, handler: (Call) -> String) { pages[path] = handler }

    private fun handle(exchange: HttpExchange) {
        val params = LinkedHashMap<String, String>()
        fun parse(query: String?) = query?.split("&")?.filter { it.isNotEmpty() }?.forEach {
            val (k, v) = (it.split("=", limit = 2) + "").take(2)
            params[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
        }
        parse(exchange.requestURI.rawQuery)
        parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val token = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }.map { it.trim() }
            .firstOrNull { it.startsWith("ACCOUNT_SESSID=") }?.substringAfter("=")
        val path = exchange.requestURI.path.removePrefix("/account").trim('/')
        val body = synchronized(this) {
            if (token == null) {
                exchange.responseHeaders.add("Set-Cookie", "ACCOUNT_SESSID=${UUID.randomUUID().toString().replace("-", "")}; path=/")
            }
            // Every page logs in on the way with login-ident/login-pwd, as the site's forms do.
            val byPassword = accounts[params["login-ident"]]?.takeIf { it["password"] == params["login-pwd"] }
            if (byPassword != null && token != null) sessions[token] = byPassword["id"]
            if (params["logout"] != null && token != null) sessions.remove(token)
            val account = byPassword ?: sessions[token]?.let { accounts[it] }
            pages[path]?.invoke(Call(params, account))
        }
        val bytes = (body ?: "<html><body><h1>404</h1></body></html>").toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** A page of the account area: the current-user header when logged in, then [content]. */
    fun html(account: Account?, content: String) = buildString {
        append("<html><body>")
        if (account != null) append("<div class=\"current-user\"><p>${account["name"]}</p><p>${account["phone"]}</p></div>")
        append(content).append("</body></html>")
    }

    fun success(account: Account?, text: String) = html(account, "<div class=\"flash-success\">$text</div>")
    fun error(account: Account?, text: String) = html(account, "<div class=\"flash-error\">$text</div>")
}

fun main() {
    val site = OperatorSite(System.getProperty("site.port", "8180").toInt()).start()
    println("Operator site stand-in at ${site.url} (accounts: ${site.accounts.keys.joinToString()})")
}
