/*
 * Sorts a list in place by the value of a public no-argument getter, named at call time and found
 * by reflection on each element.
 */
package com.tornerio.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReflectSorter<E> {
    public void sortByGetter(List<E> list, final String getterName, final String order) {
        if (null != list) {
            Collections.sort(list, new Comparator<E>() {
                @Override
                public int compare(E lhs, E rhs) {
                    try {
                        Method getter1 = lhs.getClass().getMethod(getterName);
                        Method getter2 = rhs.getClass().getMethod(getterName);
                        // Only the exact string "desc" reverses the order, by swapping the
                        // operands; null or any other value sorts ascending.
                        if (null != order && "desc".equals(order)) {
                            return getter2.invoke(rhs).toString()
                                    .compareTo(getter1.invoke(lhs).toString());
                        } else {
                            // Values compare as strings, so numbers sort by their text: 10 comes
                            // before 9 because "1" < "9".
                            return getter1.invoke(lhs).toString()
                                    .compareTo(getter2.invoke(rhs).toString());
                        }
                    } catch (NoSuchMethodException e) {
                    } catch (IllegalAccessException e) {
                    } catch (InvocationTargetException e) {
                    }
                    // A missing or inaccessible getter, or one that throws, makes the pair compare
                    // equal, so such elements keep their relative order.
                    return 0;
                }
            });
        }
    }

}
