/*
 * Checked exception carrying a message and an integer error code. The code stays -1 unless the
 * two-argument constructor supplies one.
 */
package com.miveren.qixin.service.network.httpprotocol;

public class ServiceErrorException extends Exception {
    int errorCode = -1;
    public ServiceErrorException(){
        super();
    }

    public int getErrorCode(){
        return errorCode;
    }
    public ServiceErrorException(String err){
        super(err);
    }


    public ServiceErrorException(int errorCode, String err){
        super(err);
        this.errorCode = errorCode;
    }
}
