package com.valvirex.module.call.data;

/**
 * Call statistics as the call engine reports them.
 */
public class NewStatisticsInfo {
}
