/*
 * Runtime annotation whose four values EntityDescUtil copies into StickRuleMeta objects, one per
 * rule. It is read from EntityRender and EntityFieldRender.
 */
package com.landatro.javase.code;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface StickRule {
    int stickScope() default 1;

    String stickType() default "all";
    
    String stickRole() default "";

    String stickKey() default "";
}
