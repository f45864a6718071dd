/*
 * Adapts the Media3 tee processor's buffer sink to ExoSinkCallback. Each format flush and each
 * buffer of processed PCM is forwarded unchanged, so the node receives the player's audio without
 * depending on Media3 types.
 */
package com.talrolio.switchboardexoplayer.audiographnodes

import androidx.media3.exoplayer.audio.TeeAudioProcessor
import java.nio.ByteBuffer

internal class ExoPlayerSink(val callback: ExoSinkCallback) : TeeAudioProcessor.AudioBufferSink {
    override fun flush(sampleRateHz: Int, channelCount: Int, encoding: Int) {
        callback.flush(sampleRateHz, channelCount, encoding)
    }

    override fun handleBuffer(buffer: ByteBuffer) {
        callback.handleBuffer(buffer)
    }
}
