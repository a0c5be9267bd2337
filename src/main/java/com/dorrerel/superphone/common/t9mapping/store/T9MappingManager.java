/*
 * Keeps a process-wide registry of T9 search entries keyed by an increasing integer id and mirrors
 * additions and removals into AppState.t9Search. Each add method builds a T9Mapping with its own
 * type code, takes the next id, stores the entry and then indexes its text and phone. Removal
 * first collects matching ids by scanning the whole map, then deletes each id from both the map
 * and the index. The single instance is created on the first call to getInstance.
 */
package com.dorrerel.superphone.common.t9mapping.store;

import android.annotation.SuppressLint;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.t9mapping.entity.T9Mapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class T9MappingManager {
    private static T9MappingManager instance;

    /**
     * Entries stay here until they are removed by user id or contact key; nothing in this class
     * clears the map.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, T9Mapping> mappings = new HashMap<Integer, T9Mapping>();

    private T9MappingManager() {
    }

    public static T9MappingManager getInstance() {
        if (instance == null)
            instance = new T9MappingManager();

        return instance;
    }

    /**
     * Starts at 0, so the first id is 1; it is never reset, so the ids of removed entries are not
     * reused.
     */
    private int tidCounter = 0;

    public int nextTid() {
        tidCounter++;
        return tidCounter;
    }

    /**
     * The entry is stored before indexing, so if indexing throws, e.g. on null content, the entry
     * stays in the map but not in the search index, and the exception is swallowed.
     */
    public void addContactMatch(String content, String phone, String contactKey, int phoneOrder) {
        try {
            T9Mapping mapping = new T9Mapping();
            mapping.type = 1;
            mapping.content = content;
            mapping.phoneOrder = phoneOrder;
            mapping.phone = phone;
            mapping.contactKey = contactKey;
            mapping.tid = nextTid();
            mappings.put(mapping.tid, mapping);

            // Indexed text is capped. A 150-character content indexes its first 100 characters,
            // and a content of exactly 100 is kept whole.
            AppState.t9Search.add(mapping.tid,
                    mapping.content.length() > 100 ? mapping.content.substring(0, 100) : mapping.content,
                    mapping.phone);

        } catch (Exception e) {
        }
    }

    /**
     * Same steps as addContactMatch, with type 2.
     */
    public void addPhoneMatch(String content, String phone, String contactKey, int phoneOrder) {
        try {
            T9Mapping mapping = new T9Mapping();
            mapping.type = 2;
            mapping.phoneOrder = phoneOrder;
            mapping.content = content;
            mapping.phone = phone;
            mapping.contactKey = contactKey;
            mapping.tid = nextTid();
            mappings.put(mapping.tid, mapping);

            AppState.t9Search.add(mapping.tid,
                    mapping.content.length() > 100 ? mapping.content.substring(0, 100) : mapping.content,
                    mapping.phone);

        } catch (Exception e) {
        }

    }

    /**
     * Same steps, with type 3; the name is the indexed text.
     */
    public void addNameMatch(String name, String phone, String contactKey, int phoneOrder) {
        try {
            T9Mapping mapping = new T9Mapping();
            mapping.type = 3;
            mapping.phoneOrder = phoneOrder;
            mapping.content = name;
            mapping.phone = phone;
            mapping.contactKey = contactKey;
            mapping.tid = nextTid();
            mappings.put(mapping.tid, mapping);

            AppState.t9Search.add(mapping.tid,
                    mapping.content.length() > 100 ? mapping.content.substring(0, 100) : mapping.content,
                    mapping.phone);

        } catch (Exception e) {
        }


    }

    /**
     * Friend entries keep the default empty contact key and phoneOrder 0; getArea resolves them by
     * user id instead.
     */
    public void addFriendMatch(String name, String phone, long userid) {

        try {
            T9Mapping mapping = new T9Mapping();
            mapping.type = 4;
            mapping.content = name;
            mapping.phone = phone;
            mapping.userid = userid;
            mapping.tid = nextTid();
            mappings.put(mapping.tid, mapping);
            AppState.t9Search.add(mapping.tid,
                    mapping.content.length() > 100 ? mapping.content.substring(0, 100) : mapping.content,
                    phone);

        } catch (Exception e) {
        }

    }

    public void removeByUserId(long userId) {
        List<Integer> tids = findTidsByUserId(userId);
        // Ids are collected first and removed afterwards, so the map is not modified while its
        // entry set is being iterated.
        for (Integer t : tids) {
            mappings.remove(t);
            AppState.t9Search.remove(t.intValue());
        }
    }

    public void removeByContactKey(String key) {
        List<Integer> tids = findTidsByContactKey(key);
        for (Integer t : tids) {
            mappings.remove(t);
            AppState.t9Search.remove(t.intValue());
        }
    }

    /**
     * Returns null for an id that was never issued or has already been removed.
     */
    public T9Mapping getMapping(int tid) {
        return mappings.get(tid);
    }

    public List<Integer> findTidsByContactKey(String key) {
        List<Integer> ret = new ArrayList<Integer>();
        Iterator<Map.Entry<Integer, T9Mapping>> iterator = mappings.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, T9Mapping> entry = iterator.next();
            // Friend entries carry an empty contact key, so an empty key also matches every friend
            // entry.
            if (entry.getValue().contactKey.equals(key)) {
                ret.add(entry.getKey());
            }
        }

        return ret;
    }

    public List<Integer> findTidsByUserId(long userId) {
        List<Integer> ret = new ArrayList<Integer>();
        Iterator<Map.Entry<Integer, T9Mapping>> iterator = mappings.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, T9Mapping> entry = iterator.next();
            // Non-friend entries keep userid 0, so userId 0 matches every contact, phone and name
            // entry.
            if (entry.getValue().userid == userId) {
                ret.add(entry.getKey());
            }
        }
        return ret;
    }

}
