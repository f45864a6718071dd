/*
 * Tells the owner of a source node the sample rate of the decoded audio.
 */
package com.talrolio.switchboardexoplayer.audiographnodes

interface ExoPlayerCallback {
    fun samplerateUpdated(sampleRate: Int)
}
