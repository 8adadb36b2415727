package com.tornerio.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The response type is read from the type argument of the subclass, such as an anonymous class.
 * A raw subclass (new ResponseCallback() {...}) has none; its type is then the one its
 * onSuccess casts the reply to, or String when that cannot be read (see CallbackTypeReader).
 */
public abstract class ResponseCallback<T> {
    private final Type type;

    protected ResponseCallback() {
        Type superClass = getClass().getGenericSuperclass();
        type = superClass instanceof ParameterizedType
                ? ((ParameterizedType) superClass).getActualTypeArguments()[0]
                : CallbackTypeReader.replyType(getClass());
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
