/*
 * Static character set and '=' pad character, fixed when the class loads.
 */
package com.almetix.commonrequestauthority;

class Shared {

    static char pad = '=';


    static String chars;
    static{
    	String strsrt = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		
		chars = strsrt;

    }
}
