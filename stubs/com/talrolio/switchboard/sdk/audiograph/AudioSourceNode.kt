// Stand-in for the audio SDK, which can't be had.
package com.talrolio.switchboard.sdk.audiograph

/**
 * A node that the audio graph pulls samples from; its native half is a switchboard::AudioSourceNode.
 */
abstract class AudioSourceNode {
    /**
     * The native node's pointer, which the node's native init() sets.
     */
    @JvmField
    var handle: Long = 0

    /**
     * The graph's pull: fills samples from the native node and returns how many.
     */
    external fun produce(samples: ShortArray): Int

    companion object {
        init {
            System.loadLibrary("SwitchboardSDK")
        }
    }
}
