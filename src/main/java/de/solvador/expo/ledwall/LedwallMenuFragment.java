/*
 * Reads a code from a text field and, when the start button is pressed, opens LedwallPlayFragment
 * with that code under EXTRA_CODE. The new fragment replaces the content frame and the transaction
 * goes on the back stack, so back returns here. Each time this fragment resumes, it asks
 * WifiController to connect to the wall's network.
 */
package de.solvador.expo.ledwall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.solvador.expo.R;

public class LedwallMenuFragment extends Fragment {

	public static final String EXTRA_CODE  = "code";
	public static final String BACKSTACK_TAG = "ledwall";

	private EditText mEditCode;

	/**
	 * The empty public constructor lets the framework re-create the fragment.
	 */
	public LedwallMenuFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.ledwall_menu_fragment, container, false);

		mEditCode = (EditText) rootView.findViewById(R.id.ledwall_menu_edit_code);

		rootView.findViewById(R.id.ledwall_menu_btn_start).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pressedStart(view);
				}
			});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			WifiController.connect(getActivity());
		}
	}

	/*
		Function if start button is pressed
	 */

	public void pressedStart(View v) {
		Fragment frag = new LedwallPlayFragment();
		Bundle b = new Bundle();
		// The text is passed exactly as typed, with no trimming; an empty field passes an empty
		// string.
		b.putString(EXTRA_CODE, mEditCode.getText().toString());

		frag.setArguments(b);

		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag,"ledwall_edit_fragment").addToBackStack(BACKSTACK_TAG).commit();
	}
}
