// Stand-in for the video transcoder library's output-format strategy (outside code, not in this tree).
package io.dcloud.uts.androidtranscoder.format;

public interface MediaFormatStrategy {
}
