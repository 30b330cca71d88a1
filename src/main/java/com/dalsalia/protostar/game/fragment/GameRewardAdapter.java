/*
 * Binds a list of configuration items to image tiles in a two-column RecyclerView. For each item
 * whose sval is a String, Glide loads that string as a full-size bitmap. The callback then sizes
 * the tile to half the screen width after margins, keeping the image's aspect ratio. Taps go back
 * to the owner through the GameRewardAdapterClick passed to the constructor, except on the last
 * position, which GameRewardFg fills with a placeholder item.
 */
package com.dalsalia.protostar.game.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.util.DensityUtils;

import java.util.List;

public class GameRewardAdapter extends RecyclerView.Adapter<GameRewardAdapter.ViewHolder> {

    public static final String TAG = "GameRewardAdapter";
    /**
     * The list is held by reference: the fragment changes this same list and then notifies the
     * adapter, so getItemCount and binding read its current contents.
     */
    private List<ModuleCfgItem> list;
    private Context context;
    private GameRewardAdapter.GameRewardAdapterClick gameRewardAdapterClick;

    @NonNull
    @Override
    public GameRewardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_reward_rv_item,parent,false);
        return new ViewHolder(view);
    }


    //构造函数传入要显示的数据
    GameRewardAdapter(Context context, List<ModuleCfgItem> list,GameRewardAdapter.GameRewardAdapterClick gameRewardAdapterClick){
        this.gameRewardAdapterClick=gameRewardAdapterClick;
        this.context=context;
        this.list=list;
    }


    @Override
    public void onBindViewHolder(@NonNull final GameRewardAdapter.ViewHolder holder, final int position) {

        // -1 is RecyclerView's NO_POSITION, reported while the holder is detached or the data is
        // changing; binding is skipped in that case.
        if(holder.getAdapterPosition()!=-1) {
            // Items whose sval is not a String get no image and no click listener, so their tile
            // stays as inflated.
            if(list.get(holder.getAdapterPosition()).getSval() instanceof String) {
                Glide.with(context).load(String.valueOf(list.get(holder.getAdapterPosition()).getSval())).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        //获取原图的宽高
                        float width = resource.getWidth();
                        float height = resource.getHeight();
                        // The tile width is half of what remains after three 16dp gaps. On a
                        // 1080px screen at density 3 that is (1080 - 3*48) / 2 = 468px, and a
                        // 300x200 bitmap then gets a height of 468/300*200 = 312px.
                        float realWidth = ((float)context.getResources().getDisplayMetrics().widthPixels-DensityUtils.dp2px(context,16)*3)/2;
                        float realHeight = realWidth/width*height;
                        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                        // The cast requires the image's layout params to be RelativeLayout params.
                        // If the view has none yet, new params of the computed size are created.
                        if(mParams==null){
                            mParams  = new RelativeLayout.LayoutParams(Math.round(realWidth),Math.round(realHeight));
                        }else{
                            mParams.width = Math.round(realWidth);
                            mParams.height = Math.round(realHeight);
                        }
                        // Even positions form the left column of the two-span grid and shift right
                        // by 4dp, while odd positions shift left by 4dp, pulling each pair toward
                        // the middle.
                        if(holder.getAdapterPosition()%2==0) {
                            mParams.leftMargin = DensityUtils.dp2px(context, 4);
                        }else{
                            mParams.leftMargin = DensityUtils.dp2px(context, -4);
                        }
                        holder.imageView.setLayoutParams(mParams);
                        holder.imageView.setImageBitmap(resource);
                    }
                });

                holder.imageView.setOnClickListener(v -> {
                    // The position is read at tap time so it reflects later moves, and the last
                    // position is excluded because it holds the appended placeholder.
                    if(holder.getAdapterPosition()>-1&&holder.getAdapterPosition()!=list.size()-1)
                        gameRewardAdapterClick.itemClick(holder.getAdapterPosition());
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returning the position makes every position its own view type. RecyclerView then reuses a
     * holder only for the same position, so a tile sized for one image is not rebound to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView=view.findViewById(R.id.item_rv);

        }
    }

    /**
     * Implemented by the owner to react to a tap; it receives the adapter position of a real,
     * non-placeholder item.
     */
    interface GameRewardAdapterClick{
        void itemClick(int position);
    }

}
