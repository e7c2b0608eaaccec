/*
 * Wraps a bitmap with the screen density it should be sized for, and hands out its scaled size and
 * its pixels with red and blue swapped.
 */
package vn.tormerel.map4dsdk.annotations;

import android.graphics.Bitmap;

public final class MFBitmapDescriptor {

    private Bitmap bitmap;

    private int densityDpi;

    MFBitmapDescriptor(Bitmap bitmap, int densityDpi) {
        this.bitmap = bitmap;
        this.densityDpi = densityDpi;
    }

    public int getWidth() {
        // getScaledWidth rescales from the bitmap's density to densityDpi: a 10 px wide bitmap at
        // 160 dpi reports 30 at 480 dpi.
        return bitmap.getScaledWidth(densityDpi);
    }

    public int getHeight() {
        return bitmap.getScaledHeight(densityDpi);
    }

    public int[] getData() {
        int width = bitmap.getScaledWidth(densityDpi);
        int height = bitmap.getScaledHeight(densityDpi);
        int[] icon = new int[width * height];
        int[] iconFix = new int[width * height];
        bitmap.getPixels(icon, 0, width, 0, 0, width, height);
        // convert from ARGB to ABGR
        for (int i = 0; i < icon.length; i++) {
            int pix = icon[i];
            // Example: 0xFF112233 gives pb 0x11 and pr 0x330000; keeping alpha and green
            // (0xFF002200) yields 0xFF332211. The mask drops sign-extended bits from the shift.
            int pb = (pix >> 16) & 0xFF;
            int pr = (pix << 16) & 0xFF0000;
            iconFix[i] = (pix & 0xFF00FF00) | pr | pb;
        }
        return iconFix;
    }
}
