/*
 * Presents a form for one device entry: a name, a product chosen from a spinner, a slave IP
 * address and port, a polling interval, a timeout, a unit ID, input and output base addresses, a
 * description for each of DI 0 to 7 and DO 0 to 7, and an optional pulse time per DO. onCreate
 * either fills in default values (mode 0) or copies "TextIn" intent extras into the fields. The
 * spinner listener stores the chosen position in strProduct and shows only the channel rows for
 * that position, while each pulse checkbox reveals its pulse-time row through onCheckedChanged. On
 * confirm, mOnClick validates the form and hands every value back as "TextOut" extras with
 * RESULT_OK; on cancel it returns RESULT_CANCELED.
 */
package com.zenbetra.modmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Implements OnCheckedChangeListener itself, so the one onCheckedChanged method serves all eight
 * pulse checkboxes.
 */
public class AddList extends Activity
  implements CompoundButton.OnCheckedChangeListener
{
  /**
   * Description texts read from the "TextIn" extras in edit mode, one per DI and DO channel 0 to
   * 7. They only carry values into the fields, since mOnClick reads the descriptions back from the
   * EditTexts.
   */
  String strDi0Desc;
  String strDi1Desc;
  String strDi2Desc;
  String strDi3Desc;
  String strDi4Desc;
  String strDi5Desc;
  String strDi6Desc;
  String strDi7Desc;
  String strDo0Desc;
  String strDo1Desc;
  String strDo2Desc;
  String strDo3Desc;
  String strDo4Desc;
  String strDo5Desc;
  String strDo6Desc;
  String strDo7Desc;
  /**
   * Pulse flags per DO channel. On input, any value other than exactly "Y" counts as unticked.
   * mOnClick sets each one to "Y" or "N" before it is returned.
   */
  String strDo0Pulse;
  String strDo1Pulse;
  String strDo2Pulse;
  String strDo3Pulse;
  String strDo4Pulse;
  String strDo5Pulse;
  String strDo6Pulse;
  String strDo7Pulse;
  /**
   * Pulse times as text for the edit fields. A stored time of 0 becomes "", so an unused pulse
   * field opens blank.
   */
  String strDo0PulseT;
  String strDo1PulseT;
  String strDo2PulseT;
  String strDo3PulseT;
  String strDo4PulseT;
  String strDo5PulseT;
  String strDo6PulseT;
  String strDo7PulseT;
  /**
   * Holds either a product name or a decimal spinner position. A known name is turned into its
   * position before it reaches the spinner or the result.
   */
  String strName;
  String strProduct;
  String strIP;
  /**
   * 0, which is also the fallback when the extra is missing, opens a new form with defaults. Any
   * other value loads an existing entry from the intent. The value is echoed back as
   * "TextOutMode".
   */
  int nMode = 0;
  int nPort;
  int nInterv;
  int nTimeout;
  int nUnitID;
  int nInputAddr;
  int nOutputAddr;
  /**
   * Set only here and sent back unchanged as "TextOutCommMode".
   */
  int nCommMode = 2;
  /**
   * Pulse times per DO channel, where 0 means no pulse. After a successful confirm, a ticked
   * channel holds a value from 40 to 10000 and an unticked one holds 0.
   */
  int nDo0PulseT;
  int nDo1PulseT;
  int nDo2PulseT;
  int nDo3PulseT;
  int nDo4PulseT;
  int nDo5PulseT;
  int nDo6PulseT;
  int nDo7PulseT = 0;
  EditText mEditName;
  EditText mEditIP;
  EditText mEditPort;
  EditText mEditInterv;
  EditText mEditTimeout;
  EditText mEditUnitID;
  EditText mEditInputAddr;
  EditText mEditOutputAddr;
  EditText mEditDi0Desc;
  EditText mEditDi1Desc;
  EditText mEditDi2Desc;
  EditText mEditDi3Desc;
  EditText mEditDi4Desc;
  EditText mEditDi5Desc;
  EditText mEditDi6Desc;
  EditText mEditDi7Desc;
  EditText mEditDo0Desc;
  EditText mEditDo1Desc;
  EditText mEditDo2Desc;
  EditText mEditDo3Desc;
  EditText mEditDo4Desc;
  EditText mEditDo5Desc;
  EditText mEditDo6Desc;
  EditText mEditDo7Desc;
  /**
   * Ticking one of these shows the matching lDo*Pulse row, and on confirm it makes that channel's
   * pulse time mandatory.
   */
  CheckBox mCheckDo0Pulse;
  CheckBox mCheckDo1Pulse;
  CheckBox mCheckDo2Pulse;
  CheckBox mCheckDo3Pulse;
  CheckBox mCheckDo4Pulse;
  CheckBox mCheckDo5Pulse;
  CheckBox mCheckDo6Pulse;
  CheckBox mCheckDo7Pulse;
  /**
   * Read on confirm only when the matching checkbox is ticked. Otherwise their text is ignored and
   * 0 is returned for that channel.
   */
  EditText mEditDo0PulseT;
  EditText mEditDo1PulseT;
  EditText mEditDo2PulseT;
  EditText mEditDo3PulseT;
  EditText mEditDo4PulseT;
  EditText mEditDo5PulseT;
  EditText mEditDo6PulseT;
  EditText mEditDo7PulseT;
  /**
   * The Di and Do settings rows are shown or hidden per product position by the spinner listener.
   * The Pulse rows follow the pulse checkboxes instead.
   */
  LinearLayout lDi0settings;
  LinearLayout lDo0settings;
  LinearLayout lDo0Pulse;
  LinearLayout lDi1settings;
  LinearLayout lDo1settings;
  LinearLayout lDo1Pulse;
  LinearLayout lDi2settings;
  LinearLayout lDo2settings;
  LinearLayout lDo2Pulse;
  LinearLayout lDi3settings;
  LinearLayout lDo3settings;
  LinearLayout lDo3Pulse;
  LinearLayout lDi4settings;
  LinearLayout lDo4settings;
  LinearLayout lDo4Pulse;
  LinearLayout lDi5settings;
  LinearLayout lDo5settings;
  LinearLayout lDo5Pulse;
  LinearLayout lDi6settings;
  LinearLayout lDo6settings;
  LinearLayout lDo6Pulse;
  LinearLayout lDi7settings;
  LinearLayout lDo7settings;
  LinearLayout lDo7Pulse;
  RadioGroup CommMode;
  RadioButton nServerMode;
  RadioButton nClientMode;
  Spinner sProduct;
  /**
   * Fed from the R.array.products string array. The positions in this adapter are what strProduct
   * stores as decimal strings.
   */
  private ArrayAdapter<String> mSpinnerAdapter = null;
  
  /**
   * Binds every view, wires the checkbox and spinner listeners, then fills the form with either
   * defaults or the values passed in the intent.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_list);
    Intent intent = getIntent();
    this.nMode = intent.getIntExtra("TextInMode", 0);
    // Every view is looked up before any text is set, because the branches below and both
    // listeners write through these fields.
    this.mEditName = findViewById(R.id.name);
    this.sProduct = findViewById(R.id.spinner_product);
    this.mEditIP = findViewById(R.id.ip);
    this.mEditPort = findViewById(R.id.port);
    this.mEditInterv = findViewById(R.id.interval);
    this.mEditTimeout = findViewById(R.id.timeout);
    this.mEditUnitID = findViewById(R.id.unitid);
    this.mEditInputAddr = findViewById(R.id.inputaddr);
    this.mEditOutputAddr = findViewById(R.id.outputaddr);
    this.mEditDi0Desc = findViewById(R.id.di0_desc);
    this.mEditDi1Desc = findViewById(R.id.di1_desc);
    this.mEditDi2Desc = findViewById(R.id.di2_desc);
    this.mEditDi3Desc = findViewById(R.id.di3_desc);
    this.mEditDi4Desc = findViewById(R.id.di4_desc);
    this.mEditDi5Desc = findViewById(R.id.di5_desc);
    this.mEditDi6Desc = findViewById(R.id.di6_desc);
    this.mEditDi7Desc = findViewById(R.id.di7_desc);
    this.mEditDo0Desc = findViewById(R.id.do0_desc);
    this.mEditDo1Desc = findViewById(R.id.do1_desc);
    this.mEditDo2Desc = findViewById(R.id.do2_desc);
    this.mEditDo3Desc = findViewById(R.id.do3_desc);
    this.mEditDo4Desc = findViewById(R.id.do4_desc);
    this.mEditDo5Desc = findViewById(R.id.do5_desc);
    this.mEditDo6Desc = findViewById(R.id.do6_desc);
    this.mEditDo7Desc = findViewById(R.id.do7_desc);
    this.mCheckDo0Pulse = findViewById(R.id.do0_pulse);
    this.mCheckDo1Pulse = findViewById(R.id.do1_pulse);
    this.mCheckDo2Pulse = findViewById(R.id.do2_pulse);
    this.mCheckDo3Pulse = findViewById(R.id.do3_pulse);
    this.mCheckDo4Pulse = findViewById(R.id.do4_pulse);
    this.mCheckDo5Pulse = findViewById(R.id.do5_pulse);
    this.mCheckDo6Pulse = findViewById(R.id.do6_pulse);
    this.mCheckDo7Pulse = findViewById(R.id.do7_pulse);
    this.mEditDo0PulseT = findViewById(R.id.do0_pulse_time);
    this.mEditDo1PulseT = findViewById(R.id.do1_pulse_time);
    this.mEditDo2PulseT = findViewById(R.id.do2_pulse_time);
    this.mEditDo3PulseT = findViewById(R.id.do3_pulse_time);
    this.mEditDo4PulseT = findViewById(R.id.do4_pulse_time);
    this.mEditDo5PulseT = findViewById(R.id.do5_pulse_time);
    this.mEditDo6PulseT = findViewById(R.id.do6_pulse_time);
    this.mEditDo7PulseT = findViewById(R.id.do7_pulse_time);
    // One shared listener serves all eight boxes. Because it is registered before the edit branch
    // runs, it also fires when setChecked there changes a box; by then the pulse rows below have
    // been looked up.
    this.mCheckDo0Pulse.setOnCheckedChangeListener(this);
    this.mCheckDo1Pulse.setOnCheckedChangeListener(this);
    this.mCheckDo2Pulse.setOnCheckedChangeListener(this);
    this.mCheckDo3Pulse.setOnCheckedChangeListener(this);
    this.mCheckDo4Pulse.setOnCheckedChangeListener(this);
    this.mCheckDo5Pulse.setOnCheckedChangeListener(this);
    this.mCheckDo6Pulse.setOnCheckedChangeListener(this);
    this.mCheckDo7Pulse.setOnCheckedChangeListener(this);
    
    this.lDo0Pulse = findViewById(R.id.do0_pulse_t);
    this.lDo1Pulse = findViewById(R.id.do1_pulse_t);
    this.lDo2Pulse = findViewById(R.id.do2_pulse_t);
    this.lDo3Pulse = findViewById(R.id.do3_pulse_t);
    this.lDo4Pulse = findViewById(R.id.do4_pulse_t);
    this.lDo5Pulse = findViewById(R.id.do5_pulse_t);
    this.lDo6Pulse = findViewById(R.id.do6_pulse_t);
    this.lDo7Pulse = findViewById(R.id.do7_pulse_t);
    this.lDi0settings = findViewById(R.id.di0_settings);
    this.lDi1settings = findViewById(R.id.di1_settings);
    this.lDi2settings = findViewById(R.id.di2_settings);
    this.lDi3settings = findViewById(R.id.di3_settings);
    this.lDi4settings = findViewById(R.id.di4_settings);
    this.lDi5settings = findViewById(R.id.di5_settings);
    this.lDi6settings = findViewById(R.id.di6_settings);
    this.lDi7settings = findViewById(R.id.di7_settings);
    this.lDo0settings = findViewById(R.id.do0_settings);
    this.lDo1settings = findViewById(R.id.do1_settings);
    this.lDo2settings = findViewById(R.id.do2_settings);
    this.lDo3settings = findViewById(R.id.do3_settings);
    this.lDo4settings = findViewById(R.id.do4_settings);
    this.lDo5settings = findViewById(R.id.do5_settings);
    this.lDo6settings = findViewById(R.id.do6_settings);
    this.lDo7settings = findViewById(R.id.do7_settings);
    this.sProduct.setPrompt("Products");
    // simple_spinner_item renders each entry as a single TextView. The listener below relies on
    // this when it casts child 0 to recolour it.
    this.mSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.products));
    this.mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.sProduct.setAdapter(this.mSpinnerAdapter);
    this.sProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      // Stores the chosen position as a decimal string in strProduct, then shows the DI and DO
      // rows that position supports and hides the rest. Each branch sets all sixteen rows, so no
      // row from an earlier choice stays visible. A position outside 0 to 4 changes no row.
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        // The position is kept, not the item text; for example, picking the third entry stores
        // "2", which then drives the branches below.
        AddList.this.strProduct = Integer.toString(position);
        ((TextView)parent.getChildAt(0)).setTextColor(Color.parseColor("#BCBCBC"));
        // Position 4 keeps only DI 0 and DO 0.
        if ((AddList.this.strProduct.equals("EZI-10")) || (AddList.this.strProduct.equals("4")))
        {
          // GONE rows take up no layout space.
          AddList.this.lDi0settings.setVisibility(View.VISIBLE);
          AddList.this.lDo0settings.setVisibility(View.VISIBLE);
          AddList.this.lDi1settings.setVisibility(View.GONE);
          AddList.this.lDo1settings.setVisibility(View.GONE);
          AddList.this.lDi2settings.setVisibility(View.GONE);
          AddList.this.lDo2settings.setVisibility(View.GONE);
          AddList.this.lDi3settings.setVisibility(View.GONE);
          AddList.this.lDo3settings.setVisibility(View.GONE);
          AddList.this.lDi4settings.setVisibility(View.GONE);
          AddList.this.lDo4settings.setVisibility(View.GONE);
          AddList.this.lDi5settings.setVisibility(View.GONE);
          AddList.this.lDo5settings.setVisibility(View.GONE);
          AddList.this.lDi6settings.setVisibility(View.GONE);
          AddList.this.lDo6settings.setVisibility(View.GONE);
          AddList.this.lDi7settings.setVisibility(View.GONE);
          AddList.this.lDo7settings.setVisibility(View.GONE);
        }
        else if ((AddList.this.strProduct.equals("CIE-H12")) || (AddList.this.strProduct.equals("1")))
        {
          // Position 1 shows DI 0, DO 0 and DI 1; DO 1 and channels 2 to 7 stay hidden.
          AddList.this.lDi0settings.setVisibility(View.VISIBLE);
          AddList.this.lDo0settings.setVisibility(View.VISIBLE);
          AddList.this.lDi1settings.setVisibility(View.VISIBLE);
          AddList.this.lDo1settings.setVisibility(View.GONE);
          AddList.this.lDi2settings.setVisibility(View.GONE);
          AddList.this.lDo2settings.setVisibility(View.GONE);
          AddList.this.lDi3settings.setVisibility(View.GONE);
          AddList.this.lDo3settings.setVisibility(View.GONE);
          AddList.this.lDi4settings.setVisibility(View.GONE);
          AddList.this.lDo4settings.setVisibility(View.GONE);
          AddList.this.lDi5settings.setVisibility(View.GONE);
          AddList.this.lDo5settings.setVisibility(View.GONE);
          AddList.this.lDi6settings.setVisibility(View.GONE);
          AddList.this.lDo6settings.setVisibility(View.GONE);
          AddList.this.lDi7settings.setVisibility(View.GONE);
          AddList.this.lDo7settings.setVisibility(View.GONE);
        }
        else if ((AddList.this.strProduct.equals("CIE-H14")) || (AddList.this.strProduct.equals("2")))
        {
          // Position 2 shows channels 0 to 3 for both DI and DO and hides channels 4 to 7.
          AddList.this.lDi0settings.setVisibility(View.VISIBLE);
          AddList.this.lDo0settings.setVisibility(View.VISIBLE);
          AddList.this.lDi1settings.setVisibility(View.VISIBLE);
          AddList.this.lDo1settings.setVisibility(View.VISIBLE);
          AddList.this.lDi2settings.setVisibility(View.VISIBLE);
          AddList.this.lDo2settings.setVisibility(View.VISIBLE);
          AddList.this.lDi3settings.setVisibility(View.VISIBLE);
          AddList.this.lDo3settings.setVisibility(View.VISIBLE);
          AddList.this.lDi4settings.setVisibility(View.GONE);
          AddList.this.lDo4settings.setVisibility(View.GONE);
          AddList.this.lDi5settings.setVisibility(View.GONE);
          AddList.this.lDo5settings.setVisibility(View.GONE);
          AddList.this.lDi6settings.setVisibility(View.GONE);
          AddList.this.lDo6settings.setVisibility(View.GONE);
          AddList.this.lDi7settings.setVisibility(View.GONE);
          AddList.this.lDo7settings.setVisibility(View.GONE);
        }
        else if ((AddList.this.strProduct.equals("CIE-H10")) || (AddList.this.strProduct.equals("CIE-M10")) || (AddList.this.strProduct.equals("0")) || (AddList.this.strProduct.equals("3")))
        {
          // Positions 0 and 3 show all eight DI and all eight DO rows.
          AddList.this.lDi0settings.setVisibility(View.VISIBLE);
          AddList.this.lDo0settings.setVisibility(View.VISIBLE);
          AddList.this.lDi1settings.setVisibility(View.VISIBLE);
          AddList.this.lDo1settings.setVisibility(View.VISIBLE);
          AddList.this.lDi2settings.setVisibility(View.VISIBLE);
          AddList.this.lDo2settings.setVisibility(View.VISIBLE);
          AddList.this.lDi3settings.setVisibility(View.VISIBLE);
          AddList.this.lDo3settings.setVisibility(View.VISIBLE);
          AddList.this.lDi4settings.setVisibility(View.VISIBLE);
          AddList.this.lDo4settings.setVisibility(View.VISIBLE);
          AddList.this.lDi5settings.setVisibility(View.VISIBLE);
          AddList.this.lDo5settings.setVisibility(View.VISIBLE);
          AddList.this.lDi6settings.setVisibility(View.VISIBLE);
          AddList.this.lDo6settings.setVisibility(View.VISIBLE);
          AddList.this.lDi7settings.setVisibility(View.VISIBLE);
          AddList.this.lDo7settings.setVisibility(View.VISIBLE);
        }
      }
      
      // Leaves strProduct and the row visibility as the last selection set them.
      @Override
      public void onNothingSelected(AdapterView<?> arg0) {}
    });
    // Add mode gives the numeric fields and descriptions starting values. Name and IP stay empty
    // and must be typed in before confirm passes. In this mode strProduct is set only by the
    // spinner listener.
    if (this.nMode == 0)
    {
      setTitle(R.string.add);
      // These match the fallbacks that the edit branch passes to getIntExtra, so a missing int
      // extra gives the same value as a new entry.
      this.mEditPort.setText("502");
      this.mEditInterv.setText("0");
      this.mEditTimeout.setText("60");
      this.mEditUnitID.setText("1");
      this.mEditInputAddr.setText("0");
      this.mEditOutputAddr.setText("8");
      // Each description defaults to its channel label; for example, channel 3 gets "DI 3" and "DO
      // 3".
      this.mEditDi0Desc.setText("DI 0");
      this.mEditDi1Desc.setText("DI 1");
      this.mEditDi2Desc.setText("DI 2");
      this.mEditDi3Desc.setText("DI 3");
      this.mEditDi4Desc.setText("DI 4");
      this.mEditDi5Desc.setText("DI 5");
      this.mEditDi6Desc.setText("DI 6");
      this.mEditDi7Desc.setText("DI 7");
      this.mEditDo0Desc.setText("DO 0");
      this.mEditDo1Desc.setText("DO 1");
      this.mEditDo2Desc.setText("DO 2");
      this.mEditDo3Desc.setText("DO 3");
      this.mEditDo4Desc.setText("DO 4");
      this.mEditDo5Desc.setText("DO 5");
      this.mEditDo6Desc.setText("DO 6");
      // Pulse fields are left empty, since none of the boxes is ticked in a new entry.
      this.mEditDo7Desc.setText("DO 7");
      // An INVISIBLE pulse-time row keeps its space, so the layout does not shift when
      // a checkbox is ticked. All checkboxes start unchecked here.
      this.lDo0Pulse.setVisibility(View.INVISIBLE);
      this.lDo1Pulse.setVisibility(View.INVISIBLE);
      this.lDo2Pulse.setVisibility(View.INVISIBLE);
      this.lDo3Pulse.setVisibility(View.INVISIBLE);
      this.lDo4Pulse.setVisibility(View.INVISIBLE);
      this.lDo5Pulse.setVisibility(View.INVISIBLE);
      this.lDo6Pulse.setVisibility(View.INVISIBLE);
      this.lDo7Pulse.setVisibility(View.INVISIBLE);
    }
    else
    {
      // Edit mode takes every value from a "TextIn" extra.
      setTitle(R.string.add);
      // String extras have no fallback, so a missing one leaves its field null. strProduct and the
      // eight pulse flags have equals called on them below, so those extras must be present.
      this.strName = intent.getStringExtra("TextInName");
      this.strProduct = intent.getStringExtra("TextInProduct");
      this.strIP = intent.getStringExtra("TextInIP");
      this.nPort = intent.getIntExtra("TextInPort", 502);
      this.nInterv = intent.getIntExtra("TextInInterv", 0);
      this.nTimeout = intent.getIntExtra("TextInTimeout", 60);
      this.nUnitID = intent.getIntExtra("TextInUnitID", 1);
      this.nInputAddr = intent.getIntExtra("TextInInputAddr", 0);
      this.nOutputAddr = intent.getIntExtra("TextInOutputAddr", 8);
      this.strDi0Desc = intent.getStringExtra("TextInDi0Desc");
      this.strDi1Desc = intent.getStringExtra("TextInDi1Desc");
      this.strDi2Desc = intent.getStringExtra("TextInDi2Desc");
      this.strDi3Desc = intent.getStringExtra("TextInDi3Desc");
      this.strDi4Desc = intent.getStringExtra("TextInDi4Desc");
      this.strDi5Desc = intent.getStringExtra("TextInDi5Desc");
      this.strDi6Desc = intent.getStringExtra("TextInDi6Desc");
      this.strDi7Desc = intent.getStringExtra("TextInDi7Desc");
      this.strDo0Desc = intent.getStringExtra("TextInDo0Desc");
      this.strDo1Desc = intent.getStringExtra("TextInDo1Desc");
      this.strDo2Desc = intent.getStringExtra("TextInDo2Desc");
      this.strDo3Desc = intent.getStringExtra("TextInDo3Desc");
      this.strDo4Desc = intent.getStringExtra("TextInDo4Desc");
      this.strDo5Desc = intent.getStringExtra("TextInDo5Desc");
      this.strDo6Desc = intent.getStringExtra("TextInDo6Desc");
      this.strDo7Desc = intent.getStringExtra("TextInDo7Desc");
      this.strDo0Pulse = intent.getStringExtra("TextInDo0Pulse");
      this.strDo1Pulse = intent.getStringExtra("TextInDo1Pulse");
      this.strDo2Pulse = intent.getStringExtra("TextInDo2Pulse");
      this.strDo3Pulse = intent.getStringExtra("TextInDo3Pulse");
      this.strDo4Pulse = intent.getStringExtra("TextInDo4Pulse");
      this.strDo5Pulse = intent.getStringExtra("TextInDo5Pulse");
      this.strDo6Pulse = intent.getStringExtra("TextInDo6Pulse");
      this.strDo7Pulse = intent.getStringExtra("TextInDo7Pulse");
      this.nDo0PulseT = intent.getIntExtra("TextInDo0PulseT", 0);
      this.nDo1PulseT = intent.getIntExtra("TextInDo1PulseT", 0);
      this.nDo2PulseT = intent.getIntExtra("TextInDo2PulseT", 0);
      this.nDo3PulseT = intent.getIntExtra("TextInDo3PulseT", 0);
      this.nDo4PulseT = intent.getIntExtra("TextInDo4PulseT", 0);
      this.nDo5PulseT = intent.getIntExtra("TextInDo5PulseT", 0);
      this.nDo6PulseT = intent.getIntExtra("TextInDo6PulseT", 0);
      this.nDo7PulseT = intent.getIntExtra("TextInDo7PulseT", 0);
      // A stored pulse time of 0 shows as an empty field instead of "0". For example, 0 gives ""
      // while 250 gives "250".
      if (this.nDo0PulseT == 0) {
        this.strDo0PulseT = "";
      } else {
        this.strDo0PulseT = Integer.toString(this.nDo0PulseT);
      }
      if (this.nDo1PulseT == 0) {
        this.strDo1PulseT = "";
      } else {
        this.strDo1PulseT = Integer.toString(this.nDo1PulseT);
      }
      if (this.nDo2PulseT == 0) {
        this.strDo2PulseT = "";
      } else {
        this.strDo2PulseT = Integer.toString(this.nDo2PulseT);
      }
      if (this.nDo3PulseT == 0) {
        this.strDo3PulseT = "";
      } else {
        this.strDo3PulseT = Integer.toString(this.nDo3PulseT);
      }
      if (this.nDo4PulseT == 0) {
        this.strDo4PulseT = "";
      } else {
        this.strDo4PulseT = Integer.toString(this.nDo4PulseT);
      }
      if (this.nDo5PulseT == 0) {
        this.strDo5PulseT = "";
      } else {
        this.strDo5PulseT = Integer.toString(this.nDo5PulseT);
      }
      if (this.nDo6PulseT == 0) {
        this.strDo6PulseT = "";
      } else {
        this.strDo6PulseT = Integer.toString(this.nDo6PulseT);
      }
      if (this.nDo7PulseT == 0) {
        this.strDo7PulseT = "";
      } else {
        this.strDo7PulseT = Integer.toString(this.nDo7PulseT);
      }
      // Maps a stored product name to its spinner position and keeps strProduct in the same digit
      // form the spinner listener produces.
      int nProduct = 0;
      if (this.strProduct.equals("CIE-H10"))
      {
        this.strProduct = Integer.toString(0);
        nProduct = 0;
      }
      else if (this.strProduct.equals("CIE-H12"))
      {
        this.strProduct = Integer.toString(1);
        nProduct = 1;
      }
      else if (this.strProduct.equals("CIE-H14"))
      {
        this.strProduct = Integer.toString(2);
        nProduct = 2;
      }
      else if (this.strProduct.equals("CIE-M10"))
      {
        this.strProduct = Integer.toString(3);
        nProduct = 3;
      }
      else if (this.strProduct.equals("EZI-10"))
      {
        this.strProduct = Integer.toString(4);
        nProduct = 4;
      }
      else
      {
        // Reached when the value matches no name. "3" gives 3, while text that is neither a name
        // nor a decimal number makes parseInt throw NumberFormatException, which onCreate does not
        // catch.
        nProduct = Integer.parseInt(this.strProduct);
      }
      this.mEditName.setText(this.strName);
      this.mEditIP.setText(this.strIP);
      this.mEditPort.setText(Integer.toString(this.nPort));
      this.mEditInterv.setText(Integer.toString(this.nInterv));
      this.mEditTimeout.setText(Integer.toString(this.nTimeout));
      this.mEditUnitID.setText(Integer.toString(this.nUnitID));
      this.mEditInputAddr.setText(Integer.toString(this.nInputAddr));
      this.mEditOutputAddr.setText(Integer.toString(this.nOutputAddr));
      // Selecting the position hands the row layout to the spinner listener, which also rewrites
      // strProduct from that position.
      this.sProduct.setSelection(nProduct);
      
      this.mEditDi0Desc.setText(this.strDi0Desc);
      this.mEditDi1Desc.setText(this.strDi1Desc);
      this.mEditDi2Desc.setText(this.strDi2Desc);
      this.mEditDi3Desc.setText(this.strDi3Desc);
      this.mEditDi4Desc.setText(this.strDi4Desc);
      this.mEditDi5Desc.setText(this.strDi5Desc);
      this.mEditDi6Desc.setText(this.strDi6Desc);
      this.mEditDi7Desc.setText(this.strDi7Desc);
      this.mEditDo0Desc.setText(this.strDo0Desc);
      this.mEditDo1Desc.setText(this.strDo1Desc);
      this.mEditDo2Desc.setText(this.strDo2Desc);
      this.mEditDo3Desc.setText(this.strDo3Desc);
      this.mEditDo4Desc.setText(this.strDo4Desc);
      this.mEditDo5Desc.setText(this.strDo5Desc);
      this.mEditDo6Desc.setText(this.strDo6Desc);
      this.mEditDo7Desc.setText(this.strDo7Desc);
      
      // Filled for every channel, so a field whose row is INVISIBLE keeps its text for when its
      // box is ticked.
      this.mEditDo0PulseT.setText(this.strDo0PulseT);
      this.mEditDo1PulseT.setText(this.strDo1PulseT);
      this.mEditDo2PulseT.setText(this.strDo2PulseT);
      this.mEditDo3PulseT.setText(this.strDo3PulseT);
      this.mEditDo4PulseT.setText(this.strDo4PulseT);
      this.mEditDo5PulseT.setText(this.strDo5PulseT);
      this.mEditDo6PulseT.setText(this.strDo6PulseT);
      this.mEditDo7PulseT.setText(this.strDo7PulseT);
      // Only the exact string "Y" ticks the box. Any other value, such as "N" or "y", leaves it
      // unticked and its row INVISIBLE. The row is set directly as well, so it matches the box
      // even when setChecked changes nothing and fires no listener.
      if (this.strDo0Pulse.equals("Y"))
      {
        this.lDo0Pulse.setVisibility(View.VISIBLE);
        this.mCheckDo0Pulse.setChecked(true);
      }
      else
      {
        this.lDo0Pulse.setVisibility(View.INVISIBLE);
        this.mCheckDo0Pulse.setChecked(false);
      }
      if (this.strDo1Pulse.equals("Y"))
      {
        this.lDo1Pulse.setVisibility(View.VISIBLE);
        this.mCheckDo1Pulse.setChecked(true);
      }
      else
      {
        this.lDo1Pulse.setVisibility(View.INVISIBLE);
        this.mCheckDo1Pulse.setChecked(false);
      }
      if (this.strDo2Pulse.equals("Y"))
      {
        this.lDo2Pulse.setVisibility(View.VISIBLE);
        this.mCheckDo2Pulse.setChecked(true);
      }
      else
      {
        this.lDo2Pulse.setVisibility(View.INVISIBLE);
        this.mCheckDo2Pulse.setChecked(false);
      }
      if (this.strDo3Pulse.equals("Y"))
      {
        this.lDo3Pulse.setVisibility(View.VISIBLE);
        this.mCheckDo3Pulse.setChecked(true);
      }
      else
      {
        this.lDo3Pulse.setVisibility(View.INVISIBLE);
        this.mCheckDo3Pulse.setChecked(false);
      }
      if (this.strDo4Pulse.equals("Y"))
      {
        this.lDo4Pulse.setVisibility(View.VISIBLE);
        this.mCheckDo4Pulse.setChecked(true);
      }
      else
      {
        this.lDo4Pulse.setVisibility(View.INVISIBLE);
        this.mCheckDo4Pulse.setChecked(false);
      }
      if (this.strDo5Pulse.equals("Y"))
      {
        this.lDo5Pulse.setVisibility(View.VISIBLE);
        this.mCheckDo5Pulse.setChecked(true);
      }
      else
      {
        this.lDo5Pulse.setVisibility(View.INVISIBLE);
        this.mCheckDo5Pulse.setChecked(false);
      }
      if (this.strDo6Pulse.equals("Y"))
      {
        this.lDo6Pulse.setVisibility(View.VISIBLE);
        this.mCheckDo6Pulse.setChecked(true);
      }
      else
      {
        this.lDo6Pulse.setVisibility(View.INVISIBLE);
        this.mCheckDo6Pulse.setChecked(false);
      }
      if (this.strDo7Pulse.equals("Y"))
      {
        this.lDo7Pulse.setVisibility(View.VISIBLE);
        this.mCheckDo7Pulse.setChecked(true);
      }
      else
      {
        this.lDo7Pulse.setVisibility(View.INVISIBLE);
        this.mCheckDo7Pulse.setChecked(false);
      }
    }
  }
  
  /**
   * Handles the cancel and confirm buttons by view id; any other id does nothing. On confirm it
   * returns at the first invalid field, showing a toast and focusing that field, so the activity
   * stays open and nothing is sent until every check passes.
   */
  public void mOnClick(View v)
  {
    // Shared by both cases: cancel returns it as it is, and confirm fills it with the values.
    Intent intent = new Intent();
    switch (v.getId())
    {
    // Cancel skips all validation, so any edits made in the form are dropped.
    case R.id.imagebtncancel: 
      // The empty intent carries no extras.
      setResult(RESULT_CANCELED, intent);
      finish();
      break;
    case R.id.imagebtncheck: 
      // Emptiness, or a numeric field that holds no int, is checked first, in on-screen order, so
      // the focus goes to the first such field. Ranges are checked only after every numeric field
      // has been parsed below.
      if (this.mEditName.length() < 1)
      {
        Toast.makeText(this, "Please check Name settings.", Toast.LENGTH_SHORT).show();
        this.mEditName.requestFocus();
        return;
      }
      // length() counts characters only, so any non-empty text, including spaces, passes the Name
      // and IP checks.
      if (this.mEditIP.length() < 1)
      {
        Toast.makeText(this, "Please check IP address of Slave settings.", Toast.LENGTH_SHORT).show();
        this.mEditIP.requestFocus();
        return;
      }
      // notInt rejects empty text as well as non-numbers, so each of these six fields must hold a
      // whole number that fits in an int. For example, "502" passes, while "50a" and "" fail.
      if (notInt(this.mEditPort))
      {
        Toast.makeText(this, "Please check Port number of Slave settings.", Toast.LENGTH_SHORT).show();
        this.mEditPort.requestFocus();
        return;
      }
      if (notInt(this.mEditInterv))
      {
        Toast.makeText(this, "Please check Polling time settings.", Toast.LENGTH_SHORT).show();
        this.mEditInterv.requestFocus();
        return;
      }
      if (notInt(this.mEditTimeout))
      {
        Toast.makeText(this, "Please check Timeout settings.", Toast.LENGTH_SHORT).show();
        this.mEditTimeout.requestFocus();
        return;
      }
      if (notInt(this.mEditUnitID))
      {
        Toast.makeText(this, "Please check Unit ID settings.", Toast.LENGTH_SHORT).show();
        this.mEditUnitID.requestFocus();
        return;
      }
      if (notInt(this.mEditInputAddr))
      {
        Toast.makeText(this, "Please check Input port address settings.", Toast.LENGTH_SHORT).show();
        this.mEditInputAddr.requestFocus();
        return;
      }
      if (notInt(this.mEditOutputAddr))
      {
        Toast.makeText(this, "Please check Output port address settings.", Toast.LENGTH_SHORT).show();
        this.mEditOutputAddr.requestFocus();
        return;
      }
      // Every field parsed here holds an int, as checked above. parseInt accepts a leading sign,
      // so negative values get this far. Port, polling interval and timeout are not range-checked
      // after parsing.
      this.nPort = Integer.parseInt(this.mEditPort.getText().toString());
      this.nInterv = Integer.parseInt(this.mEditInterv.getText().toString());
      this.nTimeout = Integer.parseInt(this.mEditTimeout.getText().toString());
      this.nUnitID = Integer.parseInt(this.mEditUnitID.getText().toString());
      this.nInputAddr = Integer.parseInt(this.mEditInputAddr.getText().toString());
      this.nOutputAddr = Integer.parseInt(this.mEditOutputAddr.getText().toString());
      // Turns a product name into its position string. A digit string, such as the one set by the
      // spinner listener, is left unchanged.
      if (this.strProduct.equals("CIE-H10")) {
        this.strProduct = "0";
      } else if (this.strProduct.equals("CIE-H12")) {
        this.strProduct = "1";
      } else if (this.strProduct.equals("CIE-H14")) {
        this.strProduct = "2";
      } else if (this.strProduct.equals("CIE-M10")) {
        this.strProduct = "3";
      } else if (this.strProduct.equals("EZI-10")) {
        this.strProduct = "4";
      }
      // A range failure returns after nPort through nOutputAddr have been overwritten, and the
      // next confirm parses all of them again. For example, unit ID 65536 fails here while 65535
      // passes; the two address checks below use the same bounds.
      if ((this.nUnitID < 0) || (this.nUnitID > 65535))
      {
        Toast.makeText(this, "Please check Unit ID settings. (0~65535)", Toast.LENGTH_SHORT).show();
        this.mEditUnitID.requestFocus();
        return;
      }
      if ((this.nInputAddr < 0) || (this.nInputAddr > 65535))
      {
        Toast.makeText(this, "Please check Input Port Base Address settings. (0~65535)", Toast.LENGTH_SHORT).show();
        
        this.mEditInputAddr.requestFocus();
        return;
      }
      if ((this.nOutputAddr < 0) || (this.nOutputAddr > 65535))
      {
        Toast.makeText(this, "Please check Output Port Base Address settings. (0~65535)", Toast.LENGTH_SHORT).show();
        
        this.mEditOutputAddr.requestFocus();
        return;
      }
      // Each DO is checked in turn. A ticked box needs a pulse time from 40 to 10000 inclusive (39
      // and 10001 are refused, 40 and 10000 are kept) and sets its flag to "Y". An unticked box
      // sets "N" and time 0, whatever its field holds. Boxes on rows hidden by the product choice
      // are checked too. If a later DO fails, the earlier ones have already updated their fields.
      if (this.mCheckDo0Pulse.isChecked()) {
        if (notInt(this.mEditDo0PulseT))
        {
          Toast.makeText(this, "Please check DO0 pulse time settings.", Toast.LENGTH_SHORT).show();
          this.mEditDo0PulseT.requestFocus();
          return;
        }
        else
        {
          this.nDo0PulseT = Integer.parseInt(this.mEditDo0PulseT.getText().toString());
          if ((this.nDo0PulseT >= 40) && (this.nDo0PulseT <= 10000))
          {
            this.strDo0Pulse = "Y";
          }
          else
          {
            Toast.makeText(this, "Please check DO0 pulse time. (40 ~ 10000ms)", Toast.LENGTH_SHORT).show();
            
            this.mEditDo0PulseT.requestFocus();
            return;
          }
        }
      } else {
        // Resetting to 0 discards any time left in the field of an unticked box, so the result
        // never carries a time for an unticked channel.
        this.strDo0Pulse = "N";this.nDo0PulseT = 0;
      }
      if (this.mCheckDo1Pulse.isChecked()) {
        if (notInt(this.mEditDo1PulseT))
        {
          Toast.makeText(this, "Please check DO1 pulse time settings.", Toast.LENGTH_SHORT).show();
          this.mEditDo1PulseT.requestFocus();
          return;
        }
        else
        {
          this.nDo1PulseT = Integer.parseInt(this.mEditDo1PulseT.getText().toString());
          if ((this.nDo1PulseT >= 40) && (this.nDo1PulseT <= 10000))
          {
            this.strDo1Pulse = "Y";
          }
          else
          {
            Toast.makeText(this, "Please check DO1 pulse time. (40 ~ 10000ms)", Toast.LENGTH_SHORT).show();
            
            this.mEditDo1PulseT.requestFocus();
            return;
          }
        }
      } else {
        this.strDo1Pulse = "N";this.nDo1PulseT = 0;
      }
      if (this.mCheckDo2Pulse.isChecked()) {
        if (notInt(this.mEditDo2PulseT))
        {
          Toast.makeText(this, "Please check DO2 pulse time settings.", Toast.LENGTH_SHORT).show();
          this.mEditDo2PulseT.requestFocus();
          return;
        }
        else
        {
          this.nDo2PulseT = Integer.parseInt(this.mEditDo2PulseT.getText().toString());
          if ((this.nDo2PulseT >= 40) && (this.nDo2PulseT <= 10000))
          {
            this.strDo2Pulse = "Y";
          }
          else
          {
            Toast.makeText(this, "Please check DO2 pulse time. (40 ~ 10000ms)", Toast.LENGTH_SHORT).show();
            
            this.mEditDo2PulseT.requestFocus();
            return;
          }
        }
      } else {
        this.strDo2Pulse = "N";this.nDo2PulseT = 0;
      }
      if (this.mCheckDo3Pulse.isChecked()) {
        if (notInt(this.mEditDo3PulseT))
        {
          Toast.makeText(this, "Please check DO3 pulse time settings.", Toast.LENGTH_SHORT).show();
          this.mEditDo3PulseT.requestFocus();
          return;
        }
        else
        {
          this.nDo3PulseT = Integer.parseInt(this.mEditDo3PulseT.getText().toString());
          if ((this.nDo3PulseT >= 40) && (this.nDo3PulseT <= 10000))
          {
            this.strDo3Pulse = "Y";
          }
          else
          {
            Toast.makeText(this, "Please check DO3 pulse time. (40 ~ 10000ms)", Toast.LENGTH_SHORT).show();
            
            this.mEditDo3PulseT.requestFocus();
            return;
          }
        }
      } else {
        this.strDo3Pulse = "N";this.nDo3PulseT = 0;
      }
      if (this.mCheckDo4Pulse.isChecked()) {
        if (notInt(this.mEditDo4PulseT))
        {
          Toast.makeText(this, "Please check DO4 pulse time settings.", Toast.LENGTH_SHORT).show();
          this.mEditDo4PulseT.requestFocus();
          return;
        }
        else
        {
          this.nDo4PulseT = Integer.parseInt(this.mEditDo4PulseT.getText().toString());
          if ((this.nDo4PulseT >= 40) && (this.nDo4PulseT <= 10000))
          {
            this.strDo4Pulse = "Y";
          }
          else
          {
            Toast.makeText(this, "Please check DO4 pulse time. (40 ~ 10000ms)", Toast.LENGTH_SHORT).show();
            
            this.mEditDo4PulseT.requestFocus();
            return;
          }
        }
      } else {
        this.strDo4Pulse = "N";this.nDo4PulseT = 0;
      }
      if (this.mCheckDo5Pulse.isChecked()) {
        if (notInt(this.mEditDo5PulseT))
        {
          Toast.makeText(this, "Please check DO5 pulse time settings.", Toast.LENGTH_SHORT).show();
          this.mEditDo5PulseT.requestFocus();
          return;
        }
        else
        {
          this.nDo5PulseT = Integer.parseInt(this.mEditDo5PulseT.getText().toString());
          if ((this.nDo5PulseT >= 40) && (this.nDo5PulseT <= 10000))
          {
            this.strDo5Pulse = "Y";
          }
          else
          {
            Toast.makeText(this, "Please check DO5 pulse time. (40 ~ 10000ms)", Toast.LENGTH_SHORT).show();
            
            this.mEditDo5PulseT.requestFocus();
            return;
          }
        }
      } else {
        this.strDo5Pulse = "N";this.nDo5PulseT = 0;
      }
      if (this.mCheckDo6Pulse.isChecked()) {
        if (notInt(this.mEditDo6PulseT))
        {
          Toast.makeText(this, "Please check DO6 pulse time settings.", Toast.LENGTH_SHORT).show();
          this.mEditDo6PulseT.requestFocus();
          return;
        }
        else
        {
          this.nDo6PulseT = Integer.parseInt(this.mEditDo6PulseT.getText().toString());
          if ((this.nDo6PulseT >= 40) && (this.nDo6PulseT <= 10000))
          {
            this.strDo6Pulse = "Y";
          }
          else
          {
            Toast.makeText(this, "Please check DO6 pulse time. (40 ~ 10000ms)", Toast.LENGTH_SHORT).show();
            
            this.mEditDo6PulseT.requestFocus();
            return;
          }
        }
      } else {
        this.strDo6Pulse = "N";this.nDo6PulseT = 0;
      }
      if (this.mCheckDo7Pulse.isChecked()) {
        if (notInt(this.mEditDo7PulseT))
        {
          Toast.makeText(this, "Please check DO7 pulse time settings.", Toast.LENGTH_SHORT).show();
          this.mEditDo7PulseT.requestFocus();
          return;
        }
        else
        {
          this.nDo7PulseT = Integer.parseInt(this.mEditDo7PulseT.getText().toString());
          if ((this.nDo7PulseT >= 40) && (this.nDo7PulseT <= 10000))
          {
            this.strDo7Pulse = "Y";
          }
          else
          {
            Toast.makeText(this, "Please check DO7 pulse time. (40 ~ 10000ms)", Toast.LENGTH_SHORT).show();
            
            this.mEditDo7PulseT.requestFocus();
            return;
          }
        }
      } else {
        this.strDo7Pulse = "N";this.nDo7PulseT = 0;
      }
      // These extras mirror the "TextIn" keys read in onCreate under "TextOut" names, plus
      // "TextOutCommMode".
      intent.putExtra("TextOutMode", this.nMode);
      // Name and IP are read from their fields at this point, since no field of the class stores
      // their edited values.
      intent.putExtra("TextOutName", this.mEditName.getText().toString());
      // Sent as the position string produced by the listener or by the mapping above.
      intent.putExtra("TextOutProduct", this.strProduct);
      intent.putExtra("TextOutIP", this.mEditIP.getText().toString());
      intent.putExtra("TextOutPort", this.nPort);
      intent.putExtra("TextOutInterv", this.nInterv);
      intent.putExtra("TextOutTimeout", this.nTimeout);
      intent.putExtra("TextOutUnitID", this.nUnitID);
      intent.putExtra("TextOutInputAddr", this.nInputAddr);
      intent.putExtra("TextOutOutputAddr", this.nOutputAddr);
      intent.putExtra("TextOutCommMode", this.nCommMode);
      
      // All sixteen descriptions are sent, including those for rows hidden by the product choice.
      intent.putExtra("TextOutDi0Desc", this.mEditDi0Desc.getText().toString());
      intent.putExtra("TextOutDi1Desc", this.mEditDi1Desc.getText().toString());
      intent.putExtra("TextOutDi2Desc", this.mEditDi2Desc.getText().toString());
      intent.putExtra("TextOutDi3Desc", this.mEditDi3Desc.getText().toString());
      intent.putExtra("TextOutDi4Desc", this.mEditDi4Desc.getText().toString());
      intent.putExtra("TextOutDi5Desc", this.mEditDi5Desc.getText().toString());
      intent.putExtra("TextOutDi6Desc", this.mEditDi6Desc.getText().toString());
      intent.putExtra("TextOutDi7Desc", this.mEditDi7Desc.getText().toString());
      intent.putExtra("TextOutDo0Desc", this.mEditDo0Desc.getText().toString());
      intent.putExtra("TextOutDo1Desc", this.mEditDo1Desc.getText().toString());
      intent.putExtra("TextOutDo2Desc", this.mEditDo2Desc.getText().toString());
      intent.putExtra("TextOutDo3Desc", this.mEditDo3Desc.getText().toString());
      intent.putExtra("TextOutDo4Desc", this.mEditDo4Desc.getText().toString());
      intent.putExtra("TextOutDo5Desc", this.mEditDo5Desc.getText().toString());
      intent.putExtra("TextOutDo6Desc", this.mEditDo6Desc.getText().toString());
      intent.putExtra("TextOutDo7Desc", this.mEditDo7Desc.getText().toString());
      
      // Each flag here is "Y" or "N", set by the pulse checks above.
      intent.putExtra("TextOutDo0Pulse", this.strDo0Pulse);
      intent.putExtra("TextOutDo1Pulse", this.strDo1Pulse);
      intent.putExtra("TextOutDo2Pulse", this.strDo2Pulse);
      intent.putExtra("TextOutDo3Pulse", this.strDo3Pulse);
      intent.putExtra("TextOutDo4Pulse", this.strDo4Pulse);
      intent.putExtra("TextOutDo5Pulse", this.strDo5Pulse);
      intent.putExtra("TextOutDo6Pulse", this.strDo6Pulse);
      intent.putExtra("TextOutDo7Pulse", this.strDo7Pulse);
      
      // Each time is 0 for an unticked channel and from 40 to 10000 for a ticked one.
      intent.putExtra("TextOutDo0PulseT", this.nDo0PulseT);
      intent.putExtra("TextOutDo1PulseT", this.nDo1PulseT);
      intent.putExtra("TextOutDo2PulseT", this.nDo2PulseT);
      intent.putExtra("TextOutDo3PulseT", this.nDo3PulseT);
      intent.putExtra("TextOutDo4PulseT", this.nDo4PulseT);
      intent.putExtra("TextOutDo5PulseT", this.nDo5PulseT);
      intent.putExtra("TextOutDo6PulseT", this.nDo6PulseT);
      intent.putExtra("TextOutDo7PulseT", this.nDo7PulseT);
      // This is reached only after every check above has passed.
      setResult(RESULT_OK, intent);
      finish();
    }
  }
  
  /**
   * True when the field is empty or holds no number that fits in an int, so that mOnClick shows
   * its toast instead of parseInt throwing.
   */
  boolean notInt(EditText edit)
  {
    try
    {
      // For example, "12" and "-5" parse and give false, while "", "1.5" and "99999999999" throw
      // and give true.
      Integer.parseInt(edit.getText().toString());
      return false;
    }
    catch (NumberFormatException e)
    {
      return true;
    }
  }
  
  /**
   * Runs for any of the eight boxes and ignores both arguments. It rereads every box and sets all
   * eight pulse rows, VISIBLE when ticked and INVISIBLE otherwise, so each row matches its box
   * whichever one changed.
   */
  @Override
  public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
  {
    if (this.mCheckDo0Pulse.isChecked()) {
      this.lDo0Pulse.setVisibility(View.VISIBLE);
    } else {
      this.lDo0Pulse.setVisibility(View.INVISIBLE);
    }
    if (this.mCheckDo1Pulse.isChecked()) {
      this.lDo1Pulse.setVisibility(View.VISIBLE);
    } else {
      this.lDo1Pulse.setVisibility(View.INVISIBLE);
    }
    if (this.mCheckDo2Pulse.isChecked()) {
      this.lDo2Pulse.setVisibility(View.VISIBLE);
    } else {
      this.lDo2Pulse.setVisibility(View.INVISIBLE);
    }
    if (this.mCheckDo3Pulse.isChecked()) {
      this.lDo3Pulse.setVisibility(View.VISIBLE);
    } else {
      this.lDo3Pulse.setVisibility(View.INVISIBLE);
    }
    if (this.mCheckDo4Pulse.isChecked()) {
      this.lDo4Pulse.setVisibility(View.VISIBLE);
    } else {
      this.lDo4Pulse.setVisibility(View.INVISIBLE);
    }
    if (this.mCheckDo5Pulse.isChecked()) {
      this.lDo5Pulse.setVisibility(View.VISIBLE);
    } else {
      this.lDo5Pulse.setVisibility(View.INVISIBLE);
    }
    if (this.mCheckDo6Pulse.isChecked()) {
      this.lDo6Pulse.setVisibility(View.VISIBLE);
    } else {
      this.lDo6Pulse.setVisibility(View.INVISIBLE);
    }
    if (this.mCheckDo7Pulse.isChecked()) {
      this.lDo7Pulse.setVisibility(View.VISIBLE);
    } else {
      this.lDo7Pulse.setVisibility(View.INVISIBLE);
    }
  }
}
