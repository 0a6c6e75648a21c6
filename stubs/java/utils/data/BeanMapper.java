// Stand-in for the mall's utils.data.BeanMapper (outside code that cannot be had here).
package utils.data;

import org.springframework.beans.BeanUtils;

public class BeanMapper {

    /** a new T with the same-named properties of source copied */
    public static <T> T map(Object source, Class<T> type) {
        T target = BeanUtils.instantiateClass(type);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
