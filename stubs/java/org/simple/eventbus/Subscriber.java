// Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves: the annotation that
// marks a subscriber method. The code only passes tag; delivery is always on the main thread, as the
// library's default mode does.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {

    String tag() default EventBus.DEFAULT_TAG;
}
