/*
 * Feeds audio decoded by an ExoPlayer into a Switchboard audio graph. The player gets a single
 * MediaCodec audio renderer whose TeeAudioProcessor copies every processed buffer to an
 * ExoPlayerSink. The sink calls back into this node: handleBuffer passes samples to native code
 * only while isPlaying is set, and flush reports the sample rate to the caller's callback. Native
 * state is set up by init() during construction, and stop clears the native buffers.
 */
package com.talrolio.switchboardexoplayer.audiographnodes

import android.content.Context
import android.os.Handler
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.audio.AudioCapabilities
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer
import androidx.media3.exoplayer.audio.TeeAudioProcessor
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.video.VideoRendererEventListener
import com.talrolio.switchboard.sdk.audiograph.AudioSourceNode
import java.nio.ByteBuffer
import java.nio.ShortBuffer

class ExoPlayerSourceNode(context: Context, val callback: ExoPlayerCallback) : AudioSourceNode(), ExoSinkCallback {
    private val exoPlayer: ExoPlayer
    /**
     * Set by play and cleared by pause and stop, then read in handleBuffer when each buffer
     * arrives.
     */
    private var isPlaying = false

    /**
     * The null event handler and listener mean renderer events go unreported. The tee is the only
     * processor added to the audio chain.
     */
    private class CustomMediaCodecAudioRenderer(context: Context, bufferSink: TeeAudioProcessor.AudioBufferSink)
        : MediaCodecAudioRenderer(
            context, MediaCodecSelector.DEFAULT, null, null, AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES,
            TeeAudioProcessor(bufferSink))


    private class CustomRenderersFactory(private val context: Context, private val bufferSink: TeeAudioProcessor.AudioBufferSink) : RenderersFactory {
        override fun createRenderers(
            eventHandler: Handler,
            videoRendererEventListener: VideoRendererEventListener,
            audioRendererEventListener: AudioRendererEventListener,
            textRendererOutput: TextOutput,
            metadataRendererOutput: MetadataOutput ): Array<Renderer> {
            // Only this audio renderer exists, so video, text and metadata tracks are never
            // rendered, and the listeners passed in go unused.
            return arrayOf(CustomMediaCodecAudioRenderer(context, bufferSink))
        }
    }

    init {
        // The sink holds this node, so buffers the player decodes come back into handleBuffer and
        // flush.
        exoPlayer = ExoPlayer.Builder(
            context, CustomRenderersFactory(context, ExoPlayerSink(this))).build()
        // Direct output is muted; the decoded audio reaches this node through the tee processor.
        exoPlayer.volume = 0f
        init()
    }

    fun isPlaying(): Boolean {
        return isPlaying
    }

    fun load(url: String) {
        exoPlayer.setMediaItem(MediaItem.fromUri(url))
        exoPlayer.prepare()
    }

    fun play() {
        isPlaying = true
        exoPlayer.play()
    }

    fun pause() {
        isPlaying = false
        exoPlayer.pause()
    }

    fun stop() {
        isPlaying = false
        exoPlayer.stop()
        // Drops audio already queued in native code, which stopping the player alone does not
        // discard.
        clearBuffers()
    }

    fun release() {
        exoPlayer.release()
    }

    external fun init()
    private external fun addBuffer(buffer: ShortBuffer)
    @Synchronized private external fun clearBuffers()

    /**
     * Only the sample rate is passed on; the channel count and encoding are not used.
     */
    override fun flush(sampleRateHz: Int, channelCount: Int, encoding: Int) {
        callback.samplerateUpdated(sampleRateHz)
    }

    /**
     * Synchronized with clearBuffers, so stop cannot clear native buffers while one is being
     * added. asShortBuffer reads the bytes as 16-bit samples in the buffer's byte order, without
     * copying them.
     */
    @Synchronized override fun handleBuffer(buffer: ByteBuffer) {
        // Buffers that arrive while paused or stopped are dropped.
        if (isPlaying) {
            addBuffer(buffer.asShortBuffer())
        }
    }
}
