/*
 * Eagerly created singleton whose getInstance always returns the same instance, which holds no
 * state.
 */
package com.miveren.qixin.subapps.rxmail.engine;

public class RXMailCoreService {

    private static final RXMailCoreService INSTANCE = new RXMailCoreService();

    public static RXMailCoreService getInstance(){
    	return INSTANCE;
    }
}
