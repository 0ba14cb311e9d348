// Stand-in for the native face SDK (com.dravelin.FaceSDK): the last few raw frames of one action, oldest first.
package com.dravelin.FaceSDK;

import java.util.ArrayList;
import java.util.List;

public class FrameBuffer {
    private final int capacity;
    private final List<byte[]> frames = new ArrayList<>();

    public FrameBuffer(int capacity) {
        this.capacity = Math.max(1, capacity);
    }

    public synchronized void addFrame(byte[] data) {
        frames.add(data.clone());
        while (frames.size() > capacity) {
            frames.remove(0);
        }
    }

    public synchronized List<byte[]> getFrames() {
        return new ArrayList<>(frames);
    }

    public synchronized void clear() {
        frames.clear();
    }
}
