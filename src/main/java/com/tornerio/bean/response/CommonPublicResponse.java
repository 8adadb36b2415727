/*
 * Public fields with no accessors, so callers read and write them directly and IsSuccess is false
 * until assigned.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * A reply that carries only its success flag, a message and a text content.
 */
public class CommonPublicResponse implements Serializable {

    public String Content;
    public boolean IsSuccess;
    public String Message;
}
