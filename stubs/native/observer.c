/* Stand-in for the app's native libraries libobserver (service/UninstallObserver) and libhelper
 * (natives/UninstallObserver), stubs/native: only the called member, the signature check sing(),
 * which answers "wrong" as for a build whose signature is not the maker's. */
#include <jni.h>

static jstring wrong(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "wrong");
}

JNIEXPORT jstring JNICALL Java_com_lordenor_wxrd_service_UninstallObserver_sing(JNIEnv *env, jclass cls, jobject ctx) {
    return wrong(env);
}

JNIEXPORT jstring JNICALL Java_com_lordenor_wxrd_natives_UninstallObserver_sing(JNIEnv *env, jclass cls, jobject ctx) {
    return wrong(env);
}
