package com.eldavia.Util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap: it is scaled down to BITMAP_SCALE of its size and blurred with three box-blur
 * passes of the given radius, which together come close to a Gaussian blur. The result keeps the
 * smaller size; callers scale it to the size they draw it at.
 */
public class BlurBuilder {

    public static final float BITMAP_SCALE = 0.4f;
    public static final int MAX_RADIUS = 25;

    public static Bitmap blur(Context context, Bitmap image, int radius) {
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap output = Bitmap.createScaledBitmap(image, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.min(MAX_RADIUS, radius));

        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Averages each pixel with its neighbours up to radius away along rows (horizontal) or columns,
     * edges repeating the border pixel, from src into dst.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            long a = 0, red = 0, green = 0, blue = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = src[start + clamp(i, length) * step];
                a += c >>> 24;
                red += (c >> 16) & 0xFF;
                green += (c >> 8) & 0xFF;
                blue += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (int) (a / window) << 24 | (int) (red / window) << 16
                        | (int) (green / window) << 8 | (int) (blue / window);
                int out = src[start + clamp(i - radius, length) * step];
                int in = src[start + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                blue += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : Math.min(index, length - 1);
    }
}
