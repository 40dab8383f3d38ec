// The stand-in site's details pages (see OperatorSite.kt).
package site

fun OperatorSite.detailPages() {
}
