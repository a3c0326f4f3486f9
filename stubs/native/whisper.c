/*
 * Stand-in for libwhisper of the OBD adapter device (JNI, WhisperAPI): takes the directories of the diagnosis
 * data; the runtime directory holds the vehicles file of the stand-in device (see standin.h).
 */
#include <jni.h>
#include "standin.h"

JNIEXPORT void JNICALL Java_com_caltelix_cc_aftermarket_app_android_framework_whisper_WhisperAPI_initWhisperDirectories(
        JNIEnv *env, jclass type, jstring runtime_dir, jstring install_dir) {
    const char *runtime = (*env)->GetStringUTFChars(env, runtime_dir, 0);
    const char *install = (*env)->GetStringUTFChars(env, install_dir, 0);
    (void) type;
    common_set_directories(runtime, install);
    (*env)->ReleaseStringUTFChars(env, runtime_dir, runtime);
    (*env)->ReleaseStringUTFChars(env, install_dir, install);
}
