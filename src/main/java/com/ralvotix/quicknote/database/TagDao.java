/*
 * Declares reading, counting, inserting and deleting of Tag records.
 */
package com.ralvotix.quicknote.database;

import java.util.List;

public interface TagDao {

    List<Tag> getAll();

    int getCount();

    Tag getByID(int id);

    long insertTag(Tag tag);

    void insertTags(Tag... tags);

    void delete(Tag tag);
}
