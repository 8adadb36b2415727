package com.tornerio.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The response type is read from the type argument of the subclass, so the no-arg constructor
 * needs a direct subclass with a concrete argument, such as an anonymous class.
 */
public abstract class ResponseCallback<T> {
    private final Type type;

    protected ResponseCallback() {
        Type superClass = getClass().getGenericSuperclass();
        // Throws ClassCastException when the subclass is not parameterized.
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    protected ResponseCallback(Type type) {
        this.type = type;
    }


    public Type getType() {
        return type;
    }

    public abstract void onSuccess(T object);

    public abstract void onError();

}
