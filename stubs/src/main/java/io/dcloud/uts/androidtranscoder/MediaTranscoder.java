// Stand-in for the video transcoder library (outside code, not in this tree). No video encoder is
// available here, so a request writes the video out unchanged and reports it completed.
package io.dcloud.uts.androidtranscoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import io.dcloud.uts.androidtranscoder.format.MediaFormatStrategy;

public class MediaTranscoder {
    private static final MediaTranscoder INSTANCE = new MediaTranscoder();

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    public static MediaTranscoder getInstance() {
        return INSTANCE;
    }

    public void transcodeVideo(FileDescriptor inFileDescriptor, String outPath, MediaFormatStrategy outFormatStrategy, Listener listener) {
        // The input descriptor stays the caller's to close.
        FileInputStream in = new FileInputStream(inFileDescriptor);
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            listener.onTranscodeFailed(e);
            return;
        }
        listener.onTranscodeCompleted();
    }
}
