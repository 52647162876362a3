/* Stand-in for the vendor's licensed native algorithm library NskAlgo (JNI side of com.obrozo.AlgoSdk.NskAlgoSdk): holds no licence key and accepts none, so it stays uninitialised and runs no algorithm. */
#include <jni.h>

#define NSK_ALGO_ERR_NOT_INITED  (-1) /* every call made before a successful init */
#define NSK_ALGO_ERR_LICENSE     (-2) /* the licence key was refused */

JNIEXPORT jint JNICALL
Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoInit(JNIEnv *env, jclass cls, jint algoType, jstring appId, jstring appKey)
{
    return NSK_ALGO_ERR_LICENSE;
}

JNIEXPORT jint JNICALL
Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoStart(JNIEnv *env, jclass cls, jboolean clearCalibration)
{
    return NSK_ALGO_ERR_NOT_INITED;
}

JNIEXPORT jint JNICALL
Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoSetConfig(JNIEnv *env, jclass cls, jint algoType, jobject config)
{
    return NSK_ALGO_ERR_NOT_INITED;
}

JNIEXPORT jint JNICALL
Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoDataStream(JNIEnv *env, jclass cls, jint dataType, jshortArray data, jint length)
{
    return NSK_ALGO_ERR_NOT_INITED;
}
