/*
 * Keeps a list of saved connection records and shows them in a single-choice list. Each record
 * holds a name, product, comm mode, IP, port, interval, timeout, unit ID, input and output
 * addresses, plus eight channel groups of input description, output description, pulse text and
 * pulse time. Records load from a tab-separated private file in onCreate and are written back in
 * full in onPause, so arItem is the working copy between those two calls. Tapping a row passes the
 * record to SubActivity as Intent extras. The add button and the context menu's modify item open
 * AddList, whose result either appends a record or overwrites the one at nCurPos.
 */
package com.zenbetra.modmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Screen that owns the record list and routes each record to the viewer or the editor activity,
 * merging edits back on return.
 */
public class MainActivity extends AppCompatActivity{
	/**
	 * These constants do three jobs at once. ACT_VIEW (0) is the viewer request code and the "add"
	 * mode sent to AddList. ACT_EDIT (1) is the AddList request code, the "edit" mode and the
	 * modify menu item. ACT_INFO (2) is the delete menu item.
	 */
	static final int ACT_VIEW = 0;
	static final int ACT_EDIT = 1;
	static final int ACT_INFO = 2;

	ListView MyList;
	MyListAdapter MyAdapter;
	/**
	 * Backing list for the adapter; every change to it is followed by notifyDataSetChanged so the
	 * rows redraw.
	 */
	ArrayList<ProductInfo> arItem ;
	int listpos = 0;
	/**
	 * Row chosen by the last tap or context menu, or -1 when none is chosen. The delete dialog and
	 * the edit result read it later, so it must still point at the same row when they run.
	 */
	int nCurPos = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Created before loading so the adapter gets a list even when loading fails part way.
		arItem = new ArrayList<>();

		// Any exception ends loading silently and keeps the records added so far. This covers
		// openFileInput on a file that does not exist yet and parseInt on a non-number.
		try {
			FileInputStream readFile = openFileInput("ConnectList.txt");
			// For a local file, available() gives the remaining size; 0 means an empty file and
			// nothing to parse.
			int Size = readFile.available();

			if ( 0 < Size) {
				byte[] Buffer = new byte[Size];
				// Reads until the stream reports end of file with -1.
				while (true) {
					if (readFile.read(Buffer) == -1)
						break;
				}
				readFile.close();
				// Decodes with the platform default charset, the same one getBytes uses when
				// onPause writes the file.
				String strBuffer = new String(Buffer);
				// Each line holds one record.
				String[] lines = strBuffer.split("\n");

				for(int i = 0; i < lines.length ; i++){
					// split drops trailing empty strings, so the tab onPause writes before each
					// newline adds no extra field.
					String[] Field = lines[i].split("\t");

					// A record has 10 leading fields plus 8 channels × 4 fields = 42. A line with
					// any other count is skipped without notice, so no stored text may contain a
					// tab or newline.
					if(Field.length == 42)
					{
						// Index map: 0 name, 1 product, 2 comm mode (int), 3 IP, 4 to 9 ints
						// (port, interval, timeout, unit ID, input address, output address).
						// Channel k then starts at 10 + 4k as input description, output
						// description, pulse text and pulse time (int). For example, channel 3
						// uses fields 22 to 25.
						ProductInfo Product = new ProductInfo(
								Field[0],
								Field[1],
								Integer.parseInt(Field[2]),
								Field[3],
								Integer.parseInt(Field[4]),
								Integer.parseInt(Field[5]),
								Integer.parseInt(Field[6]),
								Integer.parseInt(Field[7]),
								Integer.parseInt(Field[8]),
								Integer.parseInt(Field[9]),
								Field[10],
								Field[11],
								Field[12],
								Integer.parseInt(Field[13]),
								Field[14],
								Field[15],
								Field[16],
								Integer.parseInt(Field[17]),
								Field[18],
								Field[19],
								Field[20],
								Integer.parseInt(Field[21]),
								Field[22],
								Field[23],
								Field[24],
								Integer.parseInt(Field[25]),
								Field[26],
								Field[27],
								Field[28],
								Integer.parseInt(Field[29]),
								Field[30],
								Field[31],
								Field[32],
								Integer.parseInt(Field[33]),
								Field[34],
								Field[35],
								Field[36],
								Integer.parseInt(Field[37]),
								Field[38],
								Field[39],
								Field[40],
								Integer.parseInt(Field[41])
						);
						arItem.add(Product);
					}
				}
			} else {
				// An empty file is closed here because the read branch above is skipped.
				readFile.close();
			}
		} catch (Exception e) {
			
		}

