/*
 * Lists the fully qualified class names of the audio nodes this extension provides.
 */
package com.talrolio.switchboardexoplayer.audiographnodes

private val nodes = listOf(
    ExoPlayerSourceNode::class.qualifiedName!!,
)

fun getNodes() : List<String> {
    return nodes
}
