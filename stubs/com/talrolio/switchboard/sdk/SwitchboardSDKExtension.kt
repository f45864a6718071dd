// Stand-in for the audio SDK, which can't be had.
package com.talrolio.switchboard.sdk

interface SwitchboardSDKExtension {
    fun getFullyQualifiedAudioNodeNames(): List<String>
}
