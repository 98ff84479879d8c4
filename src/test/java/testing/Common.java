package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ListView;

import com.beltetor.client.ym.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

/** Pictures, dialogs and web pages as the user and the system hand them to the common screens. */
public final class Common {
    private Common() {
    }

    /** A user of the backend with a complete profile and an avatar picture kept by its file host. */
    public static backend.User member(String name) throws Exception {
        backend.User u = Users.doctor(name);
        String id = "avatar" + u.id;
        synchronized (backend.Backend.shared().files) {
            backend.Backend.shared().files.data.put(id, java.nio.file.Files.readAllBytes(plainPicture().toPath()));
        }
        synchronized (Users.store()) {
            u.profile.addProperty("avatar", id);
        }
        return u;
    }

    /** A PNG file (as a camera or gallery would hold it) showing a QR code of the text. */
    public static File qrPicture(String text) throws Exception {
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        return picture(m.getWidth(), m.getHeight(), m);
    }

    /** A PNG file of a plain picture with no code in it. */
    public static File plainPicture() throws Exception {
        return picture(200, 120, null);
    }

    private static File picture(int w, int h, BitMatrix m) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, m != null && m.get(x, y) ? 0 : m == null ? 0x3366cc : 0xffffff);
            }
        }
        File f = File.createTempFile("picture", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Reads the QR code that a bitmap shows, as a phone's scanner would. */
    public static String readQr(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** Taps a row of the list dialog (ListDialog) that is showing. */
    public static void pickRow(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_dr_report);
        App.click(dialog.findViewById(R.id.btn_dau_title)); // waits out the app's double-click guard
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Calls a method of the object the app handed to addJavascriptInterface, as a page's script
     * would: only methods marked @JavascriptInterface are reachable from a page.
     */
    public static Object js(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                if (!m.isAnnotationPresent(JavascriptInterface.class)) {
                    throw new AssertionError(name + " is not reachable from the page");
                }
                m.setAccessible(true);
                Object result = m.invoke(bridge, args);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** The texts of a list's rows as the list's adapter builds them. */
    public static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            b.append(App.texts(row)).append('\n');
        }
        return b.toString();
    }
}
