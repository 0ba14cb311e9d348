/*
 * Declares an empty utility class with no members.
 */
package com.miveren.qixin.subapps.itcommunity.utils;

public class RequestServiceImgUtils {
}
