/*
 * Defines a fixed table of named video sizes as shared constants, each holding a label, a width
 * and a height given once at construction. fromCode turns an integer code into one of these
 * constants through a chain of comparisons. It returns null when no test matches. equals and
 * hashCode look only at width and height, so two formats with the same size count as the same
 * value whatever their labels. toString is the only place the label is read.
 */
package com.valvirex.module.call.camera;

public class VideoFormat {


	/**
	 * UNKNOWN and EXTENDED_RES are both 0 by 0, so equals treats them as the same format and both
	 * hash to 0.
	 */
	public static final	VideoFormat	UNKNOWN					= new VideoFormat("UNKNOW" , 	0   	, 0);
	public static final	VideoFormat	SQCIF					= new VideoFormat("MPCEX_FORMAT_SQCIF" , 	128   	, 96);
	public static final	VideoFormat	QCIF					= new VideoFormat("MPCEX_FORMAT_QCIF" , 	176   	, 144);
	/**
	 * Several entries share a size and therefore compare equal: SIF and NTSC_DIV_4 (352 by 240),
	 * NTSC and SIF_4 (704 by 480), SIF_2 and RES_704_240, and CIF_2 and RES_704_288.
	 */
	public static final	VideoFormat	SIF						= new VideoFormat("MPCEX_FORMAT_SIF" , 		352   	, 240);
	public static final	VideoFormat	CIF						= new VideoFormat("MPCEX_FORMAT_CIF" , 		352   	, 288);
	public static final	VideoFormat	SIF_2					= new VideoFormat("MPCEX_FORMAT_SIF_2" , 	704   	, 240);
	public static final	VideoFormat	CIF_2					= new VideoFormat("MPCEX_FORMAT_CIF_2" , 	704   	, 288);
	public static final	VideoFormat	VGA_DIV_4				= new VideoFormat("MPCEX_FORMAT_VGA_DIV_4" , 	320   	, 240);
	public static final	VideoFormat	NTSC_DIV_4				= new VideoFormat("MPCEX_FORMAT_NTSC_DIV_4" , 	352   	, 240);
	public static final	VideoFormat	VGA						= new VideoFormat("MPCEX_FORMAT_VGA" , 		640   	, 480);
	public static final	VideoFormat	NTSC					= new VideoFormat("MPCEX_FORMAT_NTSC" , 	704   	, 480);
	public static final	VideoFormat	SIF_4					= new VideoFormat("MPCEX_FORMAT_SIF_4" , 	704   	, 480);
	public static final	VideoFormat	CIF_4					= new VideoFormat("MPCEX_FORMAT_CIF_4" , 	704   	, 576);
	public static final	VideoFormat	CIF_16					= new VideoFormat("MPCEX_FORMAT_CIF_16" , 	1408   	, 1152);
	public static final	VideoFormat	SVGA					= new VideoFormat("MPCEX_FORMAT_SVGA" , 	800   	, 600);
	public static final	VideoFormat	SVGA_DIV_4				= new VideoFormat("MPCEX_FORMAT_SVGA_DIV_4" , 	400   	, 300);
	public static final	VideoFormat	XGA						= new VideoFormat("MPCEX_FORMAT_XGA" , 		1024   	, 768);
	public static final	VideoFormat	XGA_DIV_4				= new VideoFormat("MPCEX_FORMAT_XGA_DIV_4" , 	512   	, 384);
	public static final	VideoFormat	XGA_DIV_16				= new VideoFormat("MPCEX_FORMAT_XGA_DIV_16" , 	256   	, 192);
	public static final	VideoFormat	HHRVGA					= new VideoFormat("MPCEX_FORMAT_HHRVGA" , 	320   	, 480);
	public static final	VideoFormat	VRCIF					= new VideoFormat("MPCEX_FORMAT_2_VRCIF" , 	352   	, 576);
	public static final	VideoFormat	VRSIF					= new VideoFormat("MPCEX_FORMAT_2_VRSIF" , 	352   	, 480);
	public static final	VideoFormat	RES_1280_720_P			= new VideoFormat("MPCEX_FORMAT_1280_720_P" , 		1280   	, 720);
	public static final	VideoFormat	SXGA					= new VideoFormat("MPCEX_FORMAT_SXGA" , 	1280   	, 1024);
	public static final	VideoFormat	RES_512_288				= new VideoFormat("MPCEX_FORMAT_512_288" , 	512   	, 288);
	public static final	VideoFormat	RES_672_384				= new VideoFormat("MPCEX_FORMAT_672_384" , 	672   	, 384);
	public static final	VideoFormat	RES_768_448				= new VideoFormat("MPCEX_FORMAT_768_448" , 	768   	, 448);
	public static final	VideoFormat	RES_848_480				= new VideoFormat("MPCEX_FORMAT_848_480" , 	848   	, 480);
	public static final	VideoFormat	RES_1024_576			= new VideoFormat("MPCEX_FORMAT_1024_576" , 	1024   	, 576);
	public static final	VideoFormat	RES_704_240				= new VideoFormat("MPCEX_FORMAT_704_240" , 	704   	, 240);
	public static final	VideoFormat	RES_704_288				= new VideoFormat("MPCEX_FORMAT_704_288" , 	704   	, 288);
	public static final	VideoFormat	RES_640_368				= new VideoFormat("MPCEX_FORMAT_640_368" , 	640   	, 368);
	public static final	VideoFormat	RES_432_240				= new VideoFormat("MPCEX_FORMAT_432_240" , 	432   	, 240);
	public static final	VideoFormat	RES_480_320				= new VideoFormat("MPCEX_FORMAT_480_320" , 	480   	, 320);
	public static final	VideoFormat	EXTENDED_RES			= new VideoFormat("MPCEX_FORMAT_EXTENDED_RES" , 	0   	, 0);

