/*
 * Shows the device call log in a list and lets the user filter it, call, text, delete entries or
 * open a matching contact. A CursorLoader queries the call log provider for the chosen call type,
 * and bindCursor hands each result to a cursor adapter and shows the title with a row count. Four
 * image buttons change the type filter, swap which button image is highlighted and restart the
 * same loader. A ContentObserver on the call log reloads the shared recents, call log and
 * favorites lists in AppState and posts a UI update through a Handler. onCreateView must run
 * before any loader callback, because the callbacks use the views and adapter it creates.
 */
package com.wellavio.contact.theme.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.wellavio.contact.theme.pro.app.skin.AdManager;
import com.wellavio.contact.theme.pro.app.skin.ContactHelper;
import com.wellavio.contact.theme.pro.app.skin.ContactMainScreen;
import com.wellavio.contact.theme.pro.app.skin.NewcontactdetailActivity;
import com.wellavio.contact.theme.pro.app.skin.R;
import com.wellavio.contact.theme.shared.AppState;
import com.wellavio.contact.theme.ui.CallLogCursorAdapter;
import com.wellavio.contact.theme.ui.ContactArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the loader callbacks itself, so each initLoader and restartLoader call passes this
 * fragment as the receiver of onCreateLoader, onLoadFinished and onLoaderReset.
 */
public class CallLogFragment extends Fragment implements LoaderCallbacks<Cursor>
{

    /**
     * Static, so all instances share it; each onCreateView overwrites it with the application
     * context.
     */
    public static Context	appContext;

    public static PopupWindow	popupWindow					= null;

    /**
     * Shown while the first load runs; bindCursor hides this bar and its layout once a result
     * arrives.
     */
    public ProgressBar			progressBar;
    public RelativeLayout		progressLayout;

    /**
     * Prefix of the status text, set by each filter button and read when a load finishes, e.g.
     * "Missed Calls" with 12 rows shows "Missed Calls(12)".
     */
    private String				currentTitle				= "All Calls";

    private AdManager			adManager;
	/**
	 * Chooses the list that CallLogUpdater rebuilds; onCreateView sets it to 1 and the filter
	 * buttons leave it unchanged.
	 */
	private byte				filterMode;
    private ListView			listView;
    /**
     * Assigned only inside CallLogUpdater, which runs its switch only when this is already
     * non-null.
     */
    private ContactArrayAdapter	listAdapter;
    /**
     * The adapter the list shows; both click listeners read row values from its current cursor.
     */
    private CallLogCursorAdapter cursorAdapter;
    private TextView			statusText;
    /**
     * Holds the loader most recently built by onCreateLoader.
     */
    private CursorLoader		loader;
    /**
     * Each instance starts with All Calls, as its title and buttons do. onCreateLoader reads it,
     * so each button sets it before calling restartLoader.
     */
    private String				typeFilter					= "";
    private final byte			modeOutgoing				= 1;
    private final byte			modeIncoming				= 2;
    private final byte			modeMissed					= 3;
    private final byte			modeAll						= 4;
    /**
     * One observer per instance, so the same object is registered in onCreateView and unregistered
     * in onDestroy.
     */
    CallLogObserver callLogObserver							= new CallLogObserver();

