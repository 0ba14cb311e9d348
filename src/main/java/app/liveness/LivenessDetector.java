/*
 * Runs face liveness detection on camera frames through a native engine. init sizes two frame
 * buffers and sets up the engine channel. Each detect call copies the frame into one of the two
 * buffers in turn, reports what the previous round left behind, and starts worker threads. On the
 * first frame one mode 1 thread runs on the new buffer; after that a second, mode 2 thread also
 * runs on the other buffer. Workers write shared fields that the next detect call reads after
 * joining them, and applyMethod restarts that cycle.
 */
package app.liveness;

import android.content.Context;
import android.graphics.PointF;

import com.dravelin.FaceSDK.FaceLiveDetect;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.LiveDetect;

import java.nio.ByteBuffer;

public class LivenessDetector {

    /**
     * Indexed by getMessage; any index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
     */
    public static  final String[] messages={"请靠近","请远离","检测通过","检测未通过","检测异常","无人脸","无眼睛","请点头","多人脸","请摇头","请凝视屏幕","3D检测通过","3D检测异常" };
    public static class LiveResult {
        public int elapsed;
        public int resultCode;
        public LiveDetect.THIDMovementLiveState liveState;
        public boolean finished;
        public int actionResult;
        public int liveResult;
    }

    private final String tag="FaceLiveDetectSDK";
    public static class FrameParams{
        public int width=640;
        public int height=480;
        public int cropWidth=80;
        public int cropHeight=100;
        public int sampleRate;
        public float borderWidth;
    };

    /**
     * Set by detect and cleared at the end of each worker's run; while it is true, detect drops
     * incoming frames.
     */
    boolean busy;

    private int frameWidth=0;
    private int frameHeight=0;
    /**
     * Both buffers hold one frame plus 4 bytes, and the first extra byte carries a frame tag
     * written in detect.
     */
    private byte[] frameBuffer=null;

    private byte[] swapBuffer=null;
    private DetectThread[] threads=new DetectThread[2];


    private int timeoutMillis;
    private int nodCount;
    private int frameSize=0;
    private int frameIndex=0;
    int threadCount=0;
    LiveDetect detector=new LiveDetect();

    int status=0;
    LiveDetect.b_2[] regions=new LiveDetect.b_2[20];
    float[] scores=new float[2];
    LiveDetect.THIDMovementType movementType=LiveDetect.THIDMovementType.KeepStill ;
    LiveDetect.THIDMovementLiveState[] liveStates=new LiveDetect.THIDMovementLiveState[2];
    /**
     * results[0] holds the face count from the last mode 0 or 1 pass.
     */
    private int []  results=new int[1];
    float lastScore=-1;
    int frameCounter=0;
    int faceCount=0;
    int elapsed=0;
    int liveState=0;
    int resultCode=0;
    private LiveDetect.THIDMovementLiveState liveResult=LiveDetect.THIDMovementLiveState.NoError;
    private int maxFaces=10;
    private PointF[] facePoints=new PointF[maxFaces];

    private FaceDetect.b_2[] faceInfos=new FaceDetect.b_2[maxFaces];
    Context context;
    private boolean finished=false;

    public LivenessDetector(){

    }

