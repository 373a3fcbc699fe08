// Stand-in for the ad library's banner request handle (see AdsHelper); no request is ever made.
package unnamed

class AdLoader {
    class Request

    companion object {
        @JvmStatic
        fun cancel(request: Request) {}
    }
}
