/*
 * Holds the settings and run state of a live detection flow as static fields, so there is one
 * shared copy no matter how many Config objects exist. Defaults come from the field initializers,
 * and ConfigParser later overwrites a few of them from an XML asset. Some accessors are static and
 * some are instance methods, but both kinds read and write the same static fields. A value set
 * through any instance is therefore seen by the static getters and by every other instance. No
 * setter checks ranges or nulls.
 */
package app.config;

/**
 * Has only the implicit no-argument constructor. An instance is needed only to reach the instance
 * accessors, and any instance will do because it holds no state of its own.
 */
public class Config {

    private static int detectType = 1;
    private static int sampleRate = 5;
    private static int maxDuration = 100;
    private static boolean testMode = false;
    /**
     * Has no initializer, so it is null until setCustomText runs. The same holds for userId,
     * licenseKey, cameraId, sessionId, randomMode and soundPath, so their getters can return null.
     */
    private static String customText;

    private static String userId;
    private static String licenseKey;
    private static String sdkVersion = "4";
    private static String sdkLabel = "内部专用";

    /**
     * The setters keep the caller's array and the getters hand back that same array, with no copy
     * on either side. A change made to the array through any holder is seen by every reader. All
     * three start null.
     */
    private static byte[] imageBytes;
    private static byte[] thumbnailBytes;
    private static byte[] audioData;

    /**
     * Public as well as wrapped by isTestPassed and setTestPassed, so other code can also assign
     * it directly. Every route touches this one field.
     */
    public static boolean testPassed = false;

    // Fixed switches
    public static final boolean SWITCH_OFF = false;
    /**
     * This and the other SWITCH_ constants are static final booleans with constant values, so
     * javac copies them into each class that reads them. Editing one here reaches those classes
     * only after they are recompiled. None of them has a setter.
     */
    public static final boolean SWITCH_OFF_2 = false;
    public static final boolean SWITCH_ON = true;
    public static final boolean SWITCH_ON_2 = true;
    public static final boolean SWITCH_ON_3 = true;
    public static final boolean SWITCH_ON_4 = true;
    public static final boolean SWITCH_ON_5 = true;
    public static final boolean SWITCH_ON_6 = true;
    public static final boolean SWITCH_OFF_3 = false;

    /**
     * These five flags start true. antiSpoof has a static setter, while the other four are changed
     * only through instance setters.
     */
    private static boolean autoStart = true;
    private static boolean faceCheckEnabled = true;
    private static boolean antiSpoof = true;
    private static boolean randomable = true;
    private static boolean shuffled = true;

    private static int sampleCount = 3;
    private static int retryCount = 2;
    private static int maxActions = 5;
    /**
     * stopped and finished start false and change only through their instance setters. Nothing in
     * this class resets them, so a later run sees whatever an earlier one left.
     */
    private static boolean stopped = false;
    private static boolean finished = false;
    private static String randomMode;
    /**
     * Default text is 012. ConfigParser replaces it with the raw text of an actions element, with
     * no check of its characters or length.
     */
    private static String actionSequence = "012";

    private static boolean eyeEnabled = true;
    private static boolean nodEnabled = true;
    /**
     * All ten delays default to 20, and each has its own instance getter and setter. They share no
     * logic, so changing one leaves the others as they were.
     */
    private static int nodDelay = 20;
    private static int blinkDelay = 20;
    private static int gazeDelay = 20;
    private static int openMouthDelay = 20;
    private static int greatDelay = 20;
    private static int leftDelay = 20;
    private static int rightDelay = 20;
    private static int takeOffDelay = 20;
    private static int layoutDelay = 20;
    private static int tryAgainDelay = 20;
    private static boolean logEnabled = true;
    private static boolean debugMode = false;

    /**
     * Held as text with the default -1. ConfigParser stores the selectActionsNum element here
     * unparsed, so it stays a String and neither this class nor the parser converts it.
     */
    private static String selectedActions = "-1";
    /**
     * Defaults to 8. ConfigParser sets it from singleActionDectTime through Integer.parseInt, so
     * non-numeric text there never reaches this field.
     */
    private static int actionDetectTime = 8;
    private static String actionCodes = "124";
    private static int timeoutMs = 100;

    private static String cameraId;
    private static String sessionId;
    /**
     * recording and busy have no initializer and so start false. recording has a static setter,
     * while busy has only an instance one.
     */
    private static boolean recording;
    private static boolean busy;
    /**
     * audioEnabled has a getter but no setter, so it stays true. soundEnabled is filled by
     * ConfigParser from the openSound element.
     */
    private static boolean audioEnabled = true;
    private static boolean soundEnabled = true;
    private static boolean mouthEnabled = true;
    private static String soundPath;

