/*
 * Shows the stored call log in a list, newest first, and lets the user delete entries through a
 * dialog. Once the view is inflated, onActivityCreated finds the list, loads rows from
 * DbController and attaches a CustomAdapter built on the returned list. Because the adapter and
 * listDataLogs hold the same list object, each dialog choice deletes rows in the database and then
 * removes the tapped entry, or every entry, through the adapter.
 */
package com.bradarel.donotdisturb.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradarel.donotdisturb.R;
import com.bradarel.donotdisturb.dbfactory.DbController;
import com.bradarel.donotdisturb.entities.ListDataLogs;

import java.util.List;

public class LogCallFragment extends Fragment {
    private ListView listViewTabCallLogs;
    private DbController dbController;
    private CustomAdapter adapter;
    private List<ListDataLogs> listDataLogs;

    public LogCallFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_log_call, container, false);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up through the activity, which works here because onActivityCreated runs after
        // onCreateView has returned the inflated layout.
        listViewTabCallLogs = (ListView) getActivity().findViewById(R.id.listViewTabCallLogs);
        dbController = new DbController(getActivity());

        initializeTabCallLogs();
        // on click
        onListItemClickListener();
    }

    private void initializeTabCallLogs() {
        // The list returned is DbController's own field; the adapter wraps that same object, so
        // adapter.remove and clear also change listDataLogs.
        listDataLogs = dbController.getAllCallLogs();
        adapter = new CustomAdapter(getActivity(), R.mipmap.ic_launcher, listDataLogs);
        listViewTabCallLogs.setAdapter(adapter);
    }

    public void onListItemClickListener() {
        listViewTabCallLogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Keeps the tapped position so the dialog listener, which runs later, can find the
            // entry.
            int listItemPosition;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listItemPosition = position;

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("CHOOSE YOUR MODE").setItems(R.array.call_log_mode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The entry is read before adapter.remove, since removal takes it
                                // out of the shared list and shifts later positions.
                                dbController.deleteNumberFromCallLogs(listDataLogs.get(listItemPosition).getCellNumber());
                                adapter.remove(listDataLogs.get(listItemPosition));
                                break;
                            case 1:
                                // Choice 1 empties the whole table and the list; any other index
                                // does nothing.
                                dbController.deleteAllNumberFromCallLogs();
                                adapter.clear();
                                break;
                        }

                    }
                });
                AlertDialog dialogRecordsOptions = builder.create();
                dialogRecordsOptions.show();

            }
        });
    }

    /**
     * Renders each log entry with a fixed icon, the name and the formatted time.
     */
    class CustomAdapter extends ArrayAdapter<ListDataLogs> {

        Context ctx;
        int image;
        List<ListDataLogs> listRecord;

        CustomAdapter(Context c, int img, List<ListDataLogs> lr) {
            // The layout and text view ids given to the superclass are only used by its default
            // getView, which this class replaces.
            super(c, R.layout.single_row, R.id.textViewNumber, lr);
            this.ctx = c;
            this.image = img;
            this.listRecord = lr;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;

            MyViewHolder vh = null;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // holder stored in their tag, so findViewById is not repeated.
            if (row == null) {
                LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = vi.inflate(R.layout.single_row, parent, false);
                vh = new MyViewHolder(row);
                row.setTag(vh);
            } else {
                vh = (MyViewHolder) row.getTag();
            }


            ListDataLogs lr = listRecord.get(position);
            vh.imageViewList.setImageResource(image);
            vh.textViewName.setText(lr.getFullName());
            // The view named for the number shows the entry's formatted time instead.
            vh.textViewNumber.setText(lr.getTimeDate());

            return row;
        }

        /**
         * Caches the three child views of one row.
         */
        class MyViewHolder {

            ImageView imageViewList;
            TextView textViewName, textViewNumber;

            MyViewHolder(View view) {
                imageViewList = (ImageView) view.findViewById(R.id.imageViewList);
                textViewName = (TextView) view.findViewById(R.id.textViewName);
                textViewNumber = (TextView) view.findViewById(R.id.textViewNumber);
            }
        }
    }

}
