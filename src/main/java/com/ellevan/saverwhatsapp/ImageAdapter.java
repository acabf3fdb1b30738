/*
 * Backs the statuses grid with file paths, kept in the order they are added, and shows each one as
 * a square thumbnail that Glide loads. add appends a path and refreshes the grid. getView reuses a
 * recycled ImageView when it gets one and otherwise builds a new cell.
 */
package com.ellevan.saverwhatsapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The statuses grid: one thumbnail a file path.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<String> itemList = new ArrayList<String>();

    public ImageAdapter(Context context) {
        mContext = context;
    }

    public void add(String path) {
        itemList.add(path);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // Each cell is a square one third of the display width: 1080 px gives 360×360, and
            // integer division drops any remainder.
            int size = mContext.getResources().getDisplayMetrics().widthPixels / 3;
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        // The image is loaded on every bind, recycled views included, so a reused cell shows this
        // position's file instead of its old one.
        Glide.with(mContext).load(itemList.get(position)).into(imageView);
        return imageView;
    }
}
