/*
 * Thin wrappers over String and Arrays methods.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.utils;

import java.util.Arrays;
import java.util.List;

public class StringUtils {

    public static String substringFrom(String string, int start){
        return string.substring(start);
    }

    public static String substringBefore(String string, String delimiter){
        // split takes a regular expression, so a delimiter such as a dot must be escaped. With no
        // match the whole string comes back, while 12_b split on an underscore gives 12.
        return string.split(delimiter)[0];
    }

    public static String replaceIfPresent(String string, String old, String replacement){
        return (string.contains(old)) ? string.replace(old,replacement) : string;
    }

    public static List<String> toList(String[] array){
        // Returns a fixed-size view of the array, so writes go through to the array and add or
        // remove throw.
        return Arrays.asList(array);
    }
}
