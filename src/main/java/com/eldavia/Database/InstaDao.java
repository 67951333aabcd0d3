package com.eldavia.Database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface InstaDao
{


    /**
     * REPLACE means a post with an existing id overwrites the stored one, and an id of 0 asks the
     * database to assign a new key; the stored rows' ids are returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public long[] insertPost(InstaPostModel... instaPostModelsList);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public void update(InstaPostModel... instaPostModelsList);


    @Delete
    public void deletePost(InstaPostModel... instaPostModelsList);



    @Query("DELETE FROM insta_posts")
    public void deleteAllPosts();

    @Query("SELECT * FROM insta_posts")
    public LiveData<List<InstaPostModel>> getAllPosts();


    /**
     * Emits null while no post has this id, and again after that post is deleted.
     */
    @Query("SELECT * FROM insta_posts WHERE id = :id")
    public LiveData<InstaPostModel> getPostById(int id);

}
