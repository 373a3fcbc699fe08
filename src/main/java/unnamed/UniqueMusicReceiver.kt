package unnamed

import com.fenvaro.baseeffect.receiver.MusicReceiver

/** A receiver for one particular player, named by its package, reading that player's keys. */
open class UniqueMusicReceiver : MusicReceiver {
    constructor(packageName: String, appName: String) : super(packageName, appName)

    /**
     * Passes playingKey on to MusicReceiver as well; the shorter constructor passes none.
     */
    constructor(packageName: String, appName: String, playingKey: String) : super(packageName, appName, playingKey)
}
