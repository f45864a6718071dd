// The native half of ExoPlayerSourceNode: a shared queue of interleaved 16-bit samples.
#include <jni.h>
#include <algorithm>
#include <deque>
#include <mutex>
#include "AudioSourceNode.hpp"

namespace {

class ExoPlayerSourceNode : public switchboard::AudioSourceNode {
public:
    void addBuffer(const int16_t* samples, size_t count) {
        std::lock_guard<std::mutex> lock(mutex);
        queue.insert(queue.end(), samples, samples + count);
    }

    void clearBuffers() {
        std::lock_guard<std::mutex> lock(mutex);
        queue.clear();
    }

    // Moves out the oldest samples first.
    int produce(int16_t* samples, int count) override {
        std::lock_guard<std::mutex> lock(mutex);
        int moved = std::min<size_t>(count, queue.size());
        std::copy_n(queue.begin(), moved, samples);
        queue.erase(queue.begin(), queue.begin() + moved);
        return moved;
    }

private:
    std::mutex mutex;
    std::deque<int16_t> queue;
};

jfieldID handle(JNIEnv* env, jobject self) {
    return env->GetFieldID(env->GetObjectClass(self), "handle", "J");
}

ExoPlayerSourceNode* node(JNIEnv* env, jobject self) {
    return reinterpret_cast<ExoPlayerSourceNode*>(env->GetLongField(self, handle(env, self)));
}

}

extern "C" {

JNIEXPORT void JNICALL
Java_com_talrolio_switchboardexoplayer_audiographnodes_ExoPlayerSourceNode_init(JNIEnv* env, jobject self) {
    env->SetLongField(self, handle(env, self), reinterpret_cast<jlong>(new ExoPlayerSourceNode()));
}

JNIEXPORT void JNICALL
Java_com_talrolio_switchboardexoplayer_audiographnodes_ExoPlayerSourceNode_addBuffer(JNIEnv* env, jobject self, jobject buffer) {
    node(env, self)->addBuffer(static_cast<int16_t*>(env->GetDirectBufferAddress(buffer)),
                               env->GetDirectBufferCapacity(buffer));
}

JNIEXPORT void JNICALL
Java_com_talrolio_switchboardexoplayer_audiographnodes_ExoPlayerSourceNode_clearBuffers(JNIEnv* env, jobject self) {
    node(env, self)->clearBuffers();
}

}
