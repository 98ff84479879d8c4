/*
 * Scanner screen that handles cancel, gallery-pick and show-QR-code buttons, and decodes a QR code
 * from a picked image. A gallery pick is started with request code 222. onActivityResult turns
 * that result into a Bitmap through the subclass's getBitmap, shrinks it to fit free native
 * memory, decodes it with ZXing limited to QR codes, and wraps the text as the "scanresult" extra.
 * onHandleDecode hands that intent to the subclass's onScanResult before the superclass sees it.
 */
package com.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Debug;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telvizo.client.libs.R;

import java.util.Hashtable;
import java.util.Vector;

public abstract class QRCodeActivity extends CaptureActivity {
    public void onClick(View view) {
        // Dispatches on the view id so subclasses can override or extend the int form.
        onClick(view.getId());
    }

    protected void onClick(int id) {
        if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_album) {
            // Request code 222 must match the check in onActivityResult, or the picked image is
            // never decoded.
            startActivityForResult(Intent.createChooser(
                    new Intent(
                            Intent.ACTION_PICK
                    ).setType("image/*"), ""), 222);
        } else if (id == R.id.tv_qr_code) {
            lookQrCode();
        }
    }

    public abstract void lookQrCode();

    protected abstract Bitmap getBitmap(Context context, Intent intent);

    protected abstract void onScanResult(Context context, Intent result);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and picks the user cancelled, fall through to CaptureActivity's
        // handling.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap mBitmap = getBitmap(this, data);
                // The hints restrict the reader to QR codes and set the text charset, which avoids
                // trying other barcode formats.
                Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
                hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码
                Vector<BarcodeFormat> vectors = new Vector<>(1);
                vectors.add(BarcodeFormat.QR_CODE);
                hints.put(DecodeHintType.POSSIBLE_FORMATS, vectors);
                LuminanceSource source = BitmapLuminanceSource.create(mBitmap);
                Binarizer binarizer = new HybridBinarizer(source);
                BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
                MultiFormatReader reader = new MultiFormatReader();
                reader.setHints(hints);
                // Throws NotFoundException when no QR code is found; the user is told so.
                Result result = reader.decodeWithState(binaryBitmap);
                // The bitmap is recycled only after a successful decode, since its pixels were
                // already copied into the luminance source.
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                playBeepSoundAndVibrate();
                Intent mData = new Intent();
                mData.putExtra("scanresult", result.getText());
                onHandleDecode(mData);
            } catch (NotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onHandleDecode(Intent data) {
        // The subclass sees the result first, then the superclass does its own handling of the
        // same intent.
        onScanResult(this, data);
        super.onHandleDecode(data);
    }

    /**
     * Feeds ZXing one byte per pixel by casting each packed ARGB int to byte, which keeps only its
     * lowest eight bits, the blue component.
     */
    static class BitmapLuminanceSource extends LuminanceSource {

        private final byte bitmapPixels[];

        private BitmapLuminanceSource(int width, int height, int pixels[]) {
            super(width, height);
            bitmapPixels = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                bitmapPixels[i] = (byte) pixels[i];

            }
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            // Pixels are stored row-major, so row y starts at y times width; for width 100, row 3
            // copies bytes 300 to 399.
            System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
            return row;
        }

        @Override
        public byte[] getMatrix() {
            // Hands out the internal array itself, not a copy.
            return bitmapPixels;
        }

        public static LuminanceSource create(Bitmap bitmap) {
            return createScale(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        }

        // Halves the size until the pixel count fits into the free native heap
        private static LuminanceSource createScale(Bitmap bitmap, int width, int height, boolean scale) {
            long nMax = Debug.getNativeHeapFreeSize();
            // The pixel count is compared with free native bytes: 4000 by 3000 gives 12,000,000,
            // so with 10,000,000 bytes free it retries at 2000 by 1500, which is 3,000,000.
            if (width * height > nMax) {
                return createScale(bitmap, width / 2, height / 2, true);
            }
            // The bitmap is resized only when at least one halving happened; otherwise the
            // original is read as is.
            if (scale) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            int[] pixels = new int[width * height];
            // A stride equal to width packs the rows back to back, the layout getRow relies on.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return new BitmapLuminanceSource(width, height, pixels);
        }
    }

}
