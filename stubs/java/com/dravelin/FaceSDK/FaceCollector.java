// Stand-in for the native face SDK (com.dravelin.FaceSDK): keeps the best face frames (by quality), at most capacity of them.
package com.dravelin.FaceSDK;

import java.util.Map;
import java.util.TreeMap;

public class FaceCollector {
    private final int capacity;
    private final TreeMap<FaceFrame, byte[]> frames = new TreeMap<>((a, b) -> {
        int byQuality = Integer.compare(b.getQuality(), a.getQuality());
        return byQuality != 0 ? byQuality : Long.compare(a.getTime(), b.getTime());
    });

    public FaceCollector(int capacity) {
        this.capacity = Math.max(1, capacity);
    }

    public synchronized void addFrame(FaceFrame frame, byte[] data) {
        frames.put(frame, data.clone());
        while (frames.size() > capacity) {
            frames.pollLastEntry();
        }
    }

    /** Best first. */
    public synchronized Map<FaceFrame, byte[]> getFrames() {
        return new TreeMap<>(frames);
    }

    public synchronized void clear() {
        frames.clear();
    }
}
