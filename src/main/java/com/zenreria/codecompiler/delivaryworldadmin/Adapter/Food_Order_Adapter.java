/*
 * Binds a list of FOODORDER records to RecyclerView rows built from order_show_layout, one row per
 * list entry. onCreateViewHolder inflates a row and FoodOrderHolder looks up its views once.
 * onBindViewHolder then fills those views from the entry at that position: the item text, the date
 * and the total. It also ticks a checkbox when the vendor time text says the order was accepted.
 */
package com.zenreria.codecompiler.delivaryworldadmin.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenreria.codecompiler.delivaryworldadmin.Constructor.FOODORDER;
import com.zenreria.codecompiler.delivaryworldadmin.R;

import java.util.List;

public class Food_Order_Adapter extends RecyclerView.Adapter<Food_Order_Adapter.FoodOrderHolder> {

    Context context;
    List<FOODORDER> list;
    public Food_Order_Adapter(Context context, List<FOODORDER> list) {
        this.context = context;
        this.list = list;
    }


    @NonNull
    @Override
    public FoodOrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FoodOrderHolder(LayoutInflater.from(context).inflate(R.layout.order_show_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull FoodOrderHolder holder, int position) {
        holder.textView.setText(list.get(position).getItem());
        // This is a substring test, so a value such as "accepted 10:30" also ticks the box.
        // vendortime must not be null, because contains would throw.
        if(list.get(position).getVendortime().contains("accepted")){
            holder.chTaken.setVisibility(View.VISIBLE);
            holder.chTaken.setChecked(true);
        }
        else {
            // Only the checked state is reset here. Visibility keeps whatever the layout or an
            // earlier bind of this reused holder left.
            holder.chTaken.setChecked(false);
        }
        holder.tvDate.setText(list.get(position).getDate());
        // amount is a double, so 250 prints as " Total: 250.0 BDT".
        holder.tvAmount.setText(" Total: "+list.get(position).getAmount()+" BDT");

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class FoodOrderHolder extends RecyclerView.ViewHolder{
        CheckBox chTaken,chDelivered;
        TextView textView,tvDate,tvAmount;
        public FoodOrderHolder(@NonNull View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.tv_parcel_order_info);
            tvDate=itemView.findViewById(R.id.tv_date);
            tvAmount=itemView.findViewById(R.id.tv_amount);
            chTaken=itemView.findViewById(R.id.ch_parcel_order_taken);
        }
    }
}
