/*
 * Reads the type argument that a subclass passes to TypeToken. For example, new
 * TypeToken<List<String>>() {} has type List<String>.
 */
package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type: a subclass of TypeToken<T> gets T in type.
 */
public abstract class TypeToken<T> {
    public final Type type;

    protected TypeToken() {
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
