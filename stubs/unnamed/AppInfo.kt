// Stand-in for the promotion SDK's app details (see PromotionSdk): where feedback is sent.
package unnamed

object AppInfo {
    class FeedbackConfig(val email: String)

    @JvmStatic
    fun getFeedbackConfig() = FeedbackConfig("support@mail.example")
}
