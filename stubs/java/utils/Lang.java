// Stand-in for the mall's utils.Lang (outside code that cannot be had here).
package utils;

import org.springframework.util.ObjectUtils;

public class Lang {

    /** true for null, an empty string, collection, map or array */
    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }
}
