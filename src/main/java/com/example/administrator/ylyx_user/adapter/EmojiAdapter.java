package com.example.administrator.ylyx_user.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.administrator.ylyx_user.beans.EmojiInfo;

import java.util.List;

/**
 * Emoji panel cells: each cell is an ImageView holding the bitmap of the drawable named by the
 * emoji's source name.
 */
public class EmojiAdapter extends BaseAdapter {
    private Context context;
    private List<EmojiInfo> lstData;

    public EmojiAdapter(Context context, List<EmojiInfo> lstData) {
        this.context = context;
        this.lstData = lstData;
    }

    @Override
    public int getCount() {
        return lstData.size();
    }

    @Override
    public Object getItem(int position) {
        return lstData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            int side = (int) (36 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        int resId = context.getResources().getIdentifier(lstData.get(position).getSrcName(), "drawable", context.getPackageName());
        // Decoded as a bitmap, so the cell's drawable is a BitmapDrawable the click handler can reuse.
        imageView.setImageBitmap(resId != 0 ? BitmapFactory.decodeResource(context.getResources(), resId) : null);
        return imageView;
    }
}
