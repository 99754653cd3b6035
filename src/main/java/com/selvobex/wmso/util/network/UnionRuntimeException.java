/*
 * Unchecked exception holding a server business-error message, thrown by JsonConvert.
 */
package com.selvobex.wmso.util.network;

/**
 * 业务类型的异常
 */
public class UnionRuntimeException extends RuntimeException{

    public UnionRuntimeException(String message){
        super(message);
    }

    private static final long serialVersionUID = -5182146231976704759L;
}
