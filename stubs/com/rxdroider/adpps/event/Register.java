// Stand-in for the ADpps ad library's registration annotation on the Application class.
package com.rxdroider.adpps.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Register {
    String tags();

    Class<?> clazz();

    boolean logging();

    boolean customSplash();

    int appIcon();
}
