/*
 * Produces a smaller, blurred copy of a picture for Glide. It runs box blurs over an int pixel
 * array and writes the result into a pooled bitmap. The ID string feeds both the disk cache key
 * and hashCode, and any two instances count as equal, so Glide can reuse cached results.
 */
package com.fenralia.app.assembly.views

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that blurs the picture: scaled down by SAMPLING, then three box-blur passes
 * of RADIUS each way (close to a Gaussian blur).
 */
class BlurTransformation(context: Context) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // With SAMPLING 4, a 1000×800 picture becomes 250×200. The floor of 1 keeps a tiny source
        // from producing a zero-length side.
        val w = maxOf(1, toTransform.width / SAMPLING)
        val h = maxOf(1, toTransform.height / SAMPLING)
        val small = Bitmap.createScaledBitmap(toTransform, w, h, true)
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        repeat(3) {
            // The first call walks rows of w pixels, 1 apart; the second walks columns of h
            // pixels, w apart.
            boxBlur(pixels, w, h, 1, w)
            boxBlur(pixels, h, w, w, 1)
        }
        val out = pool.get(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        // createScaledBitmap can return the input itself, which Glide still owns, so only a new
        // copy is recycled.
        if (small !== toTransform) small.recycle()
        return out
    }

    /** Averages each pixel with RADIUS neighbours along lines of n pixels (step apart; lines lineStep apart). */
    private fun boxBlur(px: IntArray, n: Int, lines: Int, step: Int, lineStep: Int) {
        val line = IntArray(n)
        for (l in 0 until lines) {
            val start = l * lineStep
            // The line is copied first, so each average reads this pass's unblurred values rather
            // than ones already written.
            for (i in 0 until n) line[i] = px[start + i * step]
            for (i in 0 until n) {
                var a = 0; var r = 0; var g = 0; var b = 0
                for (k in -RADIUS..RADIUS) {
                    // Neighbours past either end repeat the end pixel.
                    val c = line[(i + k).coerceIn(0, n - 1)]
                    // ushr keeps alpha from sign-extending, which shr would do for values of 128
                    // and above.
                    a += c ushr 24; r += c shr 16 and 0xFF; g += c shr 8 and 0xFF; b += c and 0xFF
                }
                // With RADIUS 8 each channel sum is divided by 17, rounding down.
                val d = 2 * RADIUS + 1
                px[start + i * step] = (a / d shl 24) or (r / d shl 16) or (g / d shl 8) or (b / d)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    override fun equals(other: Any?) = other is BlurTransformation

    override fun hashCode() = ID.hashCode()

    companion object {
        private const val ID = "com.fenralia.app.assembly.views.BlurTransformation.1"
        const val RADIUS = 8
        const val SAMPLING = 4
    }
}
