/*
 * Pairs a Repost with its Post rows through Room's relation from Repost.id to Post.repostId, and
 * builds both from a media JSON response. fromJson reads graphql.shortcode_media for the
 * shortcode, caption, owner and thumbnail. It then creates one Post per sidecar child, or a single
 * Post from the media itself, and gives each post the id shortcode_index. getRepostDir points at
 * the folder that Post uses for its files.
 */
package com.eldavia.repost.model

import android.content.Context
import android.os.Environment
import androidx.room.Embedded
import androidx.room.Relation
import com.dageek.eldavia_android.R
import java.io.Serializable
import org.json.JSONObject
import timber.log.Timber

data class RepostWithPosts(
        @Embedded
        val repost: Repost,
        @Relation(
                parentColumn = "id",
                entityColumn = "repostId"
        )
        val posts: List<Post>
) : Serializable {

    /**
     * Gives Downloads/<app name>/Repost/<id>/ with a trailing slash, the same folder Post files
     * are looked up in.
     */
    fun getRepostDir(context: Context): String {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        return dir.absolutePath + "/" + context.getString(R.string.app_name) + "/Repost/" + repost.id + "/"
    }

    /**
     * True if any post is a video; false for an empty list.
     */
    fun hasVideo(): Boolean {
        for (post in posts) {
            if (post.type == PostType.VIDEO.ordinal) return true
        }
        return false
    }

    companion object {
        fun fromJson(json: JSONObject): RepostWithPosts? {
            var id: String
            var authorUsername = ""
            try {
                // Without a graphql key the let body is skipped and the method falls through to
                // return null; a missing shortcode_media throws, and the catch also returns null.
                json.takeIf { it.has("graphql") }?.let {
                    val graphql = it.getJSONObject("graphql")
                    val shortcode_media = graphql.getJSONObject("shortcode_media")
                    id = shortcode_media.optString("shortcode", "") ?: ""
                    val imageThumUrl = shortcode_media.optString("display_url", "") ?: ""

                    val edge_media = shortcode_media.optJSONObject("edge_media_to_caption")
                    val edges = edge_media?.optJSONArray("edges")

                    var mediaNode: JSONObject? = null


                    // Only the first caption edge supplies the title; with no caption the title is
                    // empty.
                    if (edges != null && edges.length() > 0) {
                        mediaNode = edges.optJSONObject(0)
                    }

                    var mediaItem = mediaNode?.optJSONObject("node")

                    val postTitle = mediaItem?.optString("text", "") ?: ""

                    val owner = shortcode_media.optJSONObject("owner")
                    var ownerId = ""
                    var ownerImage = ""
                    // A missing owner leaves the author id, name and image empty.
                    owner?.let { owner_item ->
                        ownerId = owner_item.optString("id", "")
                        authorUsername = owner_item.optString("username", "")
                        ownerImage = owner_item.optString("profile_pic_url", "")
                    }

                    // A sidecar holds several media items; otherwise the media itself is the only post
                    val posts = arrayListOf<Post>()
                    if (shortcode_media.has("edge_sidecar_to_children")) {
                        val edge_sidecar_to_children = shortcode_media.optJSONObject("edge_sidecar_to_children")
                        edge_sidecar_to_children?.let {
                            val edges = it.optJSONArray("edges")
                            edges?.let {
                                // A child whose node fails to parse is skipped, but i still
                                // advances, so ids can have gaps; shortcode abc with three good
                                // children gives abc_0, abc_1 and abc_2.
                                for (i in 0 until edges.length()) {
                                    val item = edges.optJSONObject(i)
                                    item?.let {
                                        val node = item.optJSONObject("node")
                                        node?.let {
                                            Post.fromJson(it)?.let { post ->
                                                post.repostId = id
                                                post.postId = id + "_" + i
                                                posts.add(post)
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // A single media gets index 0, the same id a sidecar's first child would
                        // get.
                        val post = Post.fromJson(shortcode_media)
                        post?.let {
                            it.repostId = id
                            it.postId = id + "_0"
                            posts.add(post)
                        }

                    }

                    val repost = Repost(id, postTitle, authorUsername, ownerImage, ownerId, imageThumUrl)
                    // The repost is returned even when no post parsed, with an empty posts list.
                    return RepostWithPosts(repost = repost, posts = posts)
                }
            } catch (e: Exception) {
                Timber.e(e)
                return null
            }
            return null
        }
    }
}
