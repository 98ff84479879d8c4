package testing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures a user picks from the gallery. */
public final class Pictures {
    private Pictures() {
    }

    /** A small picture in the app's files, as the gallery hands it over (a file: Uri). */
    public static Uri pick() {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick" + System.nanoTime() + ".png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return Uri.fromFile(f);
    }

    /**
     * Robolectric's ImageDecoder cannot read a picture from a file descriptor, which
     * ImageView.setImageURI uses for a file: Uri; this decodes the file with BitmapFactory instead.
     */
    @Implements(ImageView.class)
    public static class FileImages extends ShadowView {
        @Implementation
        protected Drawable getDrawableFromUri(Uri uri) {
            return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), BitmapFactory.decodeFile(uri.getPath()));
        }
    }
}
