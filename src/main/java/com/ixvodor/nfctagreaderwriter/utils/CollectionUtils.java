/*
 * Static helper that treats a null collection the same as an empty one.
 */
package com.ixvodor.nfctagreaderwriter.utils;

import java.util.Collection;

public class CollectionUtils {



    public static boolean isNullOrEmpty(Collection collection) {
        // The null test short-circuits, so isEmpty is never called on null.
        return collection == null || collection.isEmpty();
    }
}
