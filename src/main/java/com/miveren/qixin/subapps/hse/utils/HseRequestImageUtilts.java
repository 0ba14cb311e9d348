/*
 * Declares an empty utility class with no fields or methods.
 */
package com.miveren.qixin.subapps.hse.utils;

public class HseRequestImageUtilts {

}
