/*
 * Fills an AdapterView with order items, one row per item, showing its groupTitle with its
 * groupTips below.
 */
package com.mirito.shopmall.product.shopcart.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.model.OrderPreConfirmItem;

import java.util.List;

public class ShopCarLeastBuyAdapter extends BaseAdapter {


    private List<OrderPreConfirmItem> items;
    private Context context;

    public ShopCarLeastBuyAdapter(Context context, List<OrderPreConfirmItem> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is kept by reference and must not be null; later
        // changes to it show after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is never reused; because no parent
        // is passed, the layout parameters of the layout's root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.shopcart_item_least_buy_tips, null);


        TextView tv_title = view.findViewById(R.id.tv_title);

        TextView tv_sub_title = view.findViewById(R.id.tv_sub_title);


        OrderPreConfirmItem item = items.get(position);
        tv_title.setText(item.groupTitle);
        tv_sub_title.setText(item.groupTips);


        return view;
    }
}
