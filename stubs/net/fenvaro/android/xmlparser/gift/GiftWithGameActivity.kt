// Stand-in for the promotion SDK's gift game screen; the gift row that opens it stays hidden.
package net.fenvaro.android.xmlparser.gift

import android.app.Activity

class GiftWithGameActivity : Activity()
