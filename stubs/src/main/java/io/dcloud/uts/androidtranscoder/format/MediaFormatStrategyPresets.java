// Stand-in for the video transcoder library's format presets (outside code, not in this tree): the
// 720p preset keeps its parameters, which the stand-in transcoder does not use.
package io.dcloud.uts.androidtranscoder.format;

public class MediaFormatStrategyPresets {
    public static MediaFormatStrategy createAndroid720pStrategy(int bitrateMbps, double audioScale) {
        return new MediaFormatStrategy() {
        };
    }
}
