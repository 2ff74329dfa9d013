/*
 * Feeds the exhibit list view. It starts with the exhibits the database returns and can later be
 * handed a filtered list through setItems, which makes the list redraw. Each row is painted in its
 * exhibit's own background and text colours.
 */
package de.solvador.expo.exhibits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.solvador.expo.R;
import de.solvador.expo.data.Exhibit;
import de.solvador.expo.data.database.DataBase;

import java.util.List;

public class ExhibitsListAdapter extends BaseAdapter {


    LayoutInflater mLayoutInflater;
    List<Exhibit> mExhibits;

    public ExhibitsListAdapter(Context con){
        mLayoutInflater = LayoutInflater.from(con);

        DataBase db = new DataBase(con);
        mExhibits = db.getExhibits();
    }

    @Override
    public int getCount() {
        // A null list is treated here as an empty one.
        return mExhibits == null ? 0 : mExhibits.size();
    }

    @Override
    public Object getItem(int pos) {
        return mExhibits.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Row ids are the exhibits' database ids, which the list fragment reads back through the
        // ListView to open the details screen.
        return mExhibits.get(pos).id;
    }

    public void setItems(List<Exhibit> exhis){
        mExhibits = exhis;
        this.notifyDataSetChanged();

    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        // A recycled row is reused as given; every colour and text below is set again, so nothing
        // from the exhibit it showed before remains.
        if(v == null){
            v = mLayoutInflater.inflate(R.layout.pageritem_exhibit,parent,false);
        }

        Exhibit exh = mExhibits.get(pos);

        int textCol = exh.getTextColor();

        TextView t1 = (TextView) v.findViewById(android.R.id.text1);
        TextView t2 = (TextView) v.findViewById(android.R.id.text2);

        v.setBackgroundColor(exh.getColor());
        t1.setTextColor(textCol);
        t2.setTextColor(textCol);

        t1.setText(exh.name);
        t2.setText("Stand: "+exh.standnumber);

        return v;
    }
}