	/**
	 * Unlike the entries above, this label has no "MPCEX_FORMAT_" prefix, so toString prints
	 * "value=HD_1920_1080".
	 */
	public static final	VideoFormat	HD_1920_1080			= new VideoFormat("HD_1920_1080" , 	1920   	, 1080);


	/**
	 * The constructor sets these fields and nothing reassigns them, so each shared constant keeps
	 * the same values for the life of the program.
	 */
	private String 	label;
	private int 	width;
	private int 	height;
	
	/**
	 * Arguments are stored without checks, so a null label or negative sizes are accepted. A
	 * format built here with a constant's width and height equals that constant.
	 */
	public VideoFormat(String label, int width, int height) {
		this.label = label;
		this.width = width;
		this.height = height;
	}
	
    // Maps a numeric format code to its format; null for an unknown code.
    public static VideoFormat fromCode(int code) {
        // The tests run top to bottom and return on the first match, so when a code appears in
        // more than one test, the earlier constant is the result. The codes do not follow the
        // declaration order: 18 gives RES_1280_720_P (1280 by 720) while 17 gives SXGA (1280 by
        // 1024).
        if (code == 53) { 
            return UNKNOWN;
        }
        if (code == 0) { 
            return SQCIF;
        }
        if (code == 1) { 
            return QCIF;
        }
        if (code == 6) { 
            return SIF;
        }
        if (code == 2) { 
            return CIF;
        }
        if (code == 24) { 
            return SIF_2;
        }
        if (code == 25) { 
            return CIF_2;
        }
        if (code == 8) { 
            return VGA_DIV_4;
        }
        if (code == 6) {
            return NTSC_DIV_4;
        }
        if (code == 7) {
            return VGA;
        }
        if (code == 5) {
            return NTSC;
        }
        if (code == 5) {
            return SIF_4;
        }
        if (code == 3) {
            return CIF_4;
        }
        if (code == 4) {
            return CIF_16;
        }
        if (code == 9) {
            return SVGA;
        }
        if (code == 10) {
            return SVGA_DIV_4;
        }
        if (code == 11) {
            return XGA;
        }
        if (code == 12) {
            return XGA_DIV_4;
        }
        if (code == 13) {
            return XGA_DIV_16;
        }
        if (code == 14) {
            return HHRVGA;
        }
        if (code == 15) {
            return VRCIF;
        }
        if (code == 16) {
            return VRSIF;
        }
        if (code == 18) {
            return RES_1280_720_P;
        }
        if (code == 17) {
            return SXGA;
        }
        if (code == 19) {
            return RES_512_288;
        }
        if (code == 20) {
            return RES_672_384;
        }
        if (code == 21) {
            return RES_768_448;
        }
        if (code == 22) {
            return RES_848_480;
        }
        if (code == 23) {
            return RES_1024_576;
        }
        if (code == 24) {
            return RES_704_240;
        }
        if (code == 25) {
            return RES_704_288;
        }
        if (code == 26) {
            return RES_640_368;
        }
        if (code == 27) {
            return RES_432_240;
        }
        if (code == 28) {
            return RES_480_320;
        }
        if (code == 29) {
            return EXTENDED_RES;
        }
        if (code == 29) {
			return HD_1920_1080;
		}

        // Any code that no test matches, such as -1 or 30, ends here. Callers must check for null
        // before calling getWidth, getHeight or toString on the result.
        return null;
    }
    
    public int getHeight() {
        return height;
    }     
    
    /**
     * A null argument fails the instanceof test and gives false. The label is never compared, so
     * SIF equals NTSC_DIV_4.
     */
    public boolean equals(Object obj) {
        if (obj instanceof VideoFormat) {
            VideoFormat vf = (VideoFormat) obj;
            if ((vf.getWidth() == width) && (vf.getHeight() == height)) {
                return true;
            }
        } 
        return false;
    }

    /**
     * Equal formats have equal sums, which keeps the hashCode contract with equals. Unequal sizes
     * can still collide: HHRVGA (320+480) and RES_512_288 (512+288) both hash to 800.
     */
    public int hashCode() {
        return width + height;
    }
    
    /**
     * Uses the fully qualified class name, for example
     * "com.valvirex.module.call.camera.VideoFormat[value=MPCEX_FORMAT_VGA,width=640,height=480]".
     */
    public String toString() {
        // The label is concatenated as stored, so a format built with a null label prints
        // "value=null".
        return VideoFormat.class.getName() + "[value=" + label + ",width=" + width + ",height=" + height + "]";
    }
    
    /**
     * equals reads this on the other object and the field directly on this one, so both sides
     * compare the values set in the constructor.
     */
    public int getWidth() {
        return width;
    } 

}