    /**
     * Bound to the looper of the thread that constructs the fragment, which is where posted
     * CallLogUpdater runs execute.
     */
    public Handler				handler						= new Handler();

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        // All result handling lives in bindCursor, which can also be called directly.
        bindCursor(loader, data);
    }

    
    /**
     * Refreshes the shared contact lists whenever the call log provider reports a change.
     */
    private class CallLogObserver extends ContentObserver
    {

        public CallLogObserver()
        {
            // A null handler means onChange runs on the thread that delivers the notification
            // rather than the main thread, which is why UI work is posted to handler afterwards.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            // The three loads run here, before the post, so the updater already sees the new
            // AppState lists when it runs.
            AppState.recents = ContactHelper.loadRecents(AppState.appContext);
            AppState.callLogs = ContactHelper.loadCallLogs(AppState.appContext);
            AppState.favorites = ContactHelper.loadFavorites(AppState.appContext);
            handler.post(new CallLogUpdater());
        }
    }

    /**
     * Rebuilds the array adapter from the AppState list picked by filterMode, on the handler's
     * thread.
     */
    class CallLogUpdater implements Runnable
    {

        @Override
        public void run()
        {
            if (listAdapter != null)
            {
                // 1 uses AppState.contacts, 2 recents, 3 favorites, 4 callLogs; any other value
                // leaves the list as it is.
                switch (filterMode)
                {
                case 1:
                    listAdapter = new ContactArrayAdapter(getActivity().getApplicationContext(),
                            R.layout.calllog_list_view_item_row, AppState.contacts);
                    listView.setAdapter(listAdapter);
                    listView.setSelection(0);
                    break;
                case 2:
                    listAdapter = new ContactArrayAdapter(getActivity().getApplicationContext(),
                            R.layout.calllog_list_view_item_row, AppState.recents);
                    listView.setSelection(0);
                    break;
                case 3:
                    listAdapter = new ContactArrayAdapter(getActivity().getApplicationContext(),
                            R.layout.calllog_list_view_item_row, AppState.favorites);
                    listView.setAdapter(listAdapter);
                    listView.setSelection(0);
                    break;
                case 4:
                    listAdapter = new ContactArrayAdapter(getActivity().getApplicationContext(),
                            R.layout.calllog_list_view_item_row, AppState.callLogs);
                    listView.setAdapter(listAdapter);
                    listView.setSelection(0);
                    break;
                default:
                    break;
                }
            }
            else
            {
                LogUtil.logCheck("Can not update ui adapter is null");
            }
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        AppState.skinLoaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = null;

        // With no container the fragment has no view, so neither the loader nor the observer is
        // set up.
        if (container == null)
        {
            return null;
        }

        appContext = getActivity().getApplicationContext();
        // The first load uses loader id 0, and the filter buttons restart that same loader, so a
        // change in the call log reloads only the filter shown. Both end in bindCursor.
        getLoaderManager().initLoader(0, null, CallLogFragment.this);

        // Registered on the application context's resolver and removed from the same resolver in
        // onDestroy. false means URIs below CONTENT_URI do not trigger it. A view made again
        // registers it again, so it is removed first and stays registered once.
        getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(callLogObserver);
        getActivity().getApplicationContext().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false, callLogObserver);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.calllog_frag_layout, container, false);
        listView = (ListView) v.findViewById(R.id.calllogView);
        // Sets the mode CallLogUpdater switches on; with 1 it would rebuild from
        // AppState.contacts.
        filterMode = 1;
        progressBar = (ProgressBar) v.findViewById(R.id.logsProgressBar);
        progressLayout = (RelativeLayout) v.findViewById(R.id.relativeprogresslayout);
        statusText = (TextView) v.findViewById(R.id.logstatustxt);

        // The list starts with an adapter that has no cursor; rows appear once bindCursor swaps in
        // the first result.
        cursorAdapter = new CallLogCursorAdapter(getActivity());
        listView.setAdapter(cursorAdapter);

        // Ad
        adManager = new AdManager(getActivity());
        // The ad view comes from this layout, so it is recreated with each new view; onDestroy
        // releases it.
        adManager.setAdView((AdView) v.findViewById(R.id.adView));

        listView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // List positions match cursor rows because the list's adapter is this cursor
                // adapter, so moving the cursor to the position reads the tapped entry.
                Cursor cursor = cursorAdapter.getCursor();
                cursor.moveToPosition(position);

                String resultNumber = cursor.getString(cursor.getColumnIndex("number"));
                // Rows with a null or empty number are only logged, because a "tel:" URI without
                // digits has nothing to dial.
                if (resultNumber != null && !resultNumber.equals(""))
                {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The call starts from the application context, which is not an activity, and
                    // Android requires a new task flag for that.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LogUtil.logCheck("calling : " + resultNumber);
                    intent.setData(Uri.parse("tel:" + resultNumber));
                    getActivity().getApplicationContext().startActivity(intent);
                }
                else
                {
                    LogUtil.logCheck("cannot call : " + resultNumber + " null aya sayad ");
                }

            }
        });

        listView.setOnItemLongClickListener(new OnItemLongClickListener()
        {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {

                Cursor cursor = cursorAdapter.getCursor();
                cursor.moveToPosition(position);
                Log.v("check", "item long clicked index : " + (position));
                // Row values are copied into finals here because the option listeners run later,
                // after other taps may have moved the shared cursor to another row.
                final String name = cursor.getString(cursor.getColumnIndex("name"));
                final String number = cursor.getString(cursor.getColumnIndex("number"));
                final String unique_id = cursor.getString(cursor.getColumnIndex("name"));
                Log.v("check", "item long clicked index : " + (position));
                final Dialog dialog = new Dialog(getActivity());
                dialog.setCanceledOnTouchOutside(true);

                // The container only supplies layout parameters; the inflated view is placed in
                // the dialog, not in the fragment's layout.
                LinearLayout call_list = (LinearLayout) inflater.inflate(R.layout.general_list_layout, container, false);

                ListView listview = (ListView) call_list.findViewById(R.id.generallistview);
                String call_list_items[] = null;
                // The "See contact" option appears only when the number is a key in the shared id
                // map, so case 3 below can rely on finding an id for it.
                if (ContactMainScreen.phoneContactIds.containsKey(number))
                {

                    Log.i("TESTING", "Found in list ");
                    call_list_items = new String[] { "Call  ", "Send text Message", "Delete From Logs", "See contact" };
                }
                else
                {
                    call_list_items = new String[] { "Call  ", "Send text Message", "Delete From Logs" };
                }

                // Option order sets the meaning of the positions handled in the switch below, e.g.
                // position 2 is "Delete From Logs".
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                        android.R.layout.simple_list_item_1, call_list_items);
                listview.setAdapter(optionsAdapter);

                listview.setOnItemClickListener(new OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {

                        // Each branch first dismisses the options dialog, so any new screen or
                        // confirmation appears without it behind.
                        switch (position)
                        {

                        case 0:

                            if (dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
  
                            if (number != null && !number.equals(""))
                            {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                LogUtil.logCheck("calling : " + number);
                                intent.setData(Uri.parse("tel:" + number));
                                getActivity().getApplicationContext().startActivity(intent);
                            }
                            else
                            {
                                LogUtil.logCheck("cannot call : " + number + " null aya sayad ");
                            }
                       
                            break;

                        case 1:
                        	
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                            
                            Log.i("dialog", "Send Message ");
                            if (dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
                            
                            if (number != null && !number.equals("")){
                            	Intent intent = new Intent(Intent.ACTION_VIEW);
                            	intent.setData(Uri.parse("sms:" + number));
                            	// Started from the fragment, so it runs in the current task and
                            	// needs no new task flag.
                            	startActivity(intent);
                            }else{
                            	LogUtil.logCheck("cannot msg : " + number + " null aya sayad ");
                            }
                           
                            break;

                        case 2:

                            if (dialog.isShowing())
                            {
                                dialog.dismiss();
                            }

                            // Deletion waits for this confirmation; Cancel only closes it and
                            // leaves the log unchanged.
                            AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
                            build.setCancelable(true);
                            build.setMessage("Are you sure you want to delete this contact.");
                            build.setTitle("Delete");

                            build.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog1, int which)
                                {

                                    // Passes the row's number, not its _id, to the helper.
                                    boolean deleted = ContactHelper.deleteCallLog(getActivity().getApplicationContext(), number);
                                    if (deleted)
                                    {
                                        Log.i("TESTING", "true : deleted");
                                        // This redraws the rows of the current cursor; updated
                                        // rows arrive when the loader reloads the call log.
                                        cursorAdapter.notifyDataSetChanged();
                                    }
                                    else
                                    {

                                        Log.i("TESTING", "false : deleted");
                                    }

                                    // The options dialog was already dismissed when this branch
                                    // began, so the isShowing check keeps a second dismiss from
                                    // running.
                                    if (dialog.isShowing())
                                    {
                                        dialog.dismiss();
                                    }

                                    dialog1.dismiss();
                                }
                            });

                            build.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog1, int which)
                                {

                                    dialog1.dismiss();
                                }
                            });

                            build.show();
                            break;

                        case 3:

                            if (dialog.isShowing())
                            {
                                dialog.dismiss();
                            }

                            Bundle bundl_new_contact = new Bundle();
                            Log.i("TESTING", "get number" + ContactMainScreen.phoneContactIds.get(number));
                            // The detail screen receives the contact id found for this number
                            // under the key "Unique_id", inside the "id_bundle" extra.
                            bundl_new_contact.putString("Unique_id", ContactMainScreen.phoneContactIds.get(number));

                            Intent newContact = new Intent(getActivity().getApplicationContext(), NewcontactdetailActivity.class);
                            newContact.putExtra("id_bundle", bundl_new_contact);
                            newContact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Started through the activity with request code 2, so the result goes
                            // to the activity's onActivityResult, not to this fragment.
                            getActivity().startActivityForResult(newContact, 2);
                            Log.i("Log", "unique id : " + unique_id);
                            Log.i("Log", "num id : " + number);
                            break;
                        }
                    }
                });

                dialog.setCancelable(true);
                // Falls back to the number as the title for entries without a name.
                if (name != null)
                {
                    dialog.setTitle(name);
                }
                else
                {
                    dialog.setTitle(number);
                }
                dialog.setContentView(call_list);
                dialog.show();
                // Returning true consumes the long press, so the normal item click does not also
                // place a call.
                return true;
            }
        });

        final ImageButton allButton = (ImageButton) v.findViewById(R.id.btnAll);
        // All Calls starts highlighted to match the empty typeFilter used by the first load.
        allButton.setImageResource(R.drawable.allcalls_onclick);

        final ImageButton missedButton = (ImageButton) v.findViewById(R.id.btnMissed);

        final ImageButton incomingButton = (ImageButton) v.findViewById(R.id.btnIncoming);

        final ImageButton outgoingButton = (ImageButton) v.findViewById(R.id.btnOutgoing);

        allButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Clearing the filter widens the LIKE pattern in onCreateLoader to every call
                // type.
                typeFilter = "";
                getLoaderManager().restartLoader(0, null, CallLogFragment.this);
                // Setting the title after restartLoader still works, because the result reaches
                // bindCursor only after this click handler has returned.
                currentTitle = "All Calls";
                allButton.setImageResource(R.drawable.allcalls_onclick);
                missedButton.setImageResource(R.drawable.missedcall_normal);
                incomingButton.setImageResource(R.drawable.incomingcalls_normal);
                outgoingButton.setImageResource(R.drawable.outgoingcalls_normal);
                // Each button scrolls back to the top so the newly filtered list is shown from its
                // first row.
                listView.setSelection(0);
            }
        });

        missedButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                currentTitle = "Missed Calls";
                // The provider's numeric type code becomes the filter, so only rows of that type
                // match the LIKE pattern.
                typeFilter = String.valueOf(CallLog.Calls.MISSED_TYPE);
                getLoaderManager().restartLoader(0, null, CallLogFragment.this);
                allButton.setImageResource(R.drawable.allcalls_normal);
                missedButton.setImageResource(R.drawable.missedcall_onclick);
                incomingButton.setImageResource(R.drawable.incomingcalls_normal);
                outgoingButton.setImageResource(R.drawable.outgoingcalls_normal);
                listView.setSelection(0);
            }
        });

        incomingButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                currentTitle = "Incoming Calls";
                typeFilter = String.valueOf(CallLog.Calls.INCOMING_TYPE);
                getLoaderManager().restartLoader(0, null, CallLogFragment.this);
                allButton.setImageResource(R.drawable.allcalls_normal);
                missedButton.setImageResource(R.drawable.missedcall_normal);
                incomingButton.setImageResource(R.drawable.incomingcalls_onclick);
                outgoingButton.setImageResource(R.drawable.outgoingcalls_normal);
                listView.setSelection(0);
            }
        });

        outgoingButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                currentTitle = "Outgoing Calls";
                typeFilter = String.valueOf(CallLog.Calls.OUTGOING_TYPE);
                getLoaderManager().restartLoader(0, null, CallLogFragment.this);
                allButton.setImageResource(R.drawable.allcalls_normal);
                missedButton.setImageResource(R.drawable.missedcall_normal);
                incomingButton.setImageResource(R.drawable.incomingcalls_normal);
                outgoingButton.setImageResource(R.drawable.outgoingcalls_onclick);
                listView.setSelection(0);
            }
        });

        return v;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Cleared on pause and set again only in onAttach, so a fragment resumed without a new
        // attach leaves it false.
        AppState.skinLoaded = false;
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the ad view before the observer is removed; adManager is created in
        // onCreateView, which returns before it when there is no container.
        if (adManager != null)
        {
            adManager.release();
        }
        // Removed from the same application context resolver it was registered on, so no further
        // onChange calls reach this fragment.
        getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(callLogObserver);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Column names of the call log table; the click handlers read "number" and "name" by these
        // names, so removing one breaks them.
        String[] PROJECTION = new String[] { "_id", "number", "name", "date", "duration", "type" };

        final Uri contacts = CallLog.Calls.CONTENT_URI;
        // The type filter is matched as a prefix with LIKE, so an empty filter becomes "%" and
        // matches every row ("All Calls"), while a filter of "3" becomes "3%". The id argument is
        // ignored. Rows come newest first.
        loader = new CursorLoader(getActivity(), contacts, PROJECTION, "type LIKE ?", new String[] { typeFilter + "%" }, "date DESC");
        return loader;
    }

    public void bindCursor(Loader<Cursor> loader, Cursor cursor)
    {

        // Scrolls to the top before the new rows are swapped in, so each reload starts from the
        // first entry.
        listView.setSelection(0);
        List<HashMap<String, Object>> calllogsList = new ArrayList<HashMap<String, Object>>();

        if (cursorAdapter != null && cursor != null)
        {
            // swapCursor leaves the old cursor open because the loader owns its cursors and closes
            // them itself.
            cursorAdapter.swapCursor(cursor);
            // The count is taken from the new cursor, so the title always reports the rows of the
            // filter just loaded.
            statusText.setText(currentTitle + "(" + cursor.getCount() + ")");
        }
        else
        {
            Log.v("Harlan", "OnLoadFinished: mAdapter is null");
        }
        // Only the first load finds the bar shown; later reloads skip hiding it again.
        if (progressBar.isShown())
        {
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // Called when the loader's data is being released, e.g. on restart or when the fragment is
        // destroyed.
        listView.setSelection(0);
        try
        {
            if (cursorAdapter != null)
            {
                // Dropping the cursor here stops the adapter from using one the loader is about to
                // close.
                cursorAdapter.swapCursor(null);
            }
            else
            {
                Log.v("Harlan", "OnLoadFinished: mAdapter is null");
            }
        }
        catch (Exception e)
        {
            // Any failure while clearing the adapter is logged rather than thrown, so a reset
            // never crashes the fragment.
            Log.v("Harlan", "OnLoadFinished ::" + e);
        }
    }

}
