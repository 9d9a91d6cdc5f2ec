// Stand-in for androidx.hilt:hilt-common 1.0.0-alpha03 (not served): the @Assisted marker of @ViewModelInject constructors.
package androidx.hilt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.CLASS)
public @interface Assisted {}
