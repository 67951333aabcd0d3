/*
 * Kinds of media, stored in Post.type by ordinal, so order matters.
 */
package com.eldavia.repost.model

enum class PostType {
    IMAGE,
    VIDEO
}
