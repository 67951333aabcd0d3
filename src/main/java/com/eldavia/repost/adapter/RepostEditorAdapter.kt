/*
 * Shows each post of a repost as an image or a video, with a credit overlay on top holding the
 * author's name, avatar and a repost icon. The adapter keeps the overlay's dark-mode flag and
 * corner. Holders read these values through lambdas each time they bind, so any rebind picks up
 * the current values. updateCredit stores new values and then refreshes the list. The first
 * completely visible holder is changed in place and the rest are marked changed. getCreditBitmap
 * renders that same holder's overlay to a bitmap. Both methods cast the layout manager to
 * LinearLayoutManager.
 */
package com.eldavia.repost.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dageek.eldavia_android.R
import com.makeramen.roundedimageview.RoundedTransformationBuilder
import com.eldavia.repost.model.Post
import com.eldavia.repost.model.Repost
import com.eldavia.repost.model.RepostWithPosts
import com.eldavia.repost.ui.RepostEditor
import com.eldavia.repost.ui.RepostEditor.CreditPosition
import com.eldavia.Util.Utils
import com.eldavia.View.GboXImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

class RepostEditorAdapter(private val repostWithPosts: RepostWithPosts) :
    RecyclerView.Adapter<RepostEditorAdapter.RepostEditorViewHolder>() {

    /**
     * These defaults apply until updateCredit is called. Holders read them through the lambdas
     * from onCreateViewHolder, so a change shows on the next bind or direct update.
     */
    private var isDarkMode = true
    private var creditPosition = RepostEditor.CreditPosition.TOP_LEFT

    /**
     * The two lambdas return the adapter's values at the moment they are called, not copies taken
     * when the holder was created.
     */
    class RepostEditorViewHolder(
        itemView: View,
        val isDarkMode: () -> Boolean,
        val currentCreditPosition: () -> CreditPosition
    ) : RecyclerView.ViewHolder(itemView) {
        var constraintLayout: ConstraintLayout = itemView.findViewById(R.id.constraint_layout)
        var container: FrameLayout = itemView.findViewById(R.id.container)
        var image: GboXImageView = itemView.findViewById(R.id.image)
        var video: VideoView = itemView.findViewById(R.id.video)
        var pause: GboXImageView = itemView.findViewById(R.id.pause)
        var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        var repostCreditLayout: LinearLayout = itemView.findViewById(R.id.repost_credit_layout)
        var repostIcon: GboXImageView = itemView.findViewById(R.id.repost_icon)
        var authorImage: GboXImageView = itemView.findViewById(R.id.author_image)
        var authorName: TextView = itemView.findViewById(R.id.repost_author_name)
        /**
         * This one set is reused for ratio and credit changes. Every use clones the live layout
         * first, so a change made by one method survives the other's apply.
         */
        private val constraintSet = ConstraintSet()

        init {
            // Brings the pause icon back when the video loses focus, if playback had hidden it.
            video.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if (pause.visibility == View.GONE) pause.visibility = View.VISIBLE
                }
            }
        }

        /**
         * setDimensionRatio takes a ratio string such as "16:9", which sizes the container to the
         * post's shape.
         */
        private fun updateDimensions(post: Post) {
            // Use a constraint set to set the ratio of the container and apply it
            constraintSet.clone(constraintLayout)
            constraintSet.setDimensionRatio(container.id, post.ratio)
            constraintSet.applyTo(constraintLayout)
        }

        /**
         * Colour, corner and ratio are applied before the media on every bind. A recycled holder
         * may still carry another item's state, and this resets it.
         */
        fun bind(repost: Repost, post: Post) {
            updateRepostColor(isDarkMode.invoke())
            updateCreditPosition(currentCreditPosition.invoke())
            updateDimensions(post)

            authorName.text = repost.authorName
            Picasso.with(itemView.context)
                .load(repost.authorImageUrl)
                .fit()
                .transform(transformation)
                .into(authorImage)

            val localFile = post.getLocalFileIfExists(itemView.context)
            if (!post.isVideo) {
                // Replaces the play/pause toggle that a previous video bind may have left on this
                // recycled holder.
                video.setOnClickListener { }
                image.visibility = View.VISIBLE
                video.visibility = View.GONE
                pause.visibility = View.GONE
                progressBar.visibility = View.GONE
                repostCreditLayout.visibility = View.VISIBLE
                // A downloaded copy of the image is loaded when one exists; otherwise it is loaded
                // from post.url.
                if (localFile != null) {
                    Picasso.with(itemView.context)
                        .load(localFile)
                        .into(image)
                } else Picasso.with(itemView.context)
                    .load(post.url)
                    .into(image)

            } else {
                // A video only plays from a local file. Until that file exists, the holder shows
                // the progress bar and hides the credit.
                if (localFile != null) {
                    image.visibility = View.GONE
                    video.visibility = View.VISIBLE
                    pause.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    repostCreditLayout.visibility = View.VISIBLE
                    video.setVideoPath(localFile.absolutePath)
                    // Each tap toggles playback. The pause icon is shown exactly while the video
                    // is not playing.
                    video.setOnClickListener {
                        if (video.isPlaying) {
                            video.pause()
                            pause.visibility = View.VISIBLE
                        } else {
                            video.start()
                            pause.visibility = View.GONE
                        }
                    }
                } else {
                    // The image and video views are hidden too, so a recycled holder shows no old
                    // media under the spinner.
                    image.visibility = View.GONE
                    video.visibility = View.GONE
                    pause.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                    repostCreditLayout.visibility = View.GONE
                }
            }

        }

        /**
         * Clears all four anchors first, so rules from the previous corner don't add up. For
         * example, going from TOP_LEFT to LOWER_RIGHT without clearing would leave the overlay
         * tied to both top and bottom and to both start and end.
         */
        fun updateCreditPosition(creditPosition: CreditPosition) {
            constraintSet.clone(constraintLayout)
            constraintSet.clear(
                R.id.repost_credit_layout,
                ConstraintSet.TOP
            ) // removing existing rules
            constraintSet.clear(R.id.repost_credit_layout, ConstraintSet.START)
            constraintSet.clear(R.id.repost_credit_layout, ConstraintSet.BOTTOM)
            constraintSet.clear(R.id.repost_credit_layout, ConstraintSet.END)

            val background: Int
            var visibility = View.VISIBLE
            // Each corner case ties two edges of the overlay to the matching edges of the
            // container, with zero margin, and picks its own background drawable. NONE adds no
            // anchors, hides the overlay and reuses the TOP_LEFT drawable.
            when (creditPosition) {
                CreditPosition.TOP_LEFT -> {
                    constraintSet.connect(
                        R.id.repost_credit_layout,
                        ConstraintSet.START,
                        container.id,
                        ConstraintSet.START,
                        0
                    )
                    constraintSet.connect(
                        R.id.repost_credit_layout,
                        ConstraintSet.TOP,
                        container.id,
                        ConstraintSet.TOP,
                        0
                    )
                    background = R.drawable.right_bottom_corner
                }
                CreditPosition.TOP_RIGHT -> {
                    constraintSet.connect(
                        R.id.repost_credit_layout,
                        ConstraintSet.END,
                        container.id,
                        ConstraintSet.END,
                        0
                    )
                    constraintSet.connect(
                        R.id.repost_credit_layout,
                        ConstraintSet.TOP,
                        container.id,
                        ConstraintSet.TOP,
                        0
                    )
                    background = R.drawable.left_bottom_corner
                }
                CreditPosition.LOWER_LEFT -> {
                    constraintSet.connect(
                        R.id.repost_credit_layout,
                        ConstraintSet.START,
                        container.id,
                        ConstraintSet.START,
                        0
                    )
                    constraintSet.connect(
                        R.id.repost_credit_layout,
                        ConstraintSet.BOTTOM,
                        container.id,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    background = R.drawable.right_top_corner
                }
                CreditPosition.LOWER_RIGHT -> {
                    constraintSet.connect(
                        R.id.repost_credit_layout,
                        ConstraintSet.END,
                        container.id,
                        ConstraintSet.END,
                        0
                    )
                    constraintSet.connect(
                        R.id.repost_credit_layout,
                        ConstraintSet.BOTTOM,
                        container.id,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    background = R.drawable.left_top_corner
                }
                CreditPosition.NONE -> {
                    background = R.drawable.right_bottom_corner
                    visibility = View.GONE
                }
            }
            // The background is set before the tint from updateRepostColor is applied on top of
            // it. The tint is kept when the drawable changes, so the colour survives a corner
            // switch.
            repostCreditLayout.setBackgroundResource(background)
            constraintSet.applyTo(constraintLayout)
            // Visibility is set after applyTo, because applyTo also writes back the visibility
            // captured by clone. Setting it afterwards makes the new value the one that stays.
            repostCreditLayout.visibility = visibility
        }

        /**
         * Tints the background instead of replacing it, so the corner drawable chosen by
         * updateCreditPosition keeps its shape. Dark mode gives a black overlay with white text
         * and icon; light mode gives the reverse.
         */
        fun updateRepostColor(isDarkMode: Boolean) {
            val colorWhite = ContextCompat.getColor(itemView.context, R.color.white)
            val colorBlack = ContextCompat.getColor(itemView.context, R.color.black)
            // These are resource ids, not colour ints, because getColorStateList below expects an
            // id.
            val color = if (isDarkMode) R.color.black else R.color.white
            repostCreditLayout.backgroundTintList =
                ContextCompat.getColorStateList(repostCreditLayout.context, color)
            authorName.setTextColor(if (isDarkMode) colorWhite else colorBlack)
            repostIcon.setColorFilter(if (isDarkMode) colorWhite else colorBlack)
        }
    }

    /**
     * The visible holder is updated in place, because a full rebind would reload its media and
     * reset its video. Every other position gets notifyItemChanged, so it binds with the new
     * values when shown.
     */
    private fun updateViewHolders(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // This is NO_POSITION (-1) when no item is completely visible. Then no index matches and
        // every item is only notified.
        val first = layoutManager.findFirstCompletelyVisibleItemPosition()
        for (i in 0 until repostWithPosts.posts.size) {
            // The matching index is never notified, even when no holder is found for it.
            if (i == first) {
                recyclerView.findViewHolderForAdapterPosition(i)?.let {
                    (it as RepostEditorViewHolder).apply {
                        updateCreditPosition(creditPosition)
                        updateRepostColor(this@RepostEditorAdapter.isDarkMode)
                    }
                }
            } else
                notifyItemChanged(i)
        }

    }

    /**
     * Returns null when no item is completely visible or no holder is bound at that position.
     * Otherwise it returns an image of the overlay as currently styled.
     */
    fun getCreditBitmap(recyclerView: RecyclerView): Bitmap? {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition())
            ?.let { holder ->
                return Utils.createBitmapFromView((holder as RepostEditorViewHolder).repostCreditLayout)
            }
        return null
    }

    override fun getItemCount(): Int = repostWithPosts.posts.size

    override fun onBindViewHolder(holder: RepostEditorViewHolder, position: Int) {
        repostWithPosts.posts[position].let { post ->
            holder.bind(repostWithPosts.repost, post)
        }
    }

    /**
     * The lambdas capture the adapter itself, so all holders share its current dark-mode and
     * corner values.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepostEditorViewHolder =
        RepostEditorViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_repost_editor, parent, false),
            { isDarkMode },
            { creditPosition }
        )

    /**
     * Callers pass the RecyclerView this adapter is attached to, because the adapter keeps no
     * reference to it.
     */
    fun updateCredit(
        isDarkMode: Boolean,
        creditPosition: RepostEditor.CreditPosition,
        recyclerView: RecyclerView
    ) {
        // Both fields must be set before updateViewHolders, which reads them during direct updates
        // and rebinds.
        this.isDarkMode = isDarkMode
        this.creditPosition = creditPosition
        updateViewHolders(recyclerView)
    }

    companion object {
        /**
         * One shared transformation gives every author avatar a 30dp corner radius and a 1dp black
         * border, not a full oval.
         */
        val transformation: Transformation = RoundedTransformationBuilder()
            .borderColor(Color.BLACK)
            .borderWidthDp(1f)
            .cornerRadiusDp(30f)
            .oval(false)
            .build()
    }
}
