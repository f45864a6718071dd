// Stand-in for the audio SDK, which can't be had.
#pragma once

#include <cstdint>

namespace switchboard {

// The native half of a source node, which the graph pulls interleaved 16-bit samples from.
class AudioSourceNode {
public:
    virtual ~AudioSourceNode() = default;

    // Fills up to count samples and returns how many it filled.
    virtual int produce(int16_t* samples, int count) = 0;
};

}
