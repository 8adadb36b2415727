/*
 * Generic reply envelope holding a status flag, a return code, a message and a payload of type T.
 * Each value is stored and returned through plain accessors with no checks.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * Shared list envelope; T is the type of the Types payload, usually a CommonTypeBean of the row type.
 */
public class CommonListBean<T> implements Serializable {

    /**
     * Typed as Object, so any value fits here. Under Java serialization it must hold a
     * Serializable object, or writing the envelope fails.
     */
    private Object Message;
    private String ReturnCode;
    private T Types;
    /**
     * A primitive that starts as false, so an envelope whose flag was never set reads as failed.
     */
    private boolean IsSuccess;

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public Object getMessage() {
        return Message;
    }

    public void setReturnCode(String ReturnCode) {
        this.ReturnCode = ReturnCode;
    }

    public String getReturnCode() {
        return ReturnCode;
    }

    public void setTypes(T Types) {
        this.Types = Types;
    }

    public T getTypes() {
        return Types;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }
}
