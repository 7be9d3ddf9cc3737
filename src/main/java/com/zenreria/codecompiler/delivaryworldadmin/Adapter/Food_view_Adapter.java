/*
 * Shows FOOD menu items as RecyclerView rows built from food_layout_item, and lets an admin hide
 * or reveal each item by long-pressing its eye icon. onBindViewHolder formats the name, hours,
 * rating, discount and price, and loads the food image and shop logo with Glide. It also sets the
 * icon from the item's show flag. A long press writes the flipped flag to Firebase Realtime
 * Database at subDataBase/key, so the adapter must be built with the name of the child node that
 * holds these items.
 */
package com.zenreria.codecompiler.delivaryworldadmin.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.database.FirebaseDatabase;
import com.zenreria.codecompiler.delivaryworldadmin.Constructor.FOOD;
import com.zenreria.codecompiler.delivaryworldadmin.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Food_view_Adapter extends RecyclerView.Adapter<Food_view_Adapter.FoodHolder> {

    Context context;
    /**
     * Name of the database child whose children are keyed by each FOOD's getKey(). The visibility
     * write goes to that path.
     */
    String subDataBase;
    List<FOOD> foodlists;
    String[] shop;
    String discount;
    /**
     * Scratch value for the last visibility write, 1 for visible or 0 for hidden. This one field
     * serves every row.
     */
    int show;

    public Food_view_Adapter(Context context, List<FOOD> foodlists,String subDataBase) {
        this.context = context;
        this.foodlists = foodlists;
        this.subDataBase=subDataBase;
    }

    @NonNull
    @Override
    public FoodHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new FoodHolder(LayoutInflater.from(context).inflate(R.layout.food_layout_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FoodHolder holder, final int i) {
        holder.tvName.setText(foodlists.get(i).getFoodName());
        // Builds three lines: for example, open "9" and close "22" give "9 o' clock", "to", "22 o'
        // clock".
        holder.tvOpen.setText(foodlists.get(i).getOpen()+" o' clock \nto\n"+foodlists.get(i).getClose()+" o' clock");


        // This is an exact string match, so only "0" hides the rating and "0.0" would still show.
        // INVISIBLE keeps the view's space, so the row layout does not shift.
        if(foodlists.get(i).getRating().equals("0")){
            holder.tvRating.setVisibility(View.INVISIBLE);

        }else {
            holder.tvRating.setVisibility(View.VISIBLE);
            holder.tvRating.setText(foodlists.get(i).getRating());
        }


        // An empty value or "0" hides the badge; otherwise "15" shows as "15 % off". Both branches
        // set visibility because holders are reused for other items.
        if(foodlists.get(i).getDiscount().isEmpty() || foodlists.get(i).getDiscount().equals("0")){
            holder.tvDiscount.setVisibility(View.INVISIBLE);
        }
        else {
            holder.tvDiscount.setVisibility(View.VISIBLE);

            holder.tvDiscount.setText(foodlists.get(i).getDiscount()+" % off");

        }

        // Only 1 shows the open eye; any other value shows the crossed-out icon.
        if(foodlists.get(i).getShow()==1){

            holder.ivShow.setImageResource(R.drawable.ic_visibility);
        }else{
            holder.ivShow.setImageResource(R.drawable.ic_visibility_off);
        }

        // Long press toggles the item's visibility to customers in the database
        holder.ivShow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The branch is picked from the FOOD object's show value, which this listener
                // never changes; only the icon and the database record are updated. i is the
                // position captured when this row was bound.
                if (foodlists.get(i).getShow()==1){
                    holder.ivShow.setImageResource(R.drawable.ic_visibility_off);
                    show=0;
                    Map<String,Object> stringObjectMap = new HashMap<>();
                    stringObjectMap.put("show",show);

                    // updateChildren writes just the show key and leaves the item's other fields
                    // as they are. The write runs asynchronously, and the toast appears without
                    // waiting for it.
                    FirebaseDatabase.getInstance().getReference().child(subDataBase).child(foodlists.get(i).getKey())
                            .updateChildren(stringObjectMap);
                    Toast.makeText(context,"Item in now invisible to customers",Toast.LENGTH_SHORT).show();


                }else {
                    holder.ivShow.setImageResource(R.drawable.ic_visibility);
                    show=1;
                    Map<String,Object> stringObjectMap = new HashMap<>();
                    stringObjectMap.put("show",show);

                    FirebaseDatabase.getInstance().getReference().child(subDataBase).child(foodlists.get(i).getKey())
                            .updateChildren(stringObjectMap);

                    Toast.makeText(context,"Item is now visible to customers",Toast.LENGTH_SHORT).show();

                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });


        // The main image is center-cropped to fill its view. The shop logo below is requested at
        // 100 by 100 pixels and fitted inside without cropping.
        Glide.with(context).load(foodlists.get(i).getImage())
                .centerCrop()
                .into(holder.ivMainImage);

        Glide.with(context).load(foodlists.get(i).getShopLogo())
                .override(100, 100)
                .fitCenter()
                .into(holder.ivShopLogo);

        holder.tvPrice.setText("Price: BDT "+foodlists.get(i).getPrice());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return foodlists.size();
    }

    public class FoodHolder extends RecyclerView.ViewHolder{
        TextView tvName, tvOpen, tvRating, tvDiscount, tvPrice, tvDetails;
        ImageView ivMainImage, ivShopLogo, ivClose,ivShow;
        LinearLayout layout;

        /**
         * Looks up the row views once per holder, so later binds do not search the layout again.
         */
        public FoodHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.food_lay_tv_foodName);
            tvDiscount = itemView.findViewById(R.id.food_lay_tv_discount);
            tvRating = itemView.findViewById(R.id.food_lay_tv_rating);
            tvOpen = itemView.findViewById(R.id.food_lay_tv_openTime);
            ivMainImage=itemView.findViewById(R.id.food_lay_mainImage);
            ivShopLogo=itemView.findViewById(R.id.food_lay_foodLogo);
            ivClose=itemView.findViewById(R.id.food_lay_logoClosed);
            layout=itemView.findViewById(R.id.lay_food_item);
            tvPrice=itemView.findViewById(R.id.food_lay_tv_foodPrice);
            ivShow=itemView.findViewById(R.id.iv_visibility);

        }
    }
}
