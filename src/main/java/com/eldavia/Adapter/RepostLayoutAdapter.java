/*
 * Shows a row of repost style choices for one post. Each RepostLayoutModel is drawn as a colour
 * swatch, a small preview of a layout resource, or a drawable image. Models arrive through
 * addImage or addImageList, which notify the RecyclerView. A tap passes the row's position to the
 * OnRepostLayoutSelectionListener, and select then stores the choice and rebinds every row. Layout
 * previews are inflated on each bind and filled with the author name and circular author image
 * from the InstaPostModel given to the constructor.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Database.InstaPostModel;
import com.eldavia.Util.PicassoCircleTransform;
import com.eldavia.interfaces.OnRepostLayoutSelectionListener;
import com.eldavia.model.RepostLayoutModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RepostLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public Context context;
    public ArrayList<RepostLayoutModel> list;
    public OnRepostLayoutSelectionListener onRepostLayoutSelectionListener;

    public InstaPostModel instaPost;
    /**
     * -1 means nothing is selected; no row position equals it, so every row binds unselected.
     */
    public int selectedPosition = -1;
    public String type;

    public RepostLayoutAdapter(Context context, InstaPostModel instaPost){

        this.context = context;
        this.instaPost = instaPost;
        list = new ArrayList<>();
    }

    public void addOnSelectionListener(OnRepostLayoutSelectionListener onRepostLayoutSelectionListener){

        this.onRepostLayoutSelectionListener = onRepostLayoutSelectionListener;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns this so calls can be chained, as in addImage(a).addImage(b); each call redraws the
     * whole list.
     */
    public RepostLayoutAdapter addImage(RepostLayoutModel layoutModel){

        list.add(layoutModel);
        this.notifyDataSetChanged();

        return this;



    }
    public void addImageList(ArrayList<RepostLayoutModel> layoutModelList){

        list.addAll(layoutModelList);
        this.notifyDataSetChanged();

    }

    public ArrayList<RepostLayoutModel> getItemList(){
        return list;
    }

    /**
     * Empties the list without a notify call, so the RecyclerView keeps its old rows until the
     * next notifyDataSetChanged, such as the one in addImage or addImageList.
     */
    public void clearList(){
        list.clear();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void select(int selectedPosition){

        // Positions of 100 or more are dropped and leave the current selection unchanged; any
        // smaller value, including -1 to clear the selection, is stored and all rows are rebound.
        if(selectedPosition<100){

            this.selectedPosition = selectedPosition;
            RepostLayoutAdapter.this.notifyDataSetChanged();
        }


    }


    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public LinearLayout layoutView;
        public View colorView;
        public View itemView;
        public ImageView checkMark;
        public Holder(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;

            imageView = itemView.findViewById(R.id.imageView);
            colorView = itemView.findViewById(R.id.colorView);
            layoutView = itemView.findViewById(R.id.layoutView);
            checkMark = itemView.findViewById(R.id.checkMark);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The listener gets the layout position and must have been set through
            // addOnSelectionListener before the first tap.
            int position = getLayoutPosition();

            onRepostLayoutSelectionListener.onClick(position);
        }

        public void updateLayout(int layoutId){
            // Inflated with no parent, so the root's layout params are not applied; the root must
            // be a LinearLayout that holds repost_author_name and author_image views.
            LinearLayout view = (LinearLayout) View.inflate(context,layoutId,null);

            // Removes the preview left by an earlier bind of this recycled holder, so previews do
            // not stack.
            layoutView.removeAllViews();

            TextView authorName = view.findViewById(R.id.repost_author_name);
            authorName.setText(instaPost.getAuthorName());
            ImageView authorImageView = view.findViewById(R.id.author_image);

            // fit() scales the author image to the ImageView's measured size, and the circle
            // transform crops it round.
            Picasso.with(context)
                    .load(instaPost.getAuthorImageUrl())
                    .fit()
                    .transform(new PicassoCircleTransform())
                    .into(authorImageView);


            layoutView.addView(view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_repost_layout_item, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        RepostLayoutModel model = list.get(position);

        if(holder instanceof Holder){

            Holder h = (Holder) holder;

            // A non-null colour takes priority over layout and image, so a model with both a
            // colour and a layout id shows only the swatch. The colour string must be in a form
            // Color.parseColor accepts, such as "#RRGGBB". Swatches never show the check mark.
            if(model.getColor()!=null){
                h.imageView.setVisibility(View.GONE);
                h.layoutView.setVisibility(View.GONE);
                h.colorView.setVisibility(View.VISIBLE);
                h.checkMark.setVisibility(View.INVISIBLE);

                GradientDrawable shape =  new GradientDrawable();
                shape.setColor( Color.parseColor(model.getColor()));
                // 24 dp is converted to pixels through the screen density, giving 72 px at density
                // 3.0; the stroke width of 4 is already in pixels.
                shape.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics()));
                shape.setStroke(4, Color.parseColor("#51243557"));
                h.colorView.setBackground(shape);
            }else if(model.getLayoutId()>0){
                h.imageView.setVisibility(View.GONE);
                h.colorView.setVisibility(View.GONE);
                h.layoutView.setVisibility(View.VISIBLE);
                h.updateLayout(model.getLayoutId());

                if(selectedPosition ==position){
                    h.checkMark.setVisibility(View.VISIBLE);
                }else {
                    h.checkMark.setVisibility(View.INVISIBLE);

                }
            }else{
                // Any other model is drawn from its image id; the selected image is fully opaque
                // and the others are dimmed to 60 percent.
                h.colorView.setVisibility(View.GONE);
                h.layoutView.setVisibility(View.GONE);
                h.imageView.setVisibility(View.VISIBLE);
                h.checkMark.setVisibility(View.INVISIBLE);
                h.imageView.setImageResource(model.getImageId());

                if(selectedPosition ==position){
                    h.imageView.setAlpha(1f);
                }else {
                    h.imageView.setAlpha(0.6f);
                }
            }


        }
    }

    @Override
    public int getItemCount() {return list.size();}
}
