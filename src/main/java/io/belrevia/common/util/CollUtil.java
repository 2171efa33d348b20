/*
 * Maps each element of a list through a function into a new list, in the same order.
 */
package io.belrevia.common.util;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public abstract class CollUtil {

    public static <T, R> List<R> transformList(List<T> list, Function<? super T, ? extends R> mapper) { return list.stream().map(mapper).collect(Collectors.toList()); }
}
