/*
 * Shows the HighFive menu and starts the game in one of two modes. Each button opens a new
 * HighFiveGameFragment whose "game_mode" argument holds the chosen mode constant, replacing the
 * content of content_frame. The transaction is added to the back stack under BACKSTACK_TAG, so
 * Back returns to this menu.
 */
package de.solvador.expo.highfive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.solvador.expo.R;
import de.solvador.expo.highfive.game.HighFiveGameFragment;

public class HighFiveMenuFragment extends Fragment {
	
	public static final String BACKSTACK_TAG = "highfive";
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
		View rootView = inflater.inflate( R.layout.high_five_menu, container, false );
		
		rootView.findViewById( R.id.highfive_button_singleplayer ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressedSinglePlayer( v );
			}
		} );
		
		rootView.findViewById( R.id.highfive_button_splitscreen ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressedSplitScreen( v );
			}
		} );
		
		return rootView;
	}
	
	public void pressedSinglePlayer( View v ){
		Fragment fragment = new HighFiveGameFragment();
		// The game fragment reads its mode from this argument bundle; the key must match what it
		// expects.
		Bundle b = new Bundle();
		b.putInt( "game_mode", HighFiveGameFragment.GAMEMODE_SINGLEPLAYER );
		fragment.setArguments( b );
		
		// Insert the fragment by replacing any existing fragment
		getActivity().getSupportFragmentManager()
			.beginTransaction()
			.replace( R.id.content_frame, fragment )
			.addToBackStack( BACKSTACK_TAG )
			.commit();
	}
	
	public void pressedSplitScreen( View v ){
		Fragment fragment = new HighFiveGameFragment();
		Bundle b = new Bundle();
		// Identical to the single-player path except for the mode constant.
		b.putInt( "game_mode", HighFiveGameFragment.GAMEMODE_SPLITSCREEN );
		fragment.setArguments( b );
		
		// Insert the fragment by replacing any existing fragment
		getActivity().getSupportFragmentManager()
			.beginTransaction()
			.replace( R.id.content_frame, fragment )
			.addToBackStack( BACKSTACK_TAG )
			.commit();
	}
}
