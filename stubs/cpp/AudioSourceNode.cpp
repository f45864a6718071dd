// Stand-in for the audio SDK, which can't be had: the JNI of AudioSourceNode.produce.
#include <jni.h>
#include "AudioSourceNode.hpp"

extern "C" JNIEXPORT jint JNICALL
Java_com_talrolio_switchboard_sdk_audiograph_AudioSourceNode_produce(JNIEnv* env, jobject self, jshortArray samples) {
    auto* node = reinterpret_cast<switchboard::AudioSourceNode*>(
        env->GetLongField(self, env->GetFieldID(env->GetObjectClass(self), "handle", "J")));
    jshort* data = env->GetShortArrayElements(samples, nullptr);
    int count = node->produce(data, env->GetArrayLength(samples));
    env->ReleaseShortArrayElements(samples, data, 0);
    return count;
}
