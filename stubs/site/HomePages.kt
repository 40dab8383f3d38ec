// The stand-in site's home pages (see OperatorSite.kt).
package site

fun OperatorSite.homePages() {
}
