// Stand-in for the video SDK's local audio stats (not here): the microphone's input level.
package com.taldato.bailingvideo.stats.report;

public class LocalAudioStats {
    public String inputLevel;
}
