package com.landatro.javase.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation allows the client to selectively choose
 * those fields on a class that should be serialized when that class is
 * converted to JSON or deserialized from JSON.
 *
 * <p>Here is an example of how this annotation is meant to be used:
 * <pre>
 * public class User {
 *   &#064;Expose private String firstName;
 *   &#064;Expose(serialize = false) private String lastName;
 *   &#064;Expose(deserialize = false) private String emailAddress;
 *   private String password;
 * }
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface Expose {

    /**
     * Set this value to false to skip this field when going from JSON to Java.
     * The default is true -- the field will be deserialized from JSON into Java.
     *
     * @return true to deserialize the field, false to skip it
     */
    boolean deserialize() default true;

    /**
     * Set this value to false to skip this field when going from Java to JSON.
     * The default is true -- the field will be serialized from Java into JSON.
     *
     * @return true to serialize the field, false to skip it
     */
    boolean serialize() default true;
}
