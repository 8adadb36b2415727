/*
 * A method annotation kept at run time, which AppPermissions needs in order to find it by
 * reflection; the code may go in either attribute.
 */
package com.tornerio.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that asks for the permissions of a request code. Once all of them are
 * granted, AppPermissions calls the method again. The code is given as requestCode or value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionRequest {

    int requestCode() default -1;

    int value() default -1;
}
