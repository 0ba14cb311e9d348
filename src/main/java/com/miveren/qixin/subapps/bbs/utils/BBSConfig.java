/*
 * Holds compile-time int constants. Java inlines static final primitives into the code that reads
 * them, so after changing a value that code must be recompiled.
 */
package com.miveren.qixin.subapps.bbs.utils;

public class BBSConfig {
	public static final int maxNum = 3;

	public static final int maxNumBBS = 4;
	public static final int maxNumHSE = 3;
	public static final int maxNumHSERXJS = 1;
	public static final int maxNumFeedBack = 3;
	public static final int maxNumWeibo = 4;
	public static final int maxNumQRCODE = 1;
}
