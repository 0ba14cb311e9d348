/*
 * Holds one detection outcome in five mutable fields with plain accessors: whether it completed
 * and passed, image bytes, a score and a message.
 */
package app.config;

public class DetectResult {
    private boolean completed;
    private boolean passed;
    /**
     * Stored by reference with no copy. A new DetectResult has null imageData and message, false
     * flags and a score of 0.0.
     */
    private byte[] imageData;
    private float score;
    private String message;

    public String getMessage() {
        return message;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public float getScore() {
        return score;
    }

    public boolean isPassed() {
        return passed;
    }
    public boolean isCompleted() {
        return completed;
    }

    public void setMessage(String s) {
        this.message = s;
    }

    public void setImageData(byte[] bytes) {
        this.imageData = bytes;
    }

    public void setPassed(boolean b) {
        this.passed = b;
    }

    public void setCompleted(boolean b) {
        this.completed = b;
    }

    public void setScore(float f) {
        this.score = f;
    }
}
