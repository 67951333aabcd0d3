/*
 * Room access to reposts and their posts. Reads return LiveData of RepostWithPosts, so posts
 * arrive through the repostId relation. Inserts replace rows that have the same key. Post declares
 * no foreign key to Repost, so deleting reposts leaves their Post rows.
 */
package com.eldavia.repost.model

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface RepostDao {
    /**
     * The id is the media shortcode, the String key of Repost.
     */
    @Query("SELECT * FROM repost WHERE id = :id")
    fun getRepostById(id: String): LiveData<RepostWithPosts>

    /**
     * Transaction makes the repost rows and their related posts load as one consistent read.
     */
    @Query("SELECT * FROM repost")
    @Transaction
    fun getAllReposts(): LiveData<List<RepostWithPosts>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRepost(vararg repostModel: Repost)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPost(vararg postModel: Post)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateRepost(vararg repostModel: Repost)

    @Delete
    fun deleteRepost(vararg repostModel: Repost)

    @Query("DELETE FROM repost")
    fun deleteAllReposts()
}
