/*
 * A flat reply envelope whose only behavior is printing itself as JSON.
 */
package com.tornerio.bean.response;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * The shared response envelope. Callers read the fields directly; Content carries the payload of
 * simple replies as text (a count, a new id, a code).
 */
public class CommonResponse implements Serializable {

    public boolean IsSuccess;
    public String Message;
    public String Content;
    public String ReturnCode;

    @Override
    public String toString() {
        // String concatenation and logging of this object call this, so they show fastjson's
        // rendering of the fields rather than the default class-and-hash form.
        return JSON.toJSONString(this);
    }
}
