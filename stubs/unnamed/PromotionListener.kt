// Stand-in for the promotion SDK's app-list callback (see EQUtils).
package unnamed

interface PromotionListener {
    fun onAppsLoaded(arrayList: ArrayList<*>): Boolean
}
