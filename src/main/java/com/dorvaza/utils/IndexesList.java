/*
 * Builds the integers 0 to size-1 as a list, either in order or randomly permuted. Size 4 gives
 * [0, 1, 2, 3], and a size of zero or less gives an empty list.
 */
package com.dorvaza.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class IndexesList {

    public static ArrayList<Integer> getIndexesList(int size) {
        return IntStream.range(0, size).boxed().collect(Collectors.toCollection(ArrayList::new));
    }

    public static ArrayList<Integer> getShuffledIndexesList(int size) {
        ArrayList<Integer> indexes = getIndexesList(size);
        Collections.shuffle(indexes);
        return indexes;
    }
}