    /**
     * Detection tuning values, which the setters store without bounds, so a zero or negative value
     * passes through to whatever reads them. threshold, borderWidth, scaleFactor and
     * thresholdRatio have static setters. gazeRange, eyeThreshold, mouthThreshold, greatCount,
     * nodAngle, leftAngle and maxAngle are set through instance methods.
     */
    private static float threshold = 200.0f;
    private static float borderWidth = 30.0f;
    private static int gazeRange = 20;
    private static float scaleFactor = 0.3f;
    private static float thresholdRatio = 0.4f;
    private static int eyeThreshold = 20;
    private static int mouthThreshold = 10;
    private static int greatCount = 3;
    private static int nodAngle = 60;
    private static int leftAngle = 80;
    private static int maxAngle = 120;

    public static int getMouthThreshold() {
        return mouthThreshold;
    }

    public static int getNodAngle() {
        return nodAngle;
    }

    public static int getMaxActions() {
        return maxActions;
    }

    public static String getSelectedActions() {
        return selectedActions;
    }

    public static int getActionDetectTime() {
        return actionDetectTime;
    }

    public static float getThreshold() {
        return threshold;
    }

    public static void setSampleCount(int sampleCount) {
        Config.sampleCount = sampleCount;
    }

    public static float getBorderWidth() {
        return borderWidth;
    }

    public static int getSampleRate() {
        return sampleRate;
    }

    public static float getThresholdRatio() {
        return thresholdRatio;
    }

    public static float getScaleFactor() {
        return scaleFactor;
    }

    public static String getActionCodes() {
        return actionCodes;
    }

