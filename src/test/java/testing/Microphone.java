package testing;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's microphone for MediaRecorder: what is recorded is SOUND, written to the recorder's
 * output file when it stops (Robolectric's recorder writes nothing). Use with
 * {@code @Config(shadows = Microphone.class)}.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    public static final byte[] SOUND = "#!AMR\n recorded voice".getBytes();

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(SOUND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
