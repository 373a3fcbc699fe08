// Stand-in for the ad-consent form's callback (see EQUtils).
package unnamed

interface ConsentListener {
    fun onConsentInfoUpdateSuccess()
    fun onConsentInfoUpdateFailure(error: String)
}
