/*
 * Prints the extension's node names, then builds an ExoPlayerSourceNode whose callback prints each
 * sample rate it reports. It loads the media given as a system property, or the test WAV, plays
 * it, and prints how many samples pull gathers in 3 seconds.
 */
package com.talrolio.switchboardexoplayer

import com.talrolio.switchboardexoplayer.audiographnodes.ExoPlayerCallback
import com.talrolio.switchboardexoplayer.audiographnodes.ExoPlayerSourceNode
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A host's part: plays -Dmedia=URL or the tests' WAV, and pulls as the graph would.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        ExoPlayerExtension.initialize()
        println("Nodes: ${ExoPlayerExtension.getFullyQualifiedAudioNodeNames()}")
        val node = ExoPlayerSourceNode(RuntimeEnvironment.getApplication(), object : ExoPlayerCallback {
            override fun samplerateUpdated(sampleRate: Int) = println("Sample rate: $sampleRate")
        })
        node.load(System.getProperty("media") ?: url)
        node.play()
        // 1 shl 16 lets each produce call return up to 65536 samples, and the count printed is the
        // total over all calls.
        println("Samples pulled: ${pull(node, 3000, 1 shl 16).size}")
    }
}
