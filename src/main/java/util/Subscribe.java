package util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for event handler methods.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
}
