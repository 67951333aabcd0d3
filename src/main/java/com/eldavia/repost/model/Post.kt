/*
 * Models one media item of a repost as a Room entity and maps it to a file in the public Downloads
 * folder, under the app name, a Repost folder and its repostId. fromJson leaves postId and
 * repostId empty, so the caller must set them before the primary key or file path is usable.
 */
package com.eldavia.repost.model

import android.content.Context
import android.os.Environment
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dageek.eldavia_android.R
import java.io.File
import java.io.Serializable
import org.json.JSONObject
import timber.log.Timber

@Entity
data class Post(
        @PrimaryKey() var postId: String = "",
        var repostId: String = "",
        var url: String = "",
        var width: Int = 0,
        var height: Int = 0,
        var type: Int = 0
) : Serializable {

    /**
     * Returns null when nothing exists yet at the computed path; no file is created here.
     */
    fun getLocalFileIfExists(context: Context): File? {
        return getFileIfExists(context, this.fileName)
    }

    private fun getFileIfExists(context: Context, fileName: String): File? {
        val dir = getDir(context)
        val file = File(dir, fileName)
        return if (!file.exists()) null else file
    }

    private fun getDir(context: Context): String {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + context.getString(R.string.app_name) + "/Repost/" + repostId
    }

    val fileName: String
        get() = this.postId + this.extension

    private val extension: String
        get() {
            var url = this.url
            if (url.contains("?")) url = url.split("?")[0]
            val i = url.lastIndexOf('.')
            return if (i > -1) {
                url.substring(i)
            } else ""
        }

    val ratio: String
        get() =  "$width:$height"
    /**
     * type holds a PostType ordinal, so reordering that enum changes the meaning of stored rows.
     */
    val isVideo get() = type == PostType.VIDEO.ordinal

    companion object {
        fun fromJson(json: JSONObject): Post? {
            return try {
                val isVideo = json.optBoolean("is_video", false)
                val typePost = if (isVideo) PostType.VIDEO else PostType.IMAGE

                val dimensions = json.optJSONObject("dimensions")
                val h: Int
                val w: Int
                if (dimensions != null) {
                    h = dimensions.optInt("height", 0)
                    w = dimensions.optInt("width", 0)
                } else {
                    h = 0
                    w = 0
                }

                // Video nodes take their URL from video_url and others from display_url; missing
                // dimensions give 0 and 0, which makes ratio "0:0".
                val url: String = if (isVideo) {
                    json.optString("video_url")
                } else {
                    json.optString("display_url")
                }

                Post(url = url, width = w, height = h, type = typePost.ordinal)
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        }
    }
}