		// Each row is inflated from R.layout.listitem with the record at that position.
		MyAdapter = new MyListAdapter (this, R.layout.listitem, arItem);

		MyList = findViewById(R.id.list);
		MyList.setAdapter(MyAdapter);
		// Single choice mode is what lets Connect read the tapped row back through
		// getCheckedItemPosition.
		MyList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		MyList.setOnItemClickListener(mItemClickListener);

		// A long press on a row opens the modify/delete/cancel menu built in onCreateContextMenu.
		registerForContextMenu(MyList);
	}

	/**
	 * A tap marks the record, redraws the list, and opens the viewer for it right away.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter,
		                        final View v, int position, long arg3) {

			// Clears every record's flag first so only the tapped one ends up set.
			for (int i = 0 ; i < arItem.size();i++)
				arItem.get(i).SetSelect(false);

			arItem.get(position).SetSelect(true);
			MyAdapter.notifyDataSetChanged();
			nCurPos = position;

			// Connect re-reads the position from the list's checked state rather than using the
			// value just stored.
			Connect();
		}
	};



	/**
	 * The add button opens AddList in add mode (ACT_VIEW). The request code ACT_EDIT sends the
	 * reply to the same branch that handles edits.
	 */
	public void mOnClick(View v){
		switch( v.getId() ){
			case R.id.imagebtnadd:

				Intent intent1 = new Intent(MainActivity.this, AddList.class);
				intent1.putExtra("TextInMode", ACT_VIEW);
				startActivityForResult(intent1, ACT_EDIT);
				break;
		}
	}

	/**
	 * Copies every field of the checked record, except the comm mode, into TextIn* extras and
	 * starts SubActivity with request code ACT_VIEW.
	 */
	public void Connect (){
		nCurPos = MyList.getCheckedItemPosition();
		// -1 means no row is checked; then only an "Error" toast is shown.
		if (nCurPos != -1){
			String Name = arItem.get(nCurPos).GetName();
			String IP = arItem.get(nCurPos).GetIP();
			String Product = arItem.get(nCurPos).GetProduct();
			int Port = arItem.get(nCurPos).GetPort();
			int Interval = arItem.get(nCurPos).GetInterv();
			int Timeout = arItem.get(nCurPos).GetTimeout();
			int UnitID = arItem.get(nCurPos).GetUnitID();

			int nInputAddr = arItem.get(nCurPos).GetInputAddr();
			int nOutputAddr = arItem.get(nCurPos).GetOutputAddr();

			String Di0Desc = arItem.get(nCurPos).GetDi0Desc();
			String Di1Desc = arItem.get(nCurPos).GetDi1Desc();
			String Di2Desc = arItem.get(nCurPos).GetDi2Desc();
			String Di3Desc = arItem.get(nCurPos).GetDi3Desc();
			String Di4Desc = arItem.get(nCurPos).GetDi4Desc();
			String Di5Desc = arItem.get(nCurPos).GetDi5Desc();
			String Di6Desc = arItem.get(nCurPos).GetDi6Desc();
			String Di7Desc = arItem.get(nCurPos).GetDi7Desc();
			
			String Do0Desc = arItem.get(nCurPos).GetDo0Desc();
			String Do1Desc = arItem.get(nCurPos).GetDo1Desc();
			String Do2Desc = arItem.get(nCurPos).GetDo2Desc();
			String Do3Desc = arItem.get(nCurPos).GetDo3Desc();
			String Do4Desc = arItem.get(nCurPos).GetDo4Desc();
			String Do5Desc = arItem.get(nCurPos).GetDo5Desc();
			String Do6Desc = arItem.get(nCurPos).GetDo6Desc();
			String Do7Desc = arItem.get(nCurPos).GetDo7Desc();
			
			String Do0Pulse = arItem.get(nCurPos).GetDo0Pulse();
			String Do1Pulse = arItem.get(nCurPos).GetDo1Pulse();
			String Do2Pulse = arItem.get(nCurPos).GetDo2Pulse();
			String Do3Pulse = arItem.get(nCurPos).GetDo3Pulse();
			String Do4Pulse = arItem.get(nCurPos).GetDo4Pulse();
			String Do5Pulse = arItem.get(nCurPos).GetDo5Pulse();
			String Do6Pulse = arItem.get(nCurPos).GetDo6Pulse();
			String Do7Pulse = arItem.get(nCurPos).GetDo7Pulse();

			int Do0PulseT = arItem.get(nCurPos).GetDo0PulseT();
			int Do1PulseT = arItem.get(nCurPos).GetDo1PulseT();
			int Do2PulseT = arItem.get(nCurPos).GetDo2PulseT();
			int Do3PulseT = arItem.get(nCurPos).GetDo3PulseT();
			int Do4PulseT = arItem.get(nCurPos).GetDo4PulseT();
			int Do5PulseT = arItem.get(nCurPos).GetDo5PulseT();
			int Do6PulseT = arItem.get(nCurPos).GetDo6PulseT();
			int Do7PulseT = arItem.get(nCurPos).GetDo7PulseT();
			
			Intent intent1 = new Intent(MainActivity.this, SubActivity.class);
			intent1.putExtra("TextInName", Name);
			intent1.putExtra("TextInIP", IP);
			intent1.putExtra("TextInProduct", Product);
			intent1.putExtra("TextInPort", Port);
			intent1.putExtra("TextInInterv", Interval);
			intent1.putExtra("TextInTimeout", Timeout);
			intent1.putExtra("TextInUnitID", UnitID);
			intent1.putExtra("TextInInputAddr", nInputAddr);
			intent1.putExtra("TextInOutputAddr", nOutputAddr);
			intent1.putExtra("TextInDi0Desc", Di0Desc);
			intent1.putExtra("TextInDi1Desc", Di1Desc);
			intent1.putExtra("TextInDi2Desc", Di2Desc);
			intent1.putExtra("TextInDi3Desc", Di3Desc);
			intent1.putExtra("TextInDi4Desc", Di4Desc);
			intent1.putExtra("TextInDi5Desc", Di5Desc);
			intent1.putExtra("TextInDi6Desc", Di6Desc);
			intent1.putExtra("TextInDi7Desc", Di7Desc);
			
			
			intent1.putExtra("TextInDo0Desc", Do0Desc);
			intent1.putExtra("TextInDo1Desc", Do1Desc);
			intent1.putExtra("TextInDo2Desc", Do2Desc);
			intent1.putExtra("TextInDo3Desc", Do3Desc);
			intent1.putExtra("TextInDo4Desc", Do4Desc);
			intent1.putExtra("TextInDo5Desc", Do5Desc);
			intent1.putExtra("TextInDo6Desc", Do6Desc);
			intent1.putExtra("TextInDo7Desc", Do7Desc);
			
			intent1.putExtra("TextInDo0Pulse", Do0Pulse);
			intent1.putExtra("TextInDo1Pulse", Do1Pulse);
			intent1.putExtra("TextInDo2Pulse", Do2Pulse);
			intent1.putExtra("TextInDo3Pulse", Do3Pulse);
			intent1.putExtra("TextInDo4Pulse", Do4Pulse);
			intent1.putExtra("TextInDo5Pulse", Do5Pulse);
			intent1.putExtra("TextInDo6Pulse", Do6Pulse);
			intent1.putExtra("TextInDo7Pulse", Do7Pulse);

			intent1.putExtra("TextInDo0PulseT", Do0PulseT);
			intent1.putExtra("TextInDo1PulseT", Do1PulseT);
			intent1.putExtra("TextInDo2PulseT", Do2PulseT);
			intent1.putExtra("TextInDo3PulseT", Do3PulseT);
			intent1.putExtra("TextInDo4PulseT", Do4PulseT);
			intent1.putExtra("TextInDo5PulseT", Do5PulseT);
			intent1.putExtra("TextInDo6PulseT", Do6PulseT);
			intent1.putExtra("TextInDo7PulseT", Do7PulseT);
			// ACT_VIEW as the request code routes SubActivity's reply to the first case of
			// onActivityResult.
			startActivityForResult(intent1, ACT_VIEW);
		}
		else
			Toast.makeText(MainActivity.this, "Error",Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		try {
			// MODE_PRIVATE replaces the file, so the file always mirrors arItem in full; an empty
			// list leaves an empty file.
			FileOutputStream wrtFile = openFileOutput("ConnectList.txt", MODE_PRIVATE);

			// The field order here must match the index map in onCreate. Java string concatenation
			// writes a null text field as the word "null", and it reads back as that word.
			for(int i = 0; i < arItem.size(); i++){
				wrtFile.write(
						(arItem.get(i).GetName()			+ "\t" +
								arItem.get(i).GetProduct()	+ "\t" +
								arItem.get(i).GetCommMode()	+ "\t" +
								arItem.get(i).GetIP()		+ "\t" +
								arItem.get(i).GetPort()		+ "\t" +
								
								arItem.get(i).GetInterv()	+ "\t" +
								arItem.get(i).GetTimeout()	+ "\t" +
								arItem.get(i).GetUnitID()	+ "\t" +

								arItem.get(i).GetInputAddr()	+ "\t" +
								arItem.get(i).GetOutputAddr()	+ "\t" +
								
								arItem.get(i).GetDi0Desc()	+ "\t" +
								arItem.get(i).GetDo0Desc()	+ "\t" +
								arItem.get(i).GetDo0Pulse()	+ "\t" +
								arItem.get(i).GetDo0PulseT()+ "\t" +
								
								arItem.get(i).GetDi1Desc()	+ "\t" +
								arItem.get(i).GetDo1Desc()	+ "\t" +
								arItem.get(i).GetDo1Pulse()	+ "\t" +
								arItem.get(i).GetDo1PulseT()+ "\t" +
								
								arItem.get(i).GetDi2Desc()	+ "\t" +
								arItem.get(i).GetDo2Desc()	+ "\t" +
								arItem.get(i).GetDo2Pulse()	+ "\t" +
								arItem.get(i).GetDo2PulseT()+ "\t" +
								
								arItem.get(i).GetDi3Desc()	+ "\t" +
								arItem.get(i).GetDo3Desc()	+ "\t" +
								arItem.get(i).GetDo3Pulse()	+ "\t" +
								arItem.get(i).GetDo3PulseT()+ "\t" +
								
								arItem.get(i).GetDi4Desc()	+ "\t" +
								arItem.get(i).GetDo4Desc()	+ "\t" +
								arItem.get(i).GetDo4Pulse()	+ "\t" +
								arItem.get(i).GetDo4PulseT()+ "\t" +
								
								arItem.get(i).GetDi5Desc()	+ "\t" +
								arItem.get(i).GetDo5Desc()	+ "\t" +
								arItem.get(i).GetDo5Pulse()	+ "\t" +
								arItem.get(i).GetDo5PulseT()+ "\t" +
								
								arItem.get(i).GetDi6Desc()	+ "\t" +
								arItem.get(i).GetDo6Desc()	+ "\t" +
								arItem.get(i).GetDo6Pulse()	+ "\t" +
								arItem.get(i).GetDo6PulseT()+ "\t" +
								
								arItem.get(i).GetDi7Desc()	+ "\t" +
								arItem.get(i).GetDo7Desc()	+ "\t" +
								arItem.get(i).GetDo7Pulse()	+ "\t" +
								arItem.get(i).GetDo7PulseT()+ "\t" + "\n"
						).getBytes()
				);
			}
			// If a write throws, the empty catch swallows it and whatever was already written
			// stays in the file.
			wrtFile.close();
		} catch (Exception e) { }

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case ACT_VIEW:
			{
				// A RESULT_OK from the viewer is reported as a failed connection naming the
				// returned IP and port. If no port extra comes back, 502 is shown.
				if(resultCode == Activity.RESULT_OK){
					String IP = data.getStringExtra("TextOutIP");
					int Port = data.getIntExtra("TextOutPort", 502);

					Toast.makeText(MainActivity.this, "Connection failed ("+IP+":"+Integer.toString(Port)+")", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case ACT_EDIT:
			{
				// Any other result code, such as a cancelled editor, changes nothing.
				if(resultCode == Activity.RESULT_OK){

					// TextOutMode tells add from edit. A missing extra defaults to 0, which equals
					// ACT_VIEW and so means add.
					int nMode = data.getIntExtra("TextOutMode", 0);
					String Name = data.getStringExtra("TextOutName");
					String Product = data.getStringExtra("TextOutProduct");
					String IP 	= data.getStringExtra("TextOutIP");
					// The defaults apply only when AddList omits an extra: port 502, interval 1,
					// timeout 60, unit ID 1, input address 0, output address 8, comm mode 0 and
					// pulse times 0.
					int Port 	= data.getIntExtra("TextOutPort", 502);
					int Interv	= data.getIntExtra("TextOutInterv", 1);
										
					int Timeout	= data.getIntExtra("TextOutTimeout", 60);
					int nUnitID = data.getIntExtra("TextOutUnitID", 1);
					
					int nInputAddr	= data.getIntExtra("TextOutInputAddr", 0);
					int nOutputAddr	= data.getIntExtra("TextOutOutputAddr", 8);
					
					int nCommMode	= data.getIntExtra("TextOutCommMode", 0);
					
					String Di0Desc	= data.getStringExtra("TextOutDi0Desc");
					String Di1Desc	= data.getStringExtra("TextOutDi1Desc");
					String Di2Desc	= data.getStringExtra("TextOutDi2Desc");
					String Di3Desc	= data.getStringExtra("TextOutDi3Desc");
					String Di4Desc	= data.getStringExtra("TextOutDi4Desc");
					String Di5Desc	= data.getStringExtra("TextOutDi5Desc");
					String Di6Desc	= data.getStringExtra("TextOutDi6Desc");
					String Di7Desc	= data.getStringExtra("TextOutDi7Desc");
					
					String Do0Desc	= data.getStringExtra("TextOutDo0Desc");
					String Do1Desc	= data.getStringExtra("TextOutDo1Desc");
					String Do2Desc	= data.getStringExtra("TextOutDo2Desc");
					String Do3Desc	= data.getStringExtra("TextOutDo3Desc");
					String Do4Desc	= data.getStringExtra("TextOutDo4Desc");
					String Do5Desc	= data.getStringExtra("TextOutDo5Desc");
					String Do6Desc	= data.getStringExtra("TextOutDo6Desc");
					String Do7Desc	= data.getStringExtra("TextOutDo7Desc");
					
					String Do0Pulse	= data.getStringExtra("TextOutDo0Pulse");
					String Do1Pulse	= data.getStringExtra("TextOutDo1Pulse");
					String Do2Pulse	= data.getStringExtra("TextOutDo2Pulse");
					String Do3Pulse	= data.getStringExtra("TextOutDo3Pulse");
					String Do4Pulse	= data.getStringExtra("TextOutDo4Pulse");
					String Do5Pulse	= data.getStringExtra("TextOutDo5Pulse");
					String Do6Pulse	= data.getStringExtra("TextOutDo6Pulse");
					String Do7Pulse	= data.getStringExtra("TextOutDo7Pulse");

					int Do0PulseT	= data.getIntExtra("TextOutDo0PulseT", 0);
					int Do1PulseT	= data.getIntExtra("TextOutDo1PulseT", 0);
					int Do2PulseT	= data.getIntExtra("TextOutDo2PulseT", 0);
					int Do3PulseT	= data.getIntExtra("TextOutDo3PulseT", 0);
					int Do4PulseT	= data.getIntExtra("TextOutDo4PulseT", 0);
					int Do5PulseT	= data.getIntExtra("TextOutDo5PulseT", 0);
					int Do6PulseT	= data.getIntExtra("TextOutDo6PulseT", 0);
					int Do7PulseT	= data.getIntExtra("TextOutDo7PulseT", 0);
					
					// Add mode: the constructor takes the same argument order as the file parser,
					// with the channel groups interleaved.
					if (nMode == ACT_VIEW){
						ProductInfo Product1 = new ProductInfo(
								Name, Product, nCommMode, IP, Port, Interv, Timeout, nUnitID, nInputAddr, nOutputAddr,
								Di0Desc, Do0Desc, Do0Pulse, Do0PulseT,
								Di1Desc, Do1Desc, Do1Pulse, Do1PulseT,
								Di2Desc, Do2Desc, Do2Pulse, Do2PulseT,
								Di3Desc, Do3Desc, Do3Pulse, Do3PulseT,
								Di4Desc, Do4Desc, Do4Pulse, Do4PulseT,
								Di5Desc, Do5Desc, Do5Pulse, Do5PulseT,
								Di6Desc, Do6Desc, Do6Pulse, Do6PulseT,
								Di7Desc, Do7Desc, Do7Pulse, Do7PulseT
						);
						arItem.add(Product1);
					}
					else{
						// Edit mode overwrites the record at nCurPos, which onContextItemSelected
						// set when the modify item was chosen.
						arItem.get(nCurPos).SetName(Name);
						arItem.get(nCurPos).SetProduct(Product);
						arItem.get(nCurPos).SetIP(IP);
						arItem.get(nCurPos).SetPort(Port);
						arItem.get(nCurPos).SetInterv(Interv);
						

						arItem.get(nCurPos).SetTimeout(Timeout);
						arItem.get(nCurPos).SetUnitID(nUnitID);
						
						arItem.get(nCurPos).SetInputAddr (nInputAddr);
						arItem.get(nCurPos).SetOutputAddr(nOutputAddr);
						
						arItem.get(nCurPos).SetDi0Desc(Di0Desc);
						arItem.get(nCurPos).SetDi1Desc(Di1Desc);
						arItem.get(nCurPos).SetDi2Desc(Di2Desc);
						arItem.get(nCurPos).SetDi3Desc(Di3Desc);
						arItem.get(nCurPos).SetDi4Desc(Di4Desc);
						arItem.get(nCurPos).SetDi5Desc(Di5Desc);
						arItem.get(nCurPos).SetDi6Desc(Di6Desc);
						arItem.get(nCurPos).SetDi7Desc(Di7Desc);

						arItem.get(nCurPos).SetDo0Desc(Do0Desc);
						arItem.get(nCurPos).SetDo1Desc(Do1Desc);
						arItem.get(nCurPos).SetDo2Desc(Do2Desc);
						arItem.get(nCurPos).SetDo3Desc(Do3Desc);
						arItem.get(nCurPos).SetDo4Desc(Do4Desc);
						arItem.get(nCurPos).SetDo5Desc(Do5Desc);
						arItem.get(nCurPos).SetDo6Desc(Do6Desc);
						arItem.get(nCurPos).SetDo7Desc(Do7Desc);
						
						arItem.get(nCurPos).SetDo0Pulse(Do0Pulse);
						arItem.get(nCurPos).SetDo1Pulse(Do1Pulse);
						arItem.get(nCurPos).SetDo2Pulse(Do2Pulse);
						arItem.get(nCurPos).SetDo3Pulse(Do3Pulse);
						arItem.get(nCurPos).SetDo4Pulse(Do4Pulse);
						arItem.get(nCurPos).SetDo5Pulse(Do5Pulse);
						arItem.get(nCurPos).SetDo6Pulse(Do6Pulse);
						arItem.get(nCurPos).SetDo7Pulse(Do7Pulse);

						arItem.get(nCurPos).SetDo0PulseT(Do0PulseT);
						arItem.get(nCurPos).SetDo1PulseT(Do1PulseT);
						arItem.get(nCurPos).SetDo2PulseT(Do2PulseT);
						arItem.get(nCurPos).SetDo3PulseT(Do3PulseT);
						arItem.get(nCurPos).SetDo4PulseT(Do4PulseT);
						arItem.get(nCurPos).SetDo5PulseT(Do5PulseT);
						arItem.get(nCurPos).SetDo6PulseT(Do6PulseT);
						arItem.get(nCurPos).SetDo7PulseT(Do7PulseT);

						
					}
					// Redraws the rows for either the append or the in-place update.
					MyAdapter.notifyDataSetChanged();
				}
				break;
			}

			default:
				break;
		}
	}
	
	/**
	 * Passes straight to the superclass with no extra handling.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the inflated menu be shown.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Returns true without calling the superclass, so the options menu is always shown.
	 */
	public boolean onPrepareOptionsMenu (Menu menu) {
		return true;
	}
	/**
	 * Handles the two items of R.menu.activity_main and returns false for any other id so default
	 * handling can run.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		switch (id) {
			case R.id.information:
				// Hands the product page URI to whatever app handles ACTION_VIEW.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/utilities/android/modmap.php"));
				startActivity(intent);
				return true;
				
			case R.id.version:
				// Shows the version string in a dialog; the OK button has no listener and only
				// closes it.
				new AlertDialog.Builder(this)
				.setTitle(R.string.version)
				.setMessage(R.string.version_num)
				.setPositiveButton(R.string.ok, null)
				.show();	
				return true;
		}

		return false;
	}


	/**
	 * Builds the long-press menu for the record list only. The item ids reuse ACT_EDIT (1) for
	 * modify and ACT_INFO (2) for delete, with 3 for cancel.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
 		if (v == MyList){
			menu.setHeaderTitle("Menu");
			menu.add(0, ACT_EDIT, 0, R.string.modify);
			menu.add(0, ACT_INFO, 0, R.string.delete);
			menu.add(0, 3, 0, R.string.cancel);
		}
	}

	/**
	 * Always returns true, so the selection counts as handled for all three items, cancel
	 * included.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		// ListView supplies AdapterContextMenuInfo, whose position is the long-pressed row.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Stored so the later edit result or delete confirmation can act on this row after this
		// method returns.
		nCurPos = info.position;
		switch (item.getItemId()) {
			// Builds the same field set as Connect but sends it to AddList with mode ACT_EDIT.
			case ACT_EDIT:

				String Name = arItem.get(nCurPos).GetName();
				String Product = arItem.get(nCurPos).GetProduct();
				String IP = arItem.get(nCurPos).GetIP();
				int Port = arItem.get(nCurPos).GetPort();
				int Interval = arItem.get(nCurPos).GetInterv();
				int Timeout = arItem.get(nCurPos).GetTimeout();
				int UnitID = arItem.get(nCurPos).GetUnitID();

				int nInputAddr = arItem.get(nCurPos).GetInputAddr();
				int nOutputAddr = arItem.get(nCurPos).GetOutputAddr();

				String Di0Desc = arItem.get(nCurPos).GetDi0Desc();
				String Di1Desc = arItem.get(nCurPos).GetDi1Desc();
				String Di2Desc = arItem.get(nCurPos).GetDi2Desc();
				String Di3Desc = arItem.get(nCurPos).GetDi3Desc();
				String Di4Desc = arItem.get(nCurPos).GetDi4Desc();
				String Di5Desc = arItem.get(nCurPos).GetDi5Desc();
				String Di6Desc = arItem.get(nCurPos).GetDi6Desc();
				String Di7Desc = arItem.get(nCurPos).GetDi7Desc();

				String Do0Desc = arItem.get(nCurPos).GetDo0Desc();
				String Do1Desc = arItem.get(nCurPos).GetDo1Desc();
				String Do2Desc = arItem.get(nCurPos).GetDo2Desc();
				String Do3Desc = arItem.get(nCurPos).GetDo3Desc();
				String Do4Desc = arItem.get(nCurPos).GetDo4Desc();
				String Do5Desc = arItem.get(nCurPos).GetDo5Desc();
				String Do6Desc = arItem.get(nCurPos).GetDo6Desc();
				String Do7Desc = arItem.get(nCurPos).GetDo7Desc();

				String Do0Pulse = arItem.get(nCurPos).GetDo0Pulse();
				String Do1Pulse = arItem.get(nCurPos).GetDo1Pulse();
				String Do2Pulse = arItem.get(nCurPos).GetDo2Pulse();
				String Do3Pulse = arItem.get(nCurPos).GetDo3Pulse();
				String Do4Pulse = arItem.get(nCurPos).GetDo4Pulse();
				String Do5Pulse = arItem.get(nCurPos).GetDo5Pulse();
				String Do6Pulse = arItem.get(nCurPos).GetDo6Pulse();
				String Do7Pulse = arItem.get(nCurPos).GetDo7Pulse();

				int Do0PulseT = arItem.get(nCurPos).GetDo0PulseT();
				int Do1PulseT = arItem.get(nCurPos).GetDo1PulseT();
				int Do2PulseT = arItem.get(nCurPos).GetDo2PulseT();
				int Do3PulseT = arItem.get(nCurPos).GetDo3PulseT();
				int Do4PulseT = arItem.get(nCurPos).GetDo4PulseT();
				int Do5PulseT = arItem.get(nCurPos).GetDo5PulseT();
				int Do6PulseT = arItem.get(nCurPos).GetDo6PulseT();
				int Do7PulseT = arItem.get(nCurPos).GetDo7PulseT();
				
				Intent intent1 = new Intent(MainActivity.this, AddList.class);
				intent1.putExtra("TextInMode", ACT_EDIT);
				intent1.putExtra("TextInName", Name);
				intent1.putExtra("TextInProduct", Product);
				intent1.putExtra("TextInIP", IP);
				intent1.putExtra("TextInPort", Port);
				intent1.putExtra("TextInInterv", Interval);
				intent1.putExtra("TextInTimeout", Timeout);
				intent1.putExtra("TextInUnitID", UnitID);
				intent1.putExtra("TextInInputAddr", nInputAddr);
				intent1.putExtra("TextInOutputAddr", nOutputAddr);
				intent1.putExtra("TextInDi0Desc", Di0Desc);
				intent1.putExtra("TextInDi1Desc", Di1Desc);
				intent1.putExtra("TextInDi2Desc", Di2Desc);
				intent1.putExtra("TextInDi3Desc", Di3Desc);
				intent1.putExtra("TextInDi4Desc", Di4Desc);
				intent1.putExtra("TextInDi5Desc", Di5Desc);
				intent1.putExtra("TextInDi6Desc", Di6Desc);
				intent1.putExtra("TextInDi7Desc", Di7Desc);

				intent1.putExtra("TextInDo0Desc", Do0Desc);
				intent1.putExtra("TextInDo1Desc", Do1Desc);
				intent1.putExtra("TextInDo2Desc", Do2Desc);
				intent1.putExtra("TextInDo3Desc", Do3Desc);
				intent1.putExtra("TextInDo4Desc", Do4Desc);
				intent1.putExtra("TextInDo5Desc", Do5Desc);
				intent1.putExtra("TextInDo6Desc", Do6Desc);
				intent1.putExtra("TextInDo7Desc", Do7Desc);

				intent1.putExtra("TextInDo0Pulse", Do0Pulse);
				intent1.putExtra("TextInDo1Pulse", Do1Pulse);
				intent1.putExtra("TextInDo2Pulse", Do2Pulse);
				intent1.putExtra("TextInDo3Pulse", Do3Pulse);
				intent1.putExtra("TextInDo4Pulse", Do4Pulse);
				intent1.putExtra("TextInDo5Pulse", Do5Pulse);
				intent1.putExtra("TextInDo6Pulse", Do6Pulse);
				intent1.putExtra("TextInDo7Pulse", Do7Pulse);

				intent1.putExtra("TextInDo0PulseT", Do0PulseT);
				intent1.putExtra("TextInDo1PulseT", Do1PulseT);
				intent1.putExtra("TextInDo2PulseT", Do2PulseT);
				intent1.putExtra("TextInDo3PulseT", Do3PulseT);
				intent1.putExtra("TextInDo4PulseT", Do4PulseT);
				intent1.putExtra("TextInDo5PulseT", Do5PulseT);
				intent1.putExtra("TextInDo6PulseT", Do6PulseT);
				intent1.putExtra("TextInDo7PulseT", Do7PulseT);
				// The reply reaches the ACT_EDIT case and overwrites the record at nCurPos.
				startActivityForResult(intent1, ACT_EDIT);

				break;
			// Delete asks for confirmation first; mClick acts on the answer.
			case ACT_INFO:
				new AlertDialog.Builder(this)
				.setTitle("ModMap")
				.setMessage(R.string.notifydelete)
				.setPositiveButton(R.string.yes, mClick)
				.setNegativeButton(R.string.no, mClick)
				.show();
				break;
			// Cancel closes the menu and leaves nCurPos set to the pressed row.
			case 3:
				break;
		}
		return true;
	}

	/**
	 * Shared by both dialog buttons; only the positive button removes anything.
	 */
	DialogInterface.OnClickListener mClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			
			if (which == DialogInterface.BUTTON_POSITIVE){
				// Guards against -1, which happens if no row was ever chosen.
				if (nCurPos != -1){
					arItem.remove(nCurPos);
					// Clears the list's checked state, which could otherwise point at the row that
					// moved into the removed slot or past the end of the list.
					MyList.clearChoices();
					// The removal reaches the file at the next onPause.
					MyAdapter.notifyDataSetChanged();
				}
			}
		}
	};
}
