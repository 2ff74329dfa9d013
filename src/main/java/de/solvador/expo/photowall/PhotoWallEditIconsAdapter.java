/*
 * Feeds the editor's icon drawer with a fixed list of 45 square image views. Each view shows a
 * drawable looked up by name from a one-based, two-digit index.
 */
package de.solvador.expo.photowall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.solvador.expo.utils.Tools;

import java.text.DecimalFormat;

public class PhotoWallEditIconsAdapter extends BaseAdapter {

    private Context _context;

    public PhotoWallEditIconsAdapter(Context c) {
        _context = c;
    }

    private Context getContext() {
        return _context;
    }

    private int getResourceIdForIndex(int index) {
        // DecimalFormat "00" pads to two digits: index 7 gives "app_iconset_07" and 45 gives
        // "app_iconset_45". getIdentifier returns 0 when no drawable has that name.
        return getContext().getResources().getIdentifier("app_iconset_" + new DecimalFormat("00").format(index), "drawable", getContext().getPackageName());
    }

    @Override
    public int getCount() {
        return 45;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Recycled views are reused as they are; only new views get the w × w size and
        // CENTER_INSIDE scaling.
        if (convertView == null) {
            int w = Tools.dp(80, getContext());
            imageView = new ImageView(getContext());
            imageView.setLayoutParams(new AbsListView.LayoutParams(w, w));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            imageView = (ImageView) convertView;
        }

        // Positions start at 0 but icon names at 01, so position 0 shows "app_iconset_01".
        int resid = getResourceIdForIndex(position+1);
        imageView.setImageResource(resid);

        return imageView;
    }
}
