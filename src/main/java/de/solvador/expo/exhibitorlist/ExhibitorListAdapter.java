package de.solvador.expo.exhibitorlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.solvador.expo.R;
import de.solvador.expo.data.Exhibitor;
import de.solvador.expo.data.database.DataBase;

import java.util.List;

/**This class handles the exhibitor data. It communicates with the database to get the list of associated 
 * Exhibitor objects.*/
public class ExhibitorListAdapter extends BaseAdapter {
	
	/**
	 * Null if the database returns no list; getCount guards this, but the other methods do not.
	 */
	List<Exhibitor> mExhibitors;
	LayoutInflater mLayoutInflater;
	
	/**Constructor. Gets the associated exhibitors. 
	 * @param context to generate layout inflater.*/
	public ExhibitorListAdapter(Context context){
		mLayoutInflater = LayoutInflater.from(context);
		// Loads every exhibitor once, at construction; later database changes are not shown.
		mExhibitors = new DataBase(context).getExhibitors();
	}
	
	@Override
	public int getCount(){
		return mExhibitors == null ? 0 : mExhibitors.size();
	}

	@Override
	public Object getItem(int position) {
		return mExhibitors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Der Database-Identifikator ist direkt im Exhibitor gespeichert
		return mExhibitors.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Um Zeit zu sparen, können wir convertView verwenden, das bereits 
        // initialisiert wurde.
        // Wir erspaaren uns damit das erneut erstellen eines ListItems.
		View rootView = convertView;
        // Reuses a recycled row if one is given and inflates a new one only when it is null.
        if (rootView == null){
        	rootView = mLayoutInflater.inflate(R.layout.pageritem_exhibitor, parent, false);
        }
        
        Exhibitor exhibitor = mExhibitors.get(position);
        ((TextView)rootView.findViewById(android.R.id.text1)).setText(exhibitor.name);
        
		return rootView;
	}
}