    /**
     * Waits for workers from the previous round, so the shared fields read afterwards hold their
     * final values.
     */
    private void joinThreads(){
        for(int i=0;i<threadCount;i++){
            if(threads[i]!=null && threads[i].isAlive()){
                try {
                    threads[i].join();
                    threads[i]=null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class DetectThread extends Thread{
        /**
         * The native call f reads the mode, the value 3 and the movement ordinal from resultBuffer
         * and overwrites it with results; a nonzero return skips all parsing.
         */
        int detectFrame(byte[] frame,int frameWidth, int frameHeight,int maxFaces,int[] results,FaceDetect.b_2[] faceInfos, PointF[] eyePositions){
            resultBuffer[0]=mode;
            resultBuffer[1]=3;
            resultBuffer[2]=movementType.ordinal();
            int res=FaceLiveDetect.f(frame, resultBuffer);
            if(res!=0){
                return res;
            }

            if(mode==0 || 1==mode){
                results[0]=resultBuffer[2];

                // Each face takes 6 ints from index 3: face 0 reads [3..6], face 1 reads [9..12].
                for(int ii=0;ii<results[0];ii++){
                    if(faceInfos!=null){
                        // a and c are stored as frameWidth minus the reported values, while b and
                        // d are copied unchanged.
                        faceInfos[ii].a=frameWidth-resultBuffer[6*ii+5];
                        faceInfos[ii].b=resultBuffer[6*ii+4];
                        faceInfos[ii].c=frameWidth-resultBuffer[6*ii+3];
                        faceInfos[ii].d=resultBuffer[6*ii+6];
                    }
                }
            }

            if(mode==0 || 2==mode){

                // In mode 2, slots 0 to 2 carry result code, elapsed seconds and live state.
                resultCode = resultBuffer[0];
                elapsed = resultBuffer[1];
                liveState=resultBuffer[2];
                liveResult=LiveDetect.THIDMovementLiveState.NotLive;
                if(elapsed==LiveDetect.THIDMovementLiveState.BadColor.ordinal() && !android.os.Build.MODEL.replaceAll(" ","").equalsIgnoreCase("Nexus5")){
                    // BadColor is treated as a failure on every model except Nexus 5
                    resultCode=4;
                    liveState=elapsed;

                }
                // Passing code 2 during shake or nod is counted, and every second pass runs a 3D
                // check, so nodCount goes 1, 2, then back to 0.
                if (2 == resultCode) {
                    if (  (movementType==LiveDetect.THIDMovementType.ShakeHead || movementType==LiveDetect.THIDMovementType.NodHead)) {
                        nodCount++;
                        if (nodCount >=2 ) {
                            nodCount = 0;
                            for (int jj = 0; jj < 1; jj++) {
                                resultBuffer[0]=mode;
                                resultBuffer[1]=6;
                                resultBuffer[2]=movementType.ordinal();

                                res=FaceLiveDetect.f(frame, resultBuffer);
                                // The 3D check reports its state in slot 3, which must be a valid
                                // ordinal.
                                liveResult=LiveDetect.THIDMovementLiveState.values()[resultBuffer[3]];
                                // Bad3DStructure becomes failure code 4, and IsLive keeps code 2.
                                if (liveResult== LiveDetect.THIDMovementLiveState.Bad3DStructure) {
                                    resultCode = 4;
                                    liveState=LiveDetect.THIDMovementLiveState.Bad3DStructure.ordinal() ;
                                    break;
                                } else if (liveResult == LiveDetect.THIDMovementLiveState.IsLive) {
                                    break;
                                }
                                // Any other state is reset to NoError, which the check after the
                                // loop turns into a Bad3DStructure failure.
                                liveResult = LiveDetect.THIDMovementLiveState.NoError;

                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (LiveDetect.THIDMovementLiveState.NoError == liveResult) {
                                resultCode = 4;
                                liveState=LiveDetect.THIDMovementLiveState.Bad3DStructure.ordinal() ;
                            }
                        }
                    }
                }
            }
            return res;
        }
        /**
         * Each worker owns its 34-int exchange buffer, so concurrent native calls never share it.
         */
        int[]  resultBuffer=new int[34];
        private int mode=0;
        private byte[] frame=null;
        public void setFrame(byte[] data,int mode){
            this.frame=data;
            this.mode=mode;
        }
        /**
         * Threads with no frame only clear busy.
         */
        public void run(){
            if(this.frame!=null) {
                this.detectFrame(this.frame,frameWidth,frameHeight,maxFaces,results,faceInfos,facePoints);
                // For example, elapsed 3 gives 3000 ms.
                timeoutMillis=elapsed*1000;
                // Codes 2 and 11 end the run, and detect reports that through finished.
                if (2==resultCode || 11==resultCode) {
                    finished=true;
                }
            }
            busy=false;
        };
    }
    /**
     * Runs engine setup, channel setup and method selection in that order, and do-while(false)
     * stops at the first nonzero result and returns it.
     */
    public int init(Context ctx,FrameParams frameParams,int[]method) {
        this.context = ctx;
        this.frameWidth=frameParams.width;
        this.frameHeight=frameParams.height;
        // Holds a 12-bit-per-pixel frame, so 640x480 gives 460800 bytes.
        this.frameSize = this.frameWidth * this.frameHeight * 3 / 2;
        this.frameBuffer=new byte[this.frameSize + 4];
        this.swapBuffer=new byte[this.frameSize + 4];

        int res=0;

        int[] param = {640,480,80,100};
        param[0]=frameWidth;
        param[1]=frameHeight;
        param[2]=frameParams.cropWidth;
        param[3]=frameParams.cropHeight;
        // These locals go only to the engine and leave the maxFaces field untouched.
        int maxFaces=1;
        int timeoutSeconds=80;

        for(int i=0;i<regions.length;i++){
            regions[i]=new LiveDetect.b_2();
        }
        do {
            res = FaceLiveDetect.e(maxFaces, timeoutSeconds, param);

            if(0!=res){
                break;
            }
            res=FaceLiveDetect.THIDInitLiveDetectChannel(0,param);
            if(0!=res){
                break;
            }
            // method[0] must be a valid movement-type ordinal.
            movementType=LiveDetect.THIDMovementType.values()[method[0]];
            res=FaceLiveDetect.THIDSetMethod(0,method,method.length);
        }while(false);

        return res;
    }

    /**
     * Resetting frameIndex makes the next detect call act as a first frame, with one thread and no
     * status copy; the fields reset even when the engine returns an error.
     */
    public  int applyMethod(int[] method){
        int  res=FaceLiveDetect.THIDSetMethod(0,method,method.length);
        this.movementType=LiveDetect.THIDMovementType.values()[method[0]];
        this.finished=false;
        this.resultCode=0;
        this.frameIndex=0;
        return res;
    }


    /**
     * Hands the engine its detection parameters: action, timeout ms, max and min duration, max angle
     * and a spare slot.
     */
    public int setParams(int[] params){
        return FaceLiveDetect.THIDSetParams(0,params,params.length);
    }

    /**
     * Changes only the local movement type, with no engine call.
     */
    public  int setMovementType(int[] movementType){
        this.movementType=LiveDetect.THIDMovementType.values()[movementType[0]];
        return 0;
    }

    public int getVersion() {
        return FaceLiveDetect.g();
    }

    /**
     * frame needs at least frameSize bytes, or the copy throws BufferUnderflowException. faceInfos
     * must hold a non-null entry for every face detected.
     */
    public void detect(byte[] frame,LiveResult status,FaceDetect.b_2[] faceInfos,PointF[] eyePositions){

        this.faceInfos=faceInfos;
        this.facePoints=eyePositions;
        if(!busy) {
            final byte[][] frames={this.frameBuffer,this.swapBuffer};
            busy=true;
            ByteBuffer ubf = ByteBuffer.wrap(frame);
            joinThreads();
            // The first frame leaves status untouched, since no round has finished yet.
            if(this.frameIndex>0){
                status.finished=this.finished;
                status.resultCode=this.resultCode;
                status.liveState=LiveDetect.THIDMovementLiveState.values()[this.liveState];
                status.liveResult=this.results[0];
                status.actionResult =this.liveResult.ordinal();
                status.elapsed = this.elapsed;
            }
            ubf.get(frames[this.frameIndex % 2], 0, this.frameSize);
            // The tag cycles 0 to 99, so frame 123 is tagged 23.
            frames[this.frameIndex % 2][this.frameSize + 0] = (byte)(this.frameIndex % 100);
            this.threadCount=2;
            for(int i=0;i<threadCount;i++){
                threads[i]=new DetectThread();
                // i = 0 gives mode 1 on the new buffer, and i = 1 gives mode 2 on the other
                // buffer, which holds the previous frame.
                threads[i].setFrame(frames[(this.frameIndex+i)%2],i+threadCount-1);
                threads[i].start();
                // On the first frame the other buffer is still empty, so only the mode 1 thread
                // starts.
                if(this.frameIndex==0) {
                    break;
                }
            }
            this.frameIndex++;

        }

    }


    /**
     * Maps engine status codes to the prompt texts in messages.
     */
    public String getMessage(int messageType){
        return this.messages[messageType];
    }



}
