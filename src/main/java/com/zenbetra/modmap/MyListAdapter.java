/*
 * Supplies the rows of a list view from a list of ProductInfo entries. getView fills the bullet
 * icon and three text lines from each entry's print methods. getItem returns the entry's name, and
 * getItemId returns the row position. The list is kept by reference and not copied, so the count
 * and the rows follow later changes to it.
 */
package com.zenbetra.modmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class MyListAdapter extends BaseAdapter {
    /**
     * Stored but not read by any method here.
     */
    Context maincon;
    LayoutInflater Inflater;
    ArrayList<ProductInfo> arSrc;
    int layout;

    public MyListAdapter(Context context, int alayout, ArrayList<ProductInfo> aarSrc) {
        maincon = context;
        // The inflater is fetched once here so that getView does not look it up for every row.
        Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrc = aarSrc;
        layout = alayout;
    }

    public int getCount() {
        return arSrc.size();
    }

    public String getItem(int position) {
        return arSrc.get(position).GetName();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // A new row is inflated only when no recycled view is passed in. Otherwise the old
            // view is reused, and every field below is overwritten so that no text from an earlier
            // row remains.
            convertView = Inflater.inflate(layout, parent, false);
        }

        ImageView ivBullet = convertView.findViewById(R.id.imgicon);
        ivBullet.setImageResource(R.drawable.ic_bullet);

        TextView tvMainTxt = convertView.findViewById(R.id.listmaintext);
        tvMainTxt.setText(arSrc.get(position).GetPrintMainText());

        TextView tvSubTxt = convertView.findViewById(R.id.listsubtext);
        tvSubTxt.setText(arSrc.get(position).GetPrintSubText());

        TextView tvPollTxt = convertView.findViewById(R.id.listpolltext);
        tvPollTxt.setText(arSrc.get(position).GetPrintPollText());

        return convertView;
    }
}
