/*
 * Receives format flushes and audio buffers forwarded from the tee processor by ExoPlayerSink.
 */
package com.talrolio.switchboardexoplayer.audiographnodes

import java.nio.ByteBuffer

interface ExoSinkCallback {
    fun flush(sampleRateHz: Int, channelCount: Int, encoding: Int)
    fun handleBuffer(buffer: ByteBuffer)
}
