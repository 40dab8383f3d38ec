// The stand-in site's options pages (see OperatorSite.kt).
package site

fun OperatorSite.optionPages() {
}
