// Stand-in for the video transcoder library (outside code, not in this tree). Transcoding is not
// available here, so every request ends in onTranscodeFailed and callers keep the original video.
package io.dcloud.uts.androidtranscoder;

import java.io.FileDescriptor;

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
        listener.onTranscodeFailed(new UnsupportedOperationException("video transcoding is not available"));
    }
}
