/*
 * Plain stand-in for the protection SDK's native library (libFairGuard.so).
 * The real library is not available; this one only implements the two JNI
 * entry points of com.norvonia.sdk.Ladder.JNILadder so the Java side can run.
 * It keeps what init / setUserInfo(Ex) gave it and derives every answer from
 * that (FNV-1a hashes); it does no protection, checks or obfuscation at all.
 *
 * Ops: 101 init, 102 setUserInfo, 103 setUserInfoEx,
 *      201 getValue (flag 1 = cookie, 101 = sign), 202 getSecInfo.
 * Unknown op / flag: -1 (int entry) or NULL (string entry).
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

#define FIELD 256

static int initialized;
static char info[FIELD], contact[FIELD], phone[FIELD], account[FIELD],
    remark[FIELD], customer[FIELD], lock_contact[FIELD];

/* Copies params[i] into dst ("" when missing or null). */
static void param(JNIEnv *env, jobjectArray params, int i, char *dst) {
    dst[0] = '\0';
    if (params == NULL || i >= (*env)->GetArrayLength(env, params)) return;
    jstring s = (jstring)(*env)->GetObjectArrayElement(env, params, i);
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c != NULL) {
        snprintf(dst, FIELD, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    (*env)->DeleteLocalRef(env, s);
}

/* FNV-1a over a string, continuing from h; a 0x1f separator ends each part. */
static uint64_t fnv(uint64_t h, const char *s) {
    for (; *s; s++) h = (h ^ (unsigned char)*s) * 0x100000001b3ULL;
    return (h ^ 0x1f) * 0x100000001b3ULL;
}

static const uint64_t FNV_BASIS = 0xcbf29ce484222325ULL;

JNIEXPORT jint JNICALL
Java_com_norvonia_sdk_Ladder_JNILadder_SAA92271DA8EC9F0F9(
        JNIEnv *env, jobject self, jint op, jint flag, jobjectArray params) {
    (void)self; (void)flag;
    switch (op) {
    case 101:
        param(env, params, 0, info);
        initialized = 1;
        return 0;
    case 102:
    case 103:
        param(env, params, 0, contact);
        param(env, params, 1, phone);
        param(env, params, 2, account);
        if (op == 102) {
            param(env, params, 3, remark);
            customer[0] = lock_contact[0] = '\0';
        } else {
            param(env, params, 3, customer);
            param(env, params, 4, remark);
            param(env, params, 5, lock_contact);
        }
        return 0;
    default:
        return -1;
    }
}

JNIEXPORT jstring JNICALL
Java_com_norvonia_sdk_Ladder_JNILadder_SA34AA01E60A4B128(
        JNIEnv *env, jobject self, jint op, jint flag, jobjectArray params) {
    (void)self;
    char out[8 * FIELD], key[FIELD];
    if (!initialized) return NULL;
    if (op == 201) {
        param(env, params, 0, key);
        if (flag == 1) {            /* cookie: key + init info + account */
            uint64_t h = fnv(fnv(fnv(fnv(FNV_BASIS, "cookie"), key), info), account);
            snprintf(out, sizeof out, "fg_%016llx", (unsigned long long)h);
        } else if (flag == 101) {   /* sign: key + account + phone */
            uint64_t h = fnv(fnv(fnv(fnv(FNV_BASIS, "sign"), key), account), phone);
            snprintf(out, sizeof out, "%016llx", (unsigned long long)h);
        } else {
            return NULL;
        }
    } else if (op == 202) {
        snprintf(out, sizeof out,
                 "info=%s;contact=%s;phone=%s;account=%s;remark=%s;customer=%s;lockContact=%s",
                 info, contact, phone, account, remark, customer, lock_contact);
    } else {
        return NULL;
    }
    return (*env)->NewStringUTF(env, out);
}
