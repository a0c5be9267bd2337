/*
 * Wraps a HashMap created with a 0.85 load factor and hands out only shallow copies of it, through
 * getMapCopy or clone. The copies share their keys and values with the wrapped map.
 */
package com.dorrerel.superphone.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CopyableMap<K,V> {

    private List<K> keys = new ArrayList();

    private HashMap<K, V> map = null ;

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        return getMapCopy();
    }

    public CopyableMap(int initialCapacity) {
        map = new HashMap<K, V>(initialCapacity, 0.85f) ;
    }

    public CopyableMap() {
        this(5);
    }

    public HashMap<K, V> getMapCopy() {
        return (HashMap<K, V>) map.clone() ;
    }


}
