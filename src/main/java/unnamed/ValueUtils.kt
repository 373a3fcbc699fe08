/*
 * Folds values one at a time into a single value or a growing ArrayList.
 */
package unnamed

import java.util.ArrayList

object ValueUtils {
    fun identity(o: Any?): Any? {
        return o
    }

    fun identityOrNull(
        o: Any? = null
    ): Any? {
        return identity(o)
    }

    /**
     * A null o1 returns o2; an ArrayList o1 is changed in place, so append("a","b") makes [a, b]
     * and appending "c" adds to that same list.
     */
    fun append(o1: Any?, o2: Any?): Any? {
        return when {
            o1 == null -> {
                identity(o2)
            }
            o1 is ArrayList<*> -> {
                (o1 as ArrayList<Any?>).add(o2)
                identity(o1)
            }
            else -> {
                val list = ArrayList<Any?>(4)
                list.add(o1)
                list.add(o2)
                identity(list)
            }
        }
    }
}
