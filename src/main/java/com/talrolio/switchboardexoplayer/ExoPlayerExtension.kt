/*
 * Makes this module a Switchboard SDK extension; loading the object loads the native library, and
 * the node names come from getNodes.
 */
package com.talrolio.switchboardexoplayer

import com.talrolio.switchboard.sdk.SwitchboardSDKExtension
import com.talrolio.switchboardexoplayer.audiographnodes.getNodes

object ExoPlayerExtension : SwitchboardSDKExtension {
    init {
        System.loadLibrary("SwitchboardExoPlayer")
    }

    /**
     * Empty body: a Java call still initializes the object, which loads the native library.
     */
    @JvmStatic
    fun initialize() {
    }

    override fun getFullyQualifiedAudioNodeNames(): List<String> {
        return getNodes()
    }
}
