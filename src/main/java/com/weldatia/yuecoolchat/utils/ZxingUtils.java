/*
 * Turns text into a QR code bitmap. The ZXing writer produces a module matrix using UTF-8, high
 * error correction and a one-module margin, and that matrix is copied pixel by pixel into an ARGB
 * bitmap. The logo overload then draws a scaled logo over the centre of that bitmap.
 */
package com.weldatia.yuecoolchat.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes (ZXing) as bitmaps, optionally with a logo in the middle.
 */
public class ZxingUtils {

    private static final int DEFAULT_SIZE = 500;

    public static Bitmap createQRCode(String text) {
        return createQRCode(text, DEFAULT_SIZE, DEFAULT_SIZE);
    }

    public static Bitmap createQRCode(String text, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // high correction so a logo over the middle still reads
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // An encoding failure surfaces as an unchecked IllegalArgumentException that wraps the
            // WriterException.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException("cannot encode QR code", e);
        }
        // The bitmap takes the matrix's dimensions. The logo overload also reads these back rather
        // than relying on size.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** A size by size QR code with logo drawn over its middle fifth. */
    public static Bitmap createQRCode(String text, int size, Bitmap logo) {
        Bitmap qr = createQRCode(text, size, size);
        if (logo == null) {
            return qr;
        }
        // Example: size 500 gives a 100-pixel square logo at left and top 200 when the code is 500
        // wide. The logo is stretched to fill that square.
        int logoSize = size / 5;
        int left = (qr.getWidth() - logoSize) / 2;
        int top = (qr.getHeight() - logoSize) / 2;
        new Canvas(qr).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        return qr;
    }
}
