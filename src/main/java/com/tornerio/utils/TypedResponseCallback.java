/*
 * Callback base that reads the reply type from the subclass's type argument and then receives the
 * parsed object together with the raw text, or onError.
 */
package com.tornerio.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypedResponseCallback<T> {
    private final Type type;

    protected TypedResponseCallback() {
        Type superClass = getClass().getGenericSuperclass();
        // A subclass without a type argument makes this cast throw ClassCastException at
        // construction.
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(T object, String string);

    public abstract void onError();

    public Type getType() {
        return type;
    }

}
