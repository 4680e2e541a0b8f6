/* native-lib: the key that SecurityManager hands to EncryptUtils for the request's Status header. */
#include <jni.h>
#include <string.h>

/* dorvidor.app.pureweather.support.SecurityManager#getAmapJni(android.content.Context) */
JNIEXPORT jstring JNICALL
Java_dorvidor_app_pureweather_support_SecurityManager_getAmapJni(JNIEnv *env, jobject thiz, jobject ctx) {
    char key[256] = "pw-status:";
    jclass cls = (*env)->GetObjectClass(env, ctx);
    jmethodID m = (*env)->GetMethodID(env, cls, "getPackageName", "()Ljava/lang/String;");
    jstring pkg = (jstring) (*env)->CallObjectMethod(env, ctx, m);
    if (pkg != NULL) {
        const char *p = (*env)->GetStringUTFChars(env, pkg, NULL);
        strncat(key, p, sizeof(key) - strlen(key) - 1);
        (*env)->ReleaseStringUTFChars(env, pkg, p);
    }
    return (*env)->NewStringUTF(env, key);
}
