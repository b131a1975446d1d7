/*
 * Lists the blocking options and stores the chosen blocking mode in shared preferences. The first
 * two rows open the BlackWhiteList screen with the tapped position; the later rows open a
 * single-choice dialog whose checked item comes from ptn. setBlockingModePosition turns the saved
 * mode text into ptn when the fragment is set up, and each dialog choice writes the mode text back
 * and updates ptn.
 */
package com.bradarel.donotdisturb.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bradarel.donotdisturb.R;
import com.bradarel.donotdisturb.activities.BlackWhiteList;
import com.bradarel.donotdisturb.activities.ScheduleSms;
import com.bradarel.donotdisturb.entities.Utils;

public class LogModeFragment extends Fragment {
    private ListView listViewTabMode;
    private SharedPreferences.Editor editor;
    private SharedPreferences myPreferences;
    /**
     * Index of the checked dialog choice, numbered as in the switch of the dialog listener; it
     * starts at 1, the black_list mode.
     */
    private int ptn = 1;

    public LogModeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_log_mode, container, false);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listViewTabMode = (ListView) getActivity().findViewById(R.id.listViewTabMode);

        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.titles, android.R.layout.simple_list_item_1);
        listViewTabMode.setAdapter(arrayAdapter);

        // The mode is kept in the preferences file named by Utils.callModeKey, under the key
        // Utils.mode.
        myPreferences = getActivity().getSharedPreferences(Utils.callModeKey, Context.MODE_PRIVATE);
        editor = myPreferences.edit();

        onListItemClickListener();
        // Runs after the listener is set, which is fine because ptn is read only when a tap builds
        // the dialog.
        setBlockingModePosition();
    }

    private void setBlockingModePosition() {
        // No saved value gives the empty string, which, like "cancel" or any other unknown text,
        // falls to the default index 1.
        String sPosition = myPreferences.getString(Utils.mode, "");
        switch (sPosition) {
            case "white_list":
                ptn = 0;
                break;
            case "black_list":
                ptn = 1;
                break;
            case "contact_list":
                ptn = 2;
                break;
            case "busy":
                ptn = 3;
                break;
            default:
                ptn = 1;
        }
    }

    public void onListItemClickListener() {
        listViewTabMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0 and 1 open BlackWhiteList, which receives the position as the extra
                // "position"; any later row shows the mode dialog.
                if (position < 2) {
                    Intent intent = new Intent(getActivity(), BlackWhiteList.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("CHOOSE YOUR MODE").setSingleChoiceItems(R.array.blocking_mode, ptn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // clear drops every key in this preferences file, so after the commit
                            // only the mode key remains.
                            editor.clear();
                            switch (which) {
                                case 0:
                                    editor.putString(Utils.mode, "white_list");
                                    break;
                                case 1:
                                    editor.putString(Utils.mode, "black_list");
                                    break;
                                case 2:
                                    editor.putString(Utils.mode, "contact_list");
                                    break;
                                case 3:
                                    editor.putString(Utils.mode, "busy");
                                    break;
                                // Index 4 saves "cancel"; ptn becomes 4 for this fragment, but on
                                // the next setup setBlockingModePosition maps "cancel" back to 1.
                                case 4:
                                    editor.putString(Utils.mode, "cancel");

                                    break;
                            }
                            // commit writes synchronously, so the mode is stored before
                            // ScheduleSms may be started below.
                            editor.commit();
                            ptn = which;
                            dialog.cancel();
                            // Choosing busy, index 3, also opens ScheduleSms after the mode is
                            // saved.
                            if (which == 3) {
                                Intent intent = new Intent(getActivity(), ScheduleSms.class);
                                startActivity(intent);
                            }

                        }
                    });
                    AlertDialog dialogRecordsOptions = builder.create();
                    dialogRecordsOptions.show();
                }
            }
        });
    }

}
