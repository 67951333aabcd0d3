/*
 * Room entity for one reposted media, with its author and thumbnail; id is the shortcode that each
 * Post.repostId refers to.
 */
package com.eldavia.repost.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class Repost(
        @PrimaryKey var id: String = "",
        var title: String = "",
        var authorName: String = "",
        var authorImageUrl: String = "",
        var authorId: String = "",
        var thumbnailUrl: String = ""
) : Serializable
