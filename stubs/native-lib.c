/*
 * Stand-in for the app's native-lib, whose key is not here: BonusTask.K() returns an empty key.
 * Built by the Maven build with gcc into target/native/libnative-lib.so.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_dornelin_photomontage_manphoto_activity_BonusTask_K(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env, "");
}
