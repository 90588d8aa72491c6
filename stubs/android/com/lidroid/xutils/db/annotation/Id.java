// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: marks the field holding the
// primary key (default column name: the field name). An int/long id is auto-incremented.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    String column() default "";
}