    public static int getMaxAngle() {
        return maxAngle;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getSdkLabel() {
        return sdkLabel;
    }

    public static boolean isTestPassed() {
        return testPassed;
    }

    public static boolean isFaceCheckEnabled() {
        return faceCheckEnabled;
    }

    public static boolean isStopped() {
        return stopped;
    }

    public static boolean isRecording() {
        return recording;
    }

    /**
     * Static, and called by ConfigParser with Boolean.parseBoolean of the openSound element's
     * text.
     */
    public static void setSoundEnabled(boolean soundEnabled) {
        Config.soundEnabled = soundEnabled;
    }

    public static boolean isAudioEnabled() {
        return audioEnabled;
    }

    public static boolean isEyeEnabled() {
        return eyeEnabled;
    }

    public static String getActionSequence() {
        return actionSequence;
    }

    public static boolean isMouthEnabled() {
        return mouthEnabled;
    }

    public static int getMinDuration() {
        return minDuration;
    }

    /**
     * Declared below its getter, which Java allows. The initializer still runs with the other
     * static initializers when the class loads, so getMinDuration returns 100 until setMinDuration
     * runs. maxDuration also starts at 100, and no setter keeps the two in order.
     */
    private static int minDuration = 100;

    public static boolean isBusy() {
        return busy;
    }

    public static String getSoundPath() {
        return soundPath;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static int getTimeoutMs() {
        return timeoutMs;
    }

    public static boolean isNodEnabled() {
        return nodEnabled;
    }

    public static void setAntiSpoof(boolean antiSpoof) {
        Config.antiSpoof = antiSpoof;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setSelectedActions(String selectedActions) {
        Config.selectedActions = selectedActions;
    }

    public static int getMaxDuration() {
        return maxDuration;
    }

    public static boolean isShuffled() {
        return shuffled;
    }

    public static boolean isRandomable() {
        return randomable;
    }

    public static void setActionDetectTime(int actionDetectTime) {
        Config.actionDetectTime = actionDetectTime;
    }

    public static boolean isAntiSpoof() {
        return antiSpoof;
    }

    public static void setThreshold(float threshold) {
        Config.threshold = threshold;
    }

    public static void setBorderWidth(float borderWidth) {
        Config.borderWidth = borderWidth;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setSampleRate(int sampleRate) {
        Config.sampleRate = sampleRate;
    }

    public static int getGazeRange() {
        return gazeRange;
    }

    public static void setTestPassed(boolean testPassed) {
        Config.testPassed = testPassed;
    }

    public static void setThresholdRatio(float f) {
        thresholdRatio = f;
    }

    public static void setScaleFactor(float scaleFactor) {
        Config.scaleFactor = scaleFactor;
    }

    public static int getLeftAngle() {
        return leftAngle;
    }

    public static void setSoundPath(String soundPath) {
        Config.soundPath = soundPath;
    }

    public static int getSampleCount() {
        return sampleCount;
    }

    public static void setRecording(boolean recording) {
        Config.recording = recording;
    }

    public static int getGreatCount() {
        return greatCount;
    }

    /**
     * From here on the accessors are instance methods, yet each one reads or writes a static
     * field. In a setter, this.field = value updates the single shared value exactly as
     * Config.field = value would. So calling it on a throwaway Config, as ConfigParser does, still
     * takes effect.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setGazeRange(int gazeRange) {
        this.gazeRange = gazeRange;
    }

    public void setEyeEnabled(boolean eyeEnabled) {
        this.eyeEnabled = eyeEnabled;
    }

    public String getUserId() {
        return userId;
    }

    public void setEyeThreshold(int eyeThreshold) {
        this.eyeThreshold = eyeThreshold;
    }

    public void setGreatDelay(int greatDelay) {
        this.greatDelay = greatDelay;
    }

    public void setLeftAngle(int leftAngle) {
        this.leftAngle = leftAngle;
    }

    public int getDetectType() {
        return detectType;
    }

    public void setBlinkDelay(int blinkDelay) {
        this.blinkDelay = blinkDelay;
    }

    public void setLayoutDelay(int layoutDelay) {
        this.layoutDelay = layoutDelay;
    }

    public void setGazeDelay(int gazeDelay) {
        this.gazeDelay = gazeDelay;
    }

    public void setRightDelay(int rightDelay) {
        this.rightDelay = rightDelay;
    }

    public void setLeftDelay(int leftDelay) {
        this.leftDelay = leftDelay;
    }

    public void setNodDelay(int nodDelay) {
        this.nodDelay = nodDelay;
    }

    public void setTryAgainDelay(int tryAgainDelay) {
        this.tryAgainDelay = tryAgainDelay;
    }

    public void setOpenMouthDelay(int openMouthDelay) {
        this.openMouthDelay = openMouthDelay;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setTakeOffDelay(int takeOffDelay) {
        this.takeOffDelay = takeOffDelay;
    }

    public String getRandomMode() {
        return randomMode;
    }

    public void setMouthEnabled(boolean mouthEnabled) {
        this.mouthEnabled = mouthEnabled;
    }

    public void setGreatCount(int greatCount) {
        this.greatCount = greatCount;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setNodEnabled(boolean nodEnabled) {
        this.nodEnabled = nodEnabled;
    }

    public void setMouthThreshold(int mouthThreshold) {
        this.mouthThreshold = mouthThreshold;
    }

    public void setShuffled(boolean shuffled) {
        this.shuffled = shuffled;
    }

    public void setNodAngle(int nodAngle) {
        this.nodAngle = nodAngle;
    }

    /**
     * ConfigParser passes Boolean.parseBoolean of the isRandomable element. That yields true only
     * for the text true in any letter case, so TRUE stores true while yes or 1 stores false.
     */
    public void setRandomable(boolean randomable) {
        this.randomable = randomable;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMaxActions(int maxActions) {
        this.maxActions = maxActions;
    }

    public String getCustomText() {
        return customText;
    }

    public void setDetectType(int detectType) {
        this.detectType = detectType;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setAutoStart(boolean autoStartVideo) {
        this.autoStart = autoStartVideo;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getEyeThreshold() {
        return eyeThreshold;
    }

    public void setActionSequence(String actionSequence) {
        this.actionSequence = actionSequence;
    }

    public int getGreatDelay() {
        return greatDelay;
    }

    public void setMinDuration(int duration) {
        this.minDuration = duration;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setFaceCheckEnabled(boolean enabled) {
        this.faceCheckEnabled = enabled;
    }

    public void setActionCodes(String codes) {
        this.actionCodes = codes;
    }

    public int getBlinkDelay() {
        return blinkDelay;
    }

    public void setMaxAngle(int maxAngle) {
        this.maxAngle = maxAngle;
    }

    public int getLayoutDelay() {
        return layoutDelay;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setRandomMode(String randomMode) {
        this.randomMode = randomMode;
    }

    public int getGazeDelay() {
        return gazeDelay;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getRightDelay() {
        return rightDelay;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public void setSdkLabel(String sdkLabel) {
        this.sdkLabel = sdkLabel;
    }

    public int getLeftDelay() {
        return leftDelay;
    }

    /**
     * Filled by ConfigParser from the isWaterable element. Any text other than true, ignoring
     * case, stores false.
     */
    public void setTestMode(boolean isTest) {
        this.testMode = isTest;
    }

    public int getNodDelay() {
        return nodDelay;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public int getTryAgainDelay() {
        return tryAgainDelay;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public int getOpenMouthDelay() {
        return openMouthDelay;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public int getTakeOffDelay() {
        return takeOffDelay;
    }

    public void setThumbnailBytes(byte[] firstImageBytes) {
        this.thumbnailBytes = firstImageBytes;
    }

    public void setAudioData(byte[] audioBytes) {
        this.audioData = audioBytes;
    }
}
