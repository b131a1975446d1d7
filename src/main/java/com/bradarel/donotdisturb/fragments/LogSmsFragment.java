/*
 * Shows the SMS log entries read from DbController in a list and lets the user delete one entry or
 * all of them through a dialog. onCreateView inflates the layout. onActivityCreated then finds the
 * list view, opens the DbController, loads the logs into a CustomAdapter and installs the click
 * listener, in that order, because the listener uses the adapter, the list and the controller.
 * Each deletion updates the database first and then the adapter, so the rows on screen follow the
 * stored logs.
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

public class LogSmsFragment extends Fragment {
    //SMS LOGS
    private ListView listViewTabSmsLogs;
    /**
     * Created in onActivityCreated, and every database call in the fragment goes through it, so
     * nothing may use it before that step.
     */
    private DbController dbController;
    /**
     * This same list object is handed to the adapter, so the adapter's remove and clear also
     * change it, and a tapped position indexes it directly.
     */
    private List<ListDataLogs> listDataLogs;
    private CustomAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_log_sms, container, false);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //SMS LOGS
        listViewTabSmsLogs = (ListView) getActivity().findViewById(R.id.listViewTabSmsLogs);

        dbController = new DbController(getActivity());

        //SMS LOGS
        initializeTabSmsLogs();
        onListItemClickListener();
    }

    private void initializeTabSmsLogs() {
        listDataLogs = dbController.getAllSmsLogs();

        adapter = new CustomAdapter(getActivity(), R.mipmap.ic_launcher, listDataLogs);
        listViewTabSmsLogs.setAdapter(adapter);
    }

    public void onListItemClickListener(){
        listViewTabSmsLogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Kept as a field of the listener so the dialog's inner callback can read the tapped
            // position; each tap overwrites it before the dialog opens.
            int listItemPosition;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listItemPosition = position;
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("CHOOSE YOUR MODE")
                        .setItems(R.array.call_log_mode, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which)
                                {
                                    case 0:
                                        //remove
                                        dbController.deleteNumberFromSmsLogs(listDataLogs.get(listItemPosition).getCellNumber());
                                        adapter.remove(listDataLogs.get(listItemPosition));
                                        break;

                                    case 1:
                                        //remove all
                                        dbController.deleteAllNumberFromSmsLogs();
                                        // clear empties the shared list as well, so no rows remain
                                        // on screen.
                                        adapter.clear();
                                        break;
                                }
                            }
                        });
                builder.create().show();
            }
        });
    }

    class CustomAdapter extends ArrayAdapter<ListDataLogs> {
        Context ctx;
        int image;
        List<ListDataLogs> listRecord;

        CustomAdapter(Context ctx, int image, List<ListDataLogs> listRecord){
            super(ctx, R.layout.single_row, R.id.textViewNumber, listRecord);
            this.ctx = ctx;
            this.image = image;
            this.listRecord = listRecord;

        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A recycled row already carries its MyViewHolder as its tag, so only new rows are
            // inflated and searched with findViewById.
            View row = convertView;
            MyViewHolder holder =null;
            if(row==null)
            {
                LayoutInflater inflator = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                row=inflator.inflate(R.layout.single_row, parent, false);
                holder= new MyViewHolder(row);
                row.setTag(holder);

            }
            else

            {
                holder=(MyViewHolder) row.getTag();

            }
            ListDataLogs data = listRecord.get(position);

            // The view named textViewNumber receives the time and date text, while the name comes
            // from getFullName.
            holder.imageViewList.setImageResource(image);
            holder.textViewName.setText(data.getFullName());
            holder.textViewNumber.setText(data.getTimeDate());

            return row;

        }


        class MyViewHolder {
            ImageView imageViewList;
            TextView textViewName;
            TextView textViewNumber;

            MyViewHolder(View v) {
                imageViewList = (ImageView) v.findViewById(R.id.imageViewList);
                textViewName = (TextView) v.findViewById(R.id.textViewName);
                textViewNumber = (TextView) v.findViewById(R.id.textViewNumber);
            }
        }
    }

}
