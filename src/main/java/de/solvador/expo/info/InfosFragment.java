/*
 * Shows one of three static info texts in a shared layout, picked by an integer argument read in
 * onCreate. For the beacon text it also shows a switch bound to a boolean in private shared
 * preferences. onCreateView saves the activity title before onResume replaces it, so onPause can
 * put it back. onResume and onPause also switch the activity's action bar buttons to set 0 and
 * back to set 1. Toggling the switch writes the preference and then tells MainActivity the beacon
 * setting changed.
 */
package de.solvador.expo.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.utils.Tools;

public class InfosFragment extends Fragment {
    public static final String BACKSTACK_TAG = "informations";
    public static final int INFOS_BEACONS = 1;
    public static final int INFOS_PRIVACY = 2;
    public static final int INFOS_IMPRINT = 3;

    /**
     * Stays 0 when no arguments are set and becomes -1 when the bundle has no "i" entry. Neither
     * value matches a constant, so the layout's default text shows, the switch stays as the layout
     * defines it, and the title is left unchanged.
     */
    private int infoType = 0;

    private String lastTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            infoType = b.getInt("i", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.

        View rootView = inflater.inflate(
                R.layout.infos_fragment, container, false);

        // Captured here rather than in onResume, because onResume overwrites the title; onPause
        // restores this value.
        lastTitle = getActivity().getTitle().toString();

        if (infoType == INFOS_BEACONS) {
            TextView infoText = (TextView) rootView.findViewById(R.id.infoText);
            infoText.setText(getString(R.string.info_beacons));

            SharedPreferences pref = getActivity().getSharedPreferences("ideenexpo", Context.MODE_PRIVATE);

            Switch beaconSwitch = (Switch) rootView.findViewById(R.id.beaconSwitch);
            // Defaults to true, so beacons count as enabled until the user turns the switch off.
            beaconSwitch.setChecked(pref.getBoolean("beacons", true));
            beaconSwitch.setVisibility(View.VISIBLE);
            // The listener is attached after setChecked, so restoring the saved state does not
            // fire switchChanged and rewrite the preference.
            beaconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    switchChanged(isChecked);
                }
            });

        } else if (infoType == INFOS_PRIVACY) {
            TextView infoText = (TextView) rootView.findViewById(R.id.infoText);
            infoText.setText(getString(R.string.info_privacy));

        } else if (infoType == INFOS_IMPRINT) {
            TextView infoText = (TextView) rootView.findViewById(R.id.infoText);
            infoText.setText(getString(R.string.info_imprint));

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).showActionBarButtons(0);
        if (infoType == INFOS_BEACONS) {
            getActivity().setTitle("Beacons");
        } else if (infoType == INFOS_PRIVACY) {
            getActivity().setTitle("Datenschutz");
        } else if (infoType == INFOS_IMPRINT) {
            getActivity().setTitle("Impressum");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).showActionBarButtons(1);
        getActivity().setTitle(lastTitle);
    }

    private void switchChanged(boolean useBeacons) {
        Tools.log("Beacons", "Use beacons: " + useBeacons, 0);

        // Uses the same preferences file and key as onCreateView, so the switch and this write
        // share one stored value.
        SharedPreferences pref = getActivity().getSharedPreferences("ideenexpo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("beacons", useBeacons);
        // commit writes synchronously, so the new value is stored before beaconsSettingsChanged
        // runs and can read it.
        editor.commit();

        ((MainActivity) getActivity()).beaconsSettingsChanged();
    }

}
