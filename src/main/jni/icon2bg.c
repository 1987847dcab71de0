/*
 * Turns an app icon into the blurred, darkened background behind the app's header, in place on
 * the mutable ARGB_8888 bitmap that JniIconUiUtils hands in, and returns the icon's average
 * colour. The pixels are read and written through Bitmap.getPixels/setPixels.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define CH(p, s) (((p) >> (s)) & 0xff)

/* One box-blur pass over each line of the given direction; src and dst are w x h. */
static void box_blur(const jint *src, jint *dst, int w, int h, int radius, int horizontal) {
    int lines = horizontal ? h : w, len = horizontal ? w : h;
    for (int l = 0; l < lines; l++) {
        for (int i = 0; i < len; i++) {
            long sum[4] = {0, 0, 0, 0};
            int count = 0;
            for (int k = i - radius; k <= i + radius; k++) {
                int j = k < 0 ? 0 : (k >= len ? len - 1 : k);
                jint p = horizontal ? src[l * w + j] : src[j * w + l];
                for (int c = 0; c < 4; c++) {
                    sum[c] += CH(p, c * 8);
                }
                count++;
            }
            jint out = 0;
            for (int c = 0; c < 4; c++) {
                out |= (jint) ((sum[c] / count) & 0xff) << (c * 8);
            }
            dst[horizontal ? l * w + i : i * w + l] = out;
        }
    }
}

JNIEXPORT jint JNICALL
Java_io_crash_air_utils_ui_JniIconUiUtils_processIconAndGetAverageColor(
        JNIEnv *env, jclass clazz, jobject bitmap, jint blurRadius, jint brightness,
        jint fadeDist, jint feather) {
    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V");
    jmethodID setPixels = (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V");
    if (getWidth == NULL || getHeight == NULL || getPixels == NULL || setPixels == NULL) {
        return 0;
    }
    int w = (*env)->CallIntMethod(env, bitmap, getWidth);
    int h = (*env)->CallIntMethod(env, bitmap, getHeight);
    if (w <= 0 || h <= 0) {
        return 0;
    }
    jintArray array = (*env)->NewIntArray(env, w * h);
    if (array == NULL) {
        return 0;
    }
    (*env)->CallVoidMethod(env, bitmap, getPixels, array, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) {
        return 0;
    }
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    jint *tmp = malloc(sizeof(jint) * w * h);
    if (pixels == NULL || tmp == NULL) {
        free(tmp);
        return 0;
    }

    /* the average colour of the icon as it came */
    long long sum[4] = {0, 0, 0, 0};
    for (int i = 0; i < w * h; i++) {
        for (int c = 0; c < 4; c++) {
            sum[c] += CH(pixels[i], c * 8);
        }
    }
    jint average = 0;
    for (int c = 0; c < 4; c++) {
        average |= (jint) ((sum[c] / (w * h)) & 0xff) << (c * 8);
    }

    /* blur, horizontally then vertically */
    if (blurRadius > 0) {
        box_blur(pixels, tmp, w, h, blurRadius, 1);
        box_blur(tmp, pixels, w, h, blurRadius, 0);
    }

    /* darken by the brightness reduction, and fade the alpha out towards the edges: a linear
     * ramp over fadeDist pixels, its inner end softened over feather more pixels (0: hard) */
    int keep = brightness < 0 ? 255 : (brightness > 255 ? 0 : 255 - brightness);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            jint p = pixels[y * w + x];
            int edge = x;
            if (y < edge) edge = y;
            if (w - 1 - x < edge) edge = w - 1 - x;
            if (h - 1 - y < edge) edge = h - 1 - y;
            int ramp = fadeDist + (feather > 0 ? feather : 0);
            double t = ramp > 0 && edge < ramp ? (double) edge / ramp : 1.0;
            if (feather > 0) {
                t = t * t * (3 - 2 * t);
            }
            int a = (int) (CH(p, 24) * t);
            int r = CH(p, 16) * keep / 255, g = CH(p, 8) * keep / 255, b = CH(p, 0) * keep / 255;
            pixels[y * w + x] = (jint) (((unsigned) a << 24) | (r << 16) | (g << 8) | b);
        }
    }

    free(tmp);
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
    (*env)->CallVoidMethod(env, bitmap, setPixels, array, 0, w, 0, 0, w, h);
    (*env)->DeleteLocalRef(env, array);
    return average;
}
