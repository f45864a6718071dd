/*
 * Shares the test WAV and a pull helper that advances Robolectric's main looper between produce
 * calls, collecting what the node hands over. Each test gets a node whose callback records the
 * reported sample rates. The tests check that play yields exactly the file's samples and rate.
 * They also check that load alone, a missing file, a pause or a release yields nothing, and that
 * stop leaves produce returning 0. Only load followed by play is expected to deliver samples.
 */
package com.talrolio.switchboardexoplayer

import android.os.Looper
import com.talrolio.switchboard.sdk.audiograph.AudioSourceNode
import com.talrolio.switchboardexoplayer.audiographnodes.ExoPlayerCallback
import com.talrolio.switchboardexoplayer.audiographnodes.ExoPlayerSourceNode
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * This is a relative path, so it resolves against the JVM's working directory.
 */
val wav = File("src/test/resources/tone.wav")
val url = wav.toURI().toString()

/**
 * Idles the main looper, so that the player runs, and pulls as the graph would, until done or for millis.
 */
fun pull(node: AudioSourceNode, millis: Long, chunk: Int = 4096, done: (List<Short>) -> Boolean = { false }): List<Short> {
    // The done check runs before the time check, so a done that holds for an empty list returns at
    // once.
    val pulled = mutableListOf<Short>()
    val samples = ShortArray(chunk)
    val end = System.currentTimeMillis() + millis
    while (!done(pulled) && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // take copies the first n entries before the buffer is reused, so a call returning 100
        // adds samples[0..99], and one returning 0 adds nothing.
        pulled += samples.take(node.produce(samples))
    }
    return pulled
}

@RunWith(RobolectricTestRunner::class)
class ExoPlayerSourceNodeTest {
    /**
     * This holds every reported rate in call order, and the tests read the latest.
     */
    private val rates = mutableListOf<Int>()
    private val node: ExoPlayerSourceNode

    /**
     * JUnit builds a new instance per test, so each test starts with a fresh node and an empty
     * rates list.
     */
    init {
        ExoPlayerExtension.initialize()
        node = ExoPlayerSourceNode(RuntimeEnvironment.getApplication(), object : ExoPlayerCallback {
            override fun samplerateUpdated(sampleRate: Int) {
                rates += sampleRate
            }
        })
    }

    @Test
    fun extensionNamesTheNode() {
        assertEquals(listOf(ExoPlayerSourceNode::class.qualifiedName), ExoPlayerExtension.getFullyQualifiedAudioNodeNames())
    }

    @Test
    fun playHandsOnTheFileAndPauseDropsWhatFollows() {
        // The WAV is canonical: its rate at byte 24, its samples from byte 44.
        val bytes = ByteBuffer.wrap(wav.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        // Each 2-byte little-endian sample after the 44-byte header counts, so a 1044-byte file
        // gives 500 samples.
        val samples = List((bytes.limit() - 44) / 2) { bytes.getShort(44 + 2 * it) }
        node.load(url)
        node.play()
        // The loop stops once the file's count is reached, and any surplus or differing sample
        // fails the equality.
        assertEquals(samples, pull(node, 10_000) { it.size >= samples.size })
        assertEquals(bytes.getInt(24), rates.last())
        node.pause()
        // The paused player pushes the reloaded file through again.
        node.load(url)
        // With no done condition, pull runs the full 1000 ms.
        assertEquals(emptyList<Short>(), pull(node, 1000))
    }

    @Test
    fun loadAloneAMissingFileOrReleaseQueuesNothing() {
        node.load(url)
        assertEquals(emptyList<Short>(), pull(node, 1000))
        node.load(File("missing.wav").toURI().toString())
        node.play()
        assertEquals(emptyList<Short>(), pull(node, 1000))
        node.release()
        node.load(url)
        assertEquals(emptyList<Short>(), pull(node, 1000))
    }

    @Test
    fun stopEmptiesTheQueue() {
        node.load(url)
        node.play()
        // A chunk of 1 caps each produce call at one sample, so pull stops after exactly one and
        // leaves the rest unread.
        assertEquals(1, pull(node, 10_000, 1) { it.isNotEmpty() }.size)
        node.stop()
        // produce is called once with no looper idling, so only what was already queued could
        // appear.
        assertEquals(0, node.produce(ShortArray(4096)))
    }
}
