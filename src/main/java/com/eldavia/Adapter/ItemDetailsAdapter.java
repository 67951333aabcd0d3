/*
 * Shows the app's feature modules as cards and launches the matching screen when one is tapped.
 * Each tap first raises the module's usage counter in the database. It then asks for write access
 * to external storage, and only once that is granted does it compare the card's name with the
 * module name strings to choose an activity. The HD DP viewer card is drawn with a disabled
 * overlay; tapping it shows a dialog whose OK button saves a preference flag and removes that card
 * from albumList.
 */
package com.eldavia.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Activities.ColorNamesActivity;
import com.eldavia.Activities.CreativeFontsActivity;
import com.eldavia.Activities.GboxKeyboardActivity;
import com.eldavia.Activities.GridActivity;
import com.eldavia.Activities.ImageEditing;
import com.eldavia.Activities.LayoutActivity;
import com.eldavia.Activities.RepostActivity;
import com.eldavia.Activities.SpaceAdderActivity;
import com.eldavia.Activities.TapLinkHomeScreenActivity;
import com.eldavia.Activities.UploadImageActivity;
import com.eldavia.Activities.VideoSplitStartActivity;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.ModuleUsageCountModel;
import com.eldavia.GlitchModule.GlitchActivity;
import com.eldavia.InstaApplication;
import com.eldavia.Util.Effects;
import com.eldavia.Util.PermissionHelper;
import com.eldavia.View.GboXImageView;
import com.eldavia.hashtags.HashtagsActivity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ItemDetailsAdapter extends RecyclerView.Adapter<ItemDetailsAdapter.MyViewHolder> {

    public List<Effects> albumList;
    public AppDataBase mAppDataBase;
    public Activity context;
    /**
     * Holds the record from the most recent tap; it is reassigned on every click and used only
     * within that click.
     */
    public ModuleUsageCountModel moduleUsageCountModel;

    /**
     * Keeps the caller's list by reference. The Activity is needed for getLayoutInflater,
     * getApplication and starting activities.
     */
    public ItemDetailsAdapter(Activity context, List<Effects> albumList) {
        this.context = context;
        this.albumList = albumList;
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the card's views.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public RelativeLayout disabledLayout;
        public GboXImageView iconView;
        public CardView rootCard;

        public MyViewHolder(View view) {
            super(view);
            rootCard = view.findViewById(R.id.rootCard);
            disabledLayout = view.findViewById(R.id.disabled);
            nameView = view.findViewById(R.id.name);
            iconView = view.findViewById(R.id.icon);
            iconView.setInfo("iconImage");
        }
    }

    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the card against the parent so its layout params apply, without attaching it,
        // because RecyclerView attaches the card itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_adapter_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // albumList is read live, so an entry removed by the HD DP dialog is gone on the next
        // bind.
        final Effects effects = albumList.get(position);
        holder.nameView.setText(effects.getName());
        // Matches by exact name against the HD DP viewer string. The overlay is hidden again for
        // other names because holders are recycled.
        if(effects.getName().equals(context.getString(R.string.module_hd_dp_viewer))){
            holder.disabledLayout.setVisibility(View.VISIBLE);
        }else{
            holder.disabledLayout.setVisibility(View.GONE);
        }
        // A resource id of zero or less means the module has no icon, so the icon view is hidden.
        if(effects.getIconImage()>0){
            holder.iconView.setImageResource(effects.getIconImage());
        }else{
            holder.iconView.setVisibility(View.GONE);
        }

        // Requires the Activity's application to be InstaApplication; the database is fetched
        // again on every bind.
        mAppDataBase = ((InstaApplication) context.getApplication()).getAppDataBase();
        // The listener is replaced on each bind and captures this position's Effects, so a
        // recycled card opens its current module.
        holder.rootCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // counting module usage

                List<ModuleUsageCountModel> arrayList = mAppDataBase.moduleUsageCountDao().getModuleUsageCountById(effects.getId());


                // The first tap inserts a row with count 1. Later taps add one to the stored count
                // (for example, 4 becomes 5) and update that row.
                if (arrayList.size() == 0) {
                    //inserting into db
                    moduleUsageCountModel = new ModuleUsageCountModel(effects.getId(), 1);
                    mAppDataBase.moduleUsageCountDao().insertModuleUsageCount(moduleUsageCountModel);

                } else {
                    //updating already present db object
                    moduleUsageCountModel = arrayList.get(0);
                    int currentCount = moduleUsageCountModel.getCount();
                    moduleUsageCountModel.setCount(currentCount + 1);
                    mAppDataBase.moduleUsageCountDao().update(moduleUsageCountModel);

                }


                // The count is recorded before the permission request, so it rises even when
                // permission is denied and nothing opens.
                PermissionHelper.Builder.goWithPermission(context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionHelper.PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Log.e("permissionGranted","permission");
                                // Names are compared with localized string resources, so Effects
                                // names must come from the same strings. Most checks are exact,
                                // but the nine-grid check trims both sides and ignores case. A
                                // name that matches none of them opens nothing.
                                if (effects.getName().equals(context.getString(R.string.module_swipe_photo))) {
                                    Intent intent = new Intent(context, UploadImageActivity.class);
                                    context.startActivity(intent);
                                } else if (effects.getName().trim().equalsIgnoreCase(context.getString(R.string.module_nine_grid).trim())) {
                                    Intent intent = new Intent(context, GridActivity.class);
                                    context.startActivity(intent);
                                } else if (effects.getName().equals(context.getString(R.string.module_hd_dp_viewer))) {
                                    // This branch runs only for the HD DP viewer card, which shows
                                    // the dialog instead of starting an activity.
                                    showHdDPDialog(effects);
                                } else if (effects.getName().equals(context.getString(R.string.module_color_picker))) {
                                    Intent intent = new Intent(context, ColorNamesActivity.class);
                                    context.startActivity(intent);
                                } else if (effects.getName().equals(context.getString(R.string.module_creative_fonts))) {
                                    Intent intent = new Intent(context, CreativeFontsActivity.class);
                                    context.startActivity(intent);
                                } else if (effects.getName().equals(context.getString(R.string.module_no_crop_post))) {
                                    Intent intent = new Intent(context, ImageEditing.class);
                                    context.startActivity(intent);
                                } else if (effects.getName().equals(context.getString(R.string.module_video_splitter))) {
                                    Intent intent = new Intent(context, VideoSplitStartActivity.class);
                                    context.startActivity(intent);
                                } else if (effects.getName().equals(context.getString(R.string.module_best_hashtags))) {
                                    Intent intent = new Intent(context, HashtagsActivity.class);
                                    context.startActivity(intent);
                                } else if (effects.getName().equals(context.getString(R.string.module_repost))) {
                                    Intent intent = new Intent(context, RepostActivity.class);
                                    context.startActivity(intent);
                                } else if (effects.getName().equals(context.getString(R.string.module_layouts))) {
                                    Intent intent = new Intent(context, LayoutActivity.class);
                                    context.startActivity(intent);
                                } else if (effects.getName().equals(context.getString(R.string.module_photo_effects))) {
                                    Intent intent = new Intent(context, GlitchActivity.class);
                                    context.startActivity(intent);
                                } else if (effects.getName().equals(context.getString(R.string.module_space_adder))) {
                                    Intent intent = new Intent(context, SpaceAdderActivity.class);
                                    context.startActivity(intent);
                                } else if (effects.getName().equals(context.getString(R.string.taphere_bio))) {
                                    Intent intent = new Intent(context, TapLinkHomeScreenActivity.class);
                                    context.startActivity(intent);
                                }else if (effects.getName().equals(context.getString(R.string.module_gbox_keyboard))) {
                                    Intent intent = new Intent(context, GboxKeyboardActivity.class);
                                    context.startActivity(intent);
                                }
                            }

                            @Override
                            public void onPermissionDenied() {

                            }
                        }).start();
            }
        });
    }

    /**
     * Tells the user the HD DP viewer is unavailable. Pressing OK stores a flag and drops its card.
     */
    private void showHdDPDialog(Effects hdDpTile) {
        // The layout is inflated without a parent because the Dialog becomes its container.
        final LayoutInflater inflater = context.getLayoutInflater();
        final View mView = inflater.inflate(R.layout.dialog_hd_dp_disabled, null);
        final Dialog dialogRename = new Dialog(context);
        dialogRename.setContentView(mView);
        dialogRename.show();

        // Found through the dialog, which searches the content view set above.
        TextView dialogOk = dialogRename.findViewById(R.id.dialogOk);

        dialogOk.setOnClickListener(v -> {
            dialogRename.dismiss();

            //saving flag to shared prefs, and removing the HD DP tile from the list
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.FeaturesCountPrefs),Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("hdDpDialogShown",1);
            editor.apply();

            // List.remove(Object) drops the first element equal to the tapped Effects.
            // notifyDataSetChanged then redraws the whole grid, since no position is known here.
            albumList.remove(hdDpTile);
            notifyDataSetChanged();

        });

    }
    @Override
    public int getItemCount() {
        // albumList must not be null. It is the same list the caller passed in, so removals made
        // here change the caller's list too.
        return albumList.size();
    }


}
