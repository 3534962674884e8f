/*
 * Shows and drives the digital inputs and outputs of one Modbus/TCP device chosen by the caller,
 * with a layout of one to eight of each depending on the product setting. A background thread
 * opens the socket, and a java.util.Timer then sends the coil read; each coil reply in turn makes
 * the handler schedule an input read. A second thread reads replies and CheckReply splits them
 * into frames, posting each known one to the handler. The handler runs on the main thread, updates
 * the toggle and image buttons, and schedules the next request on the same Timer. Output taps send
 * a coil write or pulse command from an AsyncTask, and the device's echo redraws the button and
 * triggers a fresh coil read. Leaving the screen, or the read loop ending, goes through
 * Disconnect.
 */
package com.zenbetra.modmap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one connection's settings, widgets and socket. The handler never writes to the socket
 * itself; it schedules check_input or check_output on the Timer, so every send happens off the
 * main thread.
 */
public class SubActivity extends AppCompatActivity {

    // Handler message codes
    static final int READDI = 2;
    /**
     * CONNECTED, CONNTIMEOUT and CONNECTING are posted by Connect and the receive thread. Replies
     * use READDI and the bare literals 3 to 9 in CheckReply and handleMessage: 3 register input, 4
     * coils, 5 coil echo, 6 pulse echo, 7 protocol id error, 8 length error, 9 exception reply.
     */
    static final int CONNECTED = 10;
    static final int CONNTIMEOUT = 11;
    static final int CONNECTING = 12;

    /**
     * Made by Connect. Every poll and read-back is scheduled on it, and Disconnect cancels it.
     */
    Timer timer;
    /**
     * Runs Connect once, so the blocking socket connect stays off the main thread.
     */
    connect_thread connect_thread;
    receive_thread receive_thread;
    /**
     * Set true once the socket has connected and the output stream is being opened; Disconnect
     * sets it back to false.
     */
    Boolean bConnect = false;

    String strName;
    String strIP;
    String strProduct;
    String strProductName;
    /**
     * Port; poll interval in seconds; socket read timeout in seconds; the Modbus unit id placed in
     * byte 6 of every request; and the first input register and first coil addresses. Each one is
     * 0 when the extra is absent.
     */
    int nPort, nInterv, nTimeout, nUnitID;
    int nInputAddr, nOutputAddr;
    /**
     * Labels shown beside each input and output; only as many are shown as the chosen layout has.
     */
    String strDi0Desc, strDi1Desc, strDi2Desc, strDi3Desc, strDi4Desc, strDi5Desc, strDi6Desc, strDi7Desc;
    String strDo0Desc, strDo1Desc, strDo2Desc, strDo3Desc, strDo4Desc, strDo5Desc, strDo6Desc, strDo7Desc;
    /**
     * Per-output pulse flag. Exactly "Y" makes a tap send the 0x69 pulse command and selects the
     * pulse icons; any other value means a plain coil write.
     */
    String strDo0Pulse, strDo1Pulse, strDo2Pulse, strDo3Pulse, strDo4Pulse, strDo5Pulse, strDo6Pulse, strDo7Pulse;
    /**
     * Per-output pulse time, sent as a 16-bit big-endian value in the pulse command; only the low
     * 16 bits of the setting go out.
     */
    int nDo0PulseT, nDo1PulseT, nDo2PulseT, nDo3PulseT, nDo4PulseT, nDo5PulseT, nDo6PulseT, nDo7PulseT;
    /**
     * Last decoded input bits, each 0 or 1, rewritten by every input reply.
     */
    byte Di0, Di1, Di2, Di3, Di4, Di5, Di6, Di7;
    /**
     * Last decoded coil bits, each 0 or 1, from the latest Read Coils reply.
     */
    byte Do0, Do1, Do2, Do3, Do4, Do5, Do6, Do7;
    /**
     * Receive buffer; the receive thread allocates a fresh 1024-byte array for every read.
     */
    private byte[] byte_data;

    /**
     * Input indicators; only the handler touches them, and only through setChecked.
     */
    ToggleButton but_di0_toggle;
    /**
     * Output buttons are image buttons whose tag, "on" or "off", records the state that
     * onToggleClicked reads to choose the next command.
     */
    ImageButton but_do0_toggle;

    ToggleButton but_di1_toggle, but_di2_toggle, but_di3_toggle, but_di4_toggle, but_di5_toggle, but_di6_toggle, but_di7_toggle;
    ImageButton but_do1_toggle, but_do2_toggle, but_do3_toggle, but_do4_toggle, but_do5_toggle, but_do6_toggle, but_do7_toggle;

    TextView textDi0Desc, textDi1Desc, textDi2Desc, textDi3Desc, textDi4Desc, textDi5Desc, textDi6Desc, textDi7Desc;
    TextView textDo0Desc, textDo1Desc, textDo2Desc, textDo3Desc, textDo4Desc, textDo5Desc, textDo6Desc, textDo7Desc;

    /**
     * Created by Connect on the connect thread and read by the receive thread; Disconnect closes
     * it and sets it to null.
     */
    private Socket socket = null;
    /**
     * Shared by every sender: check_input, check_output, turnOn, turnOff and both pulse methods.
     * Each one builds a whole frame and flushes it at once.
     */
    private BufferedOutputStream out = null;

    short seq = 0;

    /**
     * Loads the connection settings from the launching intent, picks a layout by product, binds
     * that layout's widgets and starts the connect thread. No network work happens on the main
     * thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        strName = intent.getStringExtra("TextInName");
        strIP = intent.getStringExtra("TextInIP");
        strProduct = intent.getStringExtra("TextInProduct");
        // Integer extras fall back to 0. A missing interval therefore gives a single initial poll,
        // as set up in Connect.
        nPort = intent.getIntExtra("TextInPort", 0);
        nInterv = intent.getIntExtra("TextInInterv", 0);
        nTimeout = intent.getIntExtra("TextInTimeout", 0);
        nUnitID = intent.getIntExtra("TextInUnitID", 0);
        nInputAddr = intent.getIntExtra("TextInInputAddr", 0);
        nOutputAddr = intent.getIntExtra("TextInOutputAddr", 0);
        strDi0Desc = intent.getStringExtra("TextInDi0Desc");
        strDi1Desc = intent.getStringExtra("TextInDi1Desc");
        strDi2Desc = intent.getStringExtra("TextInDi2Desc");
        strDi3Desc = intent.getStringExtra("TextInDi3Desc");
        strDi4Desc = intent.getStringExtra("TextInDi4Desc");
        strDi5Desc = intent.getStringExtra("TextInDi5Desc");
        strDi6Desc = intent.getStringExtra("TextInDi6Desc");
        strDi7Desc = intent.getStringExtra("TextInDi7Desc");
        strDo0Desc = intent.getStringExtra("TextInDo0Desc");
        strDo1Desc = intent.getStringExtra("TextInDo1Desc");
        strDo2Desc = intent.getStringExtra("TextInDo2Desc");
        strDo3Desc = intent.getStringExtra("TextInDo3Desc");
        strDo4Desc = intent.getStringExtra("TextInDo4Desc");
        strDo5Desc = intent.getStringExtra("TextInDo5Desc");
        strDo6Desc = intent.getStringExtra("TextInDo6Desc");
        strDo7Desc = intent.getStringExtra("TextInDo7Desc");
        strDo0Pulse = intent.getStringExtra("TextInDo0Pulse");
        strDo1Pulse = intent.getStringExtra("TextInDo1Pulse");
        strDo2Pulse = intent.getStringExtra("TextInDo2Pulse");
        strDo3Pulse = intent.getStringExtra("TextInDo3Pulse");
        strDo4Pulse = intent.getStringExtra("TextInDo4Pulse");
        strDo5Pulse = intent.getStringExtra("TextInDo5Pulse");
        strDo6Pulse = intent.getStringExtra("TextInDo6Pulse");
        strDo7Pulse = intent.getStringExtra("TextInDo7Pulse");
        nDo0PulseT = intent.getIntExtra("TextInDo0PulseT", 0);
        nDo1PulseT = intent.getIntExtra("TextInDo1PulseT", 0);
        nDo2PulseT = intent.getIntExtra("TextInDo2PulseT", 0);
        nDo3PulseT = intent.getIntExtra("TextInDo3PulseT", 0);
        nDo4PulseT = intent.getIntExtra("TextInDo4PulseT", 0);
        nDo5PulseT = intent.getIntExtra("TextInDo5PulseT", 0);
        nDo6PulseT = intent.getIntExtra("TextInDo6PulseT", 0);
        nDo7PulseT = intent.getIntExtra("TextInDo7PulseT", 0);

        // The product may arrive as a model name or as its index string "0" to "4". Both forms map
        // to the same display name here and to the same layout below.
        if (strProduct.equals("CIE-H10") || strProduct.equals("0")) {
            strProductName = "CIE-H10/H10A";
        } else if (strProduct.equals("CIE-H12") || strProduct.equals("1")) {
            strProductName = "CIE-H12/H12A";
        } else if (strProduct.equals("CIE-H14") || strProduct.equals("2")) {
            strProductName = "CIE-H14/H14A";
        } else if (strProduct.equals("CIE-M10") || strProduct.equals("3")){
            strProductName = "CIE-M10/M10A";
        } else if (strProduct.equals("EZI-10") || strProduct.equals("4")) {
            strProductName = "EZI-10";
        }

        String strtitle = this.strName + " (" + this.strProductName + ")";

        setTitle(strtitle);

        // H10 and M10 share the eight-input, eight-output layout. Fields for widgets a layout
        // lacks stay null, which is why the handler checks the product before touching inputs or
        // outputs 1 to 7.
        if ((strProduct.equals("CIE-H10") || strProduct.equals("CIE-M10")) || (strProduct.equals("0") || strProduct.equals("3"))) {
            setContentView(R.layout.activity_sub_cieh10);

            but_di0_toggle = findViewById(R.id.but_di0_toggle);
            but_di1_toggle = findViewById(R.id.but_di1_toggle);
            but_di2_toggle = findViewById(R.id.but_di2_toggle);
            but_di3_toggle = findViewById(R.id.but_di3_toggle);
            but_di4_toggle = findViewById(R.id.but_di4_toggle);
            but_di5_toggle = findViewById(R.id.but_di5_toggle);
            but_di6_toggle = findViewById(R.id.but_di6_toggle);
            but_di7_toggle = findViewById(R.id.but_di7_toggle);
            but_do0_toggle = findViewById(R.id.but_do0_toggle);
            but_do1_toggle = findViewById(R.id.but_do1_toggle);
            but_do2_toggle = findViewById(R.id.but_do2_toggle);
            but_do3_toggle = findViewById(R.id.but_do3_toggle);
            but_do4_toggle = findViewById(R.id.but_do4_toggle);
            but_do5_toggle = findViewById(R.id.but_do5_toggle);
            but_do6_toggle = findViewById(R.id.but_do6_toggle);
            but_do7_toggle = findViewById(R.id.but_do7_toggle);

            // Outputs stay unclickable until the first coil reply (message 4) sets each button's
            // tag, which onToggleClicked needs in order to choose between on and off.
            but_do0_toggle.setClickable(false);
            but_do1_toggle.setClickable(false);
            but_do2_toggle.setClickable(false);
            but_do3_toggle.setClickable(false);
            but_do4_toggle.setClickable(false);
            but_do5_toggle.setClickable(false);
            but_do6_toggle.setClickable(false);
            but_do7_toggle.setClickable(false);

            textDi0Desc = findViewById(R.id.textDi0);
            textDi1Desc = findViewById(R.id.textDi1);
            textDi2Desc = findViewById(R.id.textDi2);
            textDi3Desc = findViewById(R.id.textDi3);
            textDi4Desc = findViewById(R.id.textDi4);
            textDi5Desc = findViewById(R.id.textDi5);
            textDi6Desc = findViewById(R.id.textDi6);
            textDi7Desc = findViewById(R.id.textDi7);

            textDo0Desc = findViewById(R.id.textDo0);
            textDo1Desc = findViewById(R.id.textDo1);
            textDo2Desc = findViewById(R.id.textDo2);
            textDo3Desc = findViewById(R.id.textDo3);
            textDo4Desc = findViewById(R.id.textDo4);
            textDo5Desc = findViewById(R.id.textDo5);
            textDo6Desc = findViewById(R.id.textDo6);
            textDo7Desc = findViewById(R.id.textDo7);

            textDi0Desc.setText(strDi0Desc);
            textDi1Desc.setText(strDi1Desc);
            textDi2Desc.setText(strDi2Desc);
            textDi3Desc.setText(strDi3Desc);
            textDi4Desc.setText(strDi4Desc);
            textDi5Desc.setText(strDi5Desc);
            textDi6Desc.setText(strDi6Desc);
            textDi7Desc.setText(strDi7Desc);

            textDo0Desc.setText(strDo0Desc);
            textDo1Desc.setText(strDo1Desc);
            textDo2Desc.setText(strDo2Desc);
            textDo3Desc.setText(strDo3Desc);
            textDo4Desc.setText(strDo4Desc);
            textDo5Desc.setText(strDo5Desc);
            textDo6Desc.setText(strDo6Desc);
            textDo7Desc.setText(strDo7Desc);

        } else if ((strProduct.equals("CIE-H12")) || (strProduct.equals("1"))) {
            // H12 has two inputs and one output.
            setContentView(R.layout.activity_sub_cieh12);

            but_di0_toggle = findViewById(R.id.but_di0_toggle);
            but_di1_toggle = findViewById(R.id.but_di1_toggle);
            but_do0_toggle = findViewById(R.id.but_do0_toggle);

            but_do0_toggle.setClickable(false);

            textDi0Desc = findViewById(R.id.textDi0);
            textDi1Desc = findViewById(R.id.textDi1);
            textDo0Desc = findViewById(R.id.textDo0);

            textDi0Desc.setText(strDi0Desc);
            textDi1Desc.setText(strDi1Desc);
            textDo0Desc.setText(strDo0Desc);
        } else if ((strProduct.equals("CIE-H14") || strProduct.equals("2"))) {
            // H14 has four inputs and four outputs.
            setContentView(R.layout.activity_sub_cieh14);

            but_di0_toggle = findViewById(R.id.but_di0_toggle);
            but_di1_toggle = findViewById(R.id.but_di1_toggle);
            but_di2_toggle = findViewById(R.id.but_di2_toggle);
            but_di3_toggle = findViewById(R.id.but_di3_toggle);
            but_do0_toggle = findViewById(R.id.but_do0_toggle);
            but_do1_toggle = findViewById(R.id.but_do1_toggle);
            but_do2_toggle = findViewById(R.id.but_do2_toggle);
            but_do3_toggle = findViewById(R.id.but_do3_toggle);

            but_do0_toggle.setClickable(false);
            but_do1_toggle.setClickable(false);
            but_do2_toggle.setClickable(false);
            but_do3_toggle.setClickable(false);

            textDi0Desc = findViewById(R.id.textDi0);
            textDi1Desc = findViewById(R.id.textDi1);
            textDi2Desc = findViewById(R.id.textDi2);
            textDi3Desc = findViewById(R.id.textDi3);

            textDo0Desc = findViewById(R.id.textDo0);
            textDo1Desc = findViewById(R.id.textDo1);
            textDo2Desc = findViewById(R.id.textDo2);
            textDo3Desc = findViewById(R.id.textDo3);

            textDi0Desc.setText(strDi0Desc);
            textDi1Desc.setText(strDi1Desc);
            textDi2Desc.setText(strDi2Desc);
            textDi3Desc.setText(strDi3Desc);

            textDo0Desc.setText(strDo0Desc);
            textDo1Desc.setText(strDo1Desc);
            textDo2Desc.setText(strDo2Desc);
            textDo3Desc.setText(strDo3Desc);
        } else if (strProduct.equals("EZI-10") || strProduct.equals("4")) {
            // EZI-10 has one input and one output, so the handler skips input 1 for it.
            setContentView(R.layout.activity_sub_ezi10);

            but_di0_toggle = findViewById(R.id.but_di0_toggle);
            but_do0_toggle = findViewById(R.id.but_do0_toggle);

            but_do0_toggle.setClickable(false);

            textDi0Desc = findViewById(R.id.textDi0);
            textDo0Desc = findViewById(R.id.textDo0);

            textDi0Desc.setText(strDi0Desc);
            textDo0Desc.setText(strDo0Desc);
        }

        // Connect blocks on the socket, so it runs on its own thread; everything it reports
        // reaches the UI through handler messages.
        connect_thread = new connect_thread();
        connect_thread.start();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.subactivity_main, menu);
        return true;
    }

    /**
     * The disconnect item only opens the confirmation dialog. The socket is closed after that
     * dialog's Yes finishes the activity and onDestroy runs Disconnect.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.disconnect) {
            closequestion();
            return true;
        }

        // Returning false leaves any other item to normal menu processing.
        return false;
    }

    /**
     * Handles clicks on the output buttons. It builds a command string "<action>_<index>" from the
     * button's tag and pulse flag, flips the tag at once, and passes the string to OutputPortTask.
     * Example: output 2 tagged "off" with strDo2Pulse "Y" gives "pulseOn_2", and the tag becomes
     * "on".
     */
    public void onToggleClicked(View v) {
        String str_btn = null;
        switch (v.getId()) {
            case R.id.but_do0_toggle: {
                // The tag comes from the last coil reply or echo. It is flipped here before the
                // device answers, and the next echo or coil read sets it again from the device's
                // actual state.
                String tag = but_do0_toggle.getTag().toString().trim();

                if (tag.equals("off")) {
                    if (strDo0Pulse.equals("Y")) {
                        str_btn = "pulseOn_0";
                        but_do0_toggle.setTag("on");
                    } else {
                        str_btn = "turnOn_0";
                        but_do0_toggle.setTag("on");
                    }
                } else if (tag.equals("on")) {
                    if (strDo0Pulse.equals("Y")) {
                        str_btn = "pulseOff_0";
                        but_do0_toggle.setTag("off");
                    } else {
                        str_btn = "turnOff_0";
                        but_do0_toggle.setTag("off");
                    }
                }
                break;
            }
            case R.id.but_do1_toggle: {
                String tag = but_do1_toggle.getTag().toString().trim();

                if (tag.equals("off")) {
                    if (strDo1Pulse.equals("Y")) {
                        str_btn = "pulseOn_1";
                        but_do1_toggle.setTag("on");
                    } else {
                        str_btn = "turnOn_1";
                        but_do1_toggle.setTag("on");
                    }
                } else if (tag.equals("on")) {
                    if (strDo1Pulse.equals("Y")) {
                        str_btn = "pulseOff_1";
                        but_do1_toggle.setTag("off");
                    } else {
                        str_btn = "turnOff_1";
                        but_do1_toggle.setTag("off");
                    }
                }
                break;
            }
            case R.id.but_do2_toggle: {
                String tag = but_do2_toggle.getTag().toString().trim();

                if (tag.equals("off")) {
                    if (strDo2Pulse.equals("Y")) {
                        str_btn = "pulseOn_2";
                        but_do2_toggle.setTag("on");
                    } else {
                        str_btn = "turnOn_2";
                        but_do2_toggle.setTag("on");
                    }
                } else if (tag.equals("on")) {
                    if (strDo2Pulse.equals("Y")) {
                        str_btn = "pulseOff_2";
                        but_do2_toggle.setTag("off");
                    } else {
                        str_btn = "turnOff_2";
                        but_do2_toggle.setTag("off");
                    }
                }
                break;
            }
            case R.id.but_do3_toggle: {
                String tag = but_do3_toggle.getTag().toString().trim();

                if (tag.equals("off")) {
                    if (strDo3Pulse.equals("Y")) {
                        str_btn = "pulseOn_3";
                        but_do3_toggle.setTag("on");
                    } else {
                        str_btn = "turnOn_3";
                        but_do3_toggle.setTag("on");
                    }
                } else if (tag.equals("on")) {
                    if (strDo3Pulse.equals("Y")) {
                        str_btn = "pulseOff_3";
                        but_do3_toggle.setTag("off");
                    } else {
                        str_btn = "turnOff_3";
                        but_do3_toggle.setTag("off");
                    }
                }
                break;
            }
            case R.id.but_do4_toggle: {
                String tag = but_do4_toggle.getTag().toString().trim();

                if (tag.equals("off")) {
                    if (strDo4Pulse.equals("Y")) {
                        str_btn = "pulseOn_4";
                        but_do4_toggle.setTag("on");
                    } else {
                        str_btn = "turnOn_4";
                        but_do4_toggle.setTag("on");
                    }
                } else if (tag.equals("on")) {
                    if (strDo4Pulse.equals("Y")) {
                        str_btn = "pulseOff_4";
                        but_do4_toggle.setTag("off");
                    } else {
                        str_btn = "turnOff_4";
                        but_do4_toggle.setTag("off");
                    }
                }
                break;
            }
            case R.id.but_do5_toggle: {
                String tag = but_do5_toggle.getTag().toString().trim();

                if (tag.equals("off")) {
                    if (strDo5Pulse.equals("Y")) {
                        str_btn = "pulseOn_5";
                        but_do5_toggle.setTag("on");
                    } else {
                        str_btn = "turnOn_5";
                        but_do5_toggle.setTag("on");
                    }
                } else if (tag.equals("on")) {
                    if (strDo5Pulse.equals("Y")) {
                        str_btn = "pulseOff_5";
                        but_do5_toggle.setTag("off");
                    } else {
                        str_btn = "turnOff_5";
                        but_do5_toggle.setTag("off");
                    }
                }
                break;
            }
            case R.id.but_do6_toggle: {
                String tag = but_do6_toggle.getTag().toString().trim();

                if (tag.equals("off")) {
                    if (strDo6Pulse.equals("Y")) {
                        str_btn = "pulseOn_6";
                        but_do6_toggle.setTag("on");
                    } else {
                        str_btn = "turnOn_6";
                        but_do6_toggle.setTag("on");
                    }
                } else if (tag.equals("on")) {
                    if (strDo6Pulse.equals("Y")) {
                        str_btn = "pulseOff_6";
                        but_do6_toggle.setTag("off");
                    } else {
                        str_btn = "turnOff_6";
                        but_do6_toggle.setTag("off");
                    }
                }
                break;
            }
            case R.id.but_do7_toggle: {
                String tag = but_do7_toggle.getTag().toString().trim();

                if (tag.equals("off")) {
                    if (strDo7Pulse.equals("Y")) {
                        str_btn = "pulseOn_7";
                        but_do7_toggle.setTag("on");
                    } else {
                        str_btn = "turnOn_7";
                        but_do7_toggle.setTag("on");
                    }
                } else if (tag.equals("on")) {
                    if (strDo7Pulse.equals("Y")) {
                        str_btn = "pulseOff_7";
                        but_do7_toggle.setTag("off");
                    } else {
                        str_btn = "turnOff_7";
                        but_do7_toggle.setTag("off");
                    }
                }
                break;
            }
            default:
                break;
        }
        // Network writes may not run on Android's main thread, so the send happens in the task's
        // background method.
        new OutputPortTask().execute(str_btn);
    }

    /**
     * Parses a command string from onToggleClicked and calls the matching sender on a background
     * thread; its result is always true.
     */
    public class OutputPortTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            String str_out = null;
            int output_num = 0, ix = 0;

            // Only the first two parts are used. "turnOff_5" gives str_out "turnOff" and
            // output_num 5, and any further parts are ignored.
            String[] str = params[0].split("_");

            for (String str_spt : str) {
                switch (ix) {
                    case 0:
                        str_out = str_spt;
                        break;
                    case 1:
                        output_num = Integer.parseInt(str_spt);
                        break;
                    default:
                        break;
                }
                ix++;
            }

            // An action matching none of the four names sends nothing.
            if (str_out.equals("turnOn")) {
                turnOn(output_num);
            } else if (str_out.equals("turnOff")) {
                turnOff(output_num);
            } else if (str_out.equals("pulseOn")) {
                turnPulseOn(output_num);
            } else if (str_out.equals("pulseOff")) {
                turnPulseOff(output_num);
            }

            return true;
        }
    }

    /**
     * Runs on connect_thread. It reports CONNECTING and opens the socket; on success it starts the
     * poll timer and the receive thread. Every failure ends in CONNTIMEOUT, which closes the
     * screen after three seconds.
     */
    void Connect() {
        Message msg;

        msg = handler.obtainMessage(CONNECTING, "");
        handler.sendMessage(msg);

        try {
            socket = new Socket();
            SocketAddress raddr = new InetSocketAddress(strIP, nPort);
            // setSoTimeout applies to later reads, in milliseconds. With nTimeout 5, a read waits
            // 5000 ms before throwing SocketTimeoutException, which ends the session in the
            // receive thread. nTimeout 0 makes reads wait without limit.
            socket.setSoTimeout(nTimeout * 1000);
            // The connect attempt itself gives up after 1000 ms, regardless of nTimeout.
            socket.connect(raddr, 1000);

            // CONNECTED is posted before the output stream is opened, so its toast appears even if
            // getOutputStream then fails.
            msg = handler.obtainMessage(CONNECTED, "");
            handler.sendMessage(msg);

            try {
                bConnect = true;

                // out must exist before the first timer task runs check_output, so it is created
                // before the timer.
                out = new BufferedOutputStream(socket.getOutputStream());

                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        check_output();
                    }

                };

                timer = new Timer();

                // nInterv 2 polls the coils at once and then every 2000 ms. nInterv 0 polls once
                // after 100 ms, and later coil reads come only as follow-ups to write or pulse
                // echoes. A negative value schedules no poll.
                if (nInterv > 0) {
                    timer.schedule(task, 0, nInterv * 1000);
                } else if (nInterv == 0) {
                    timer.schedule(task, 100);
                }

                // Started only after out and the timer exist, because every coil-related reply
                // makes the handler schedule a task on timer.
                new receive_thread().start();

            } catch (IOException e) {

                e.printStackTrace();
                msg = handler.obtainMessage(CONNTIMEOUT, "");
                handler.sendMessage(msg);
            }
        } catch (SocketTimeoutException e) {

            // Reached when the 1000 ms connect window runs out; the handler then closes the screen
            // three seconds later.
            if (socket != null) {
                socket = null;
                msg = handler.obtainMessage(CONNTIMEOUT, "");
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Any other failure, such as an unresolved host name or a refused connection, takes
            // the same route to CONNTIMEOUT.
            if (socket != null) {
                socket = null;
                msg = handler.obtainMessage(CONNTIMEOUT, "");
                handler.sendMessage(msg);
            }

        }

    }

    /**
     * Cancels the poll timer, then closes the output stream before the socket. If either close
     * throws, the method returns before finish().
     */
    void Disconnect() {

        if (timer != null) {
            timer.cancel();
        }

        if (connect_thread != null) {
            connect_thread.onTerminate();
            connect_thread = null;
        }

        if (receive_thread != null) {
            receive_thread.onTerminate();
            receive_thread = null;
        }

        bConnect = false;

        // Closing out flushes any buffered bytes. Closing a socket's output stream also closes the
        // socket, and closing an already closed Socket has no further effect.
        if (out != null) {
            try {
                out.close();
                out = null;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // When the peer closes the connection or a read fails, the receive thread calls
        // Disconnect, so this finish is what closes the screen in those cases.
        finish();
    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch views; the background threads only post messages to it. Each branch decodes one kind
     * of reply and updates the widgets the current product has. Coil-related branches also
     * schedule the next request on timer.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            byte[] buf;

            // For READDI, buf holds the function code, the byte count, then the input byte; bit n
            // of buf[2] is input n. Example: 0x05 sets inputs 0 and 2 and clears the rest.
            if (msg.what == READDI) {
                buf = (byte[]) msg.obj;

                Di0 = (byte) (1 & buf[2]);

                // Shifting a negative byte sign-extends it, but masking with 1 keeps only the
                // wanted bit. So buf[2] = 0x80 still yields Di7 = 1 and Di0 to Di6 = 0.
                Di2 = (byte) (1 & (buf[2] >> 2));
                Di3 = (byte) (1 & (buf[2] >> 3));

                // CIE-H10/M10
                Di4 = (byte) (1 & (buf[2] >> 4));
                Di5 = (byte) (1 & (buf[2] >> 5));
                Di6 = (byte) (1 & (buf[2] >> 6));
                Di7 = (byte) (1 & (buf[2] >> 7));

                Di1 = (byte) (1 & (buf[2] >> 1));

                // Input 0 is updated unconditionally, since each of the four layouts binds
                // but_di0_toggle.
                if (Di0 == 1) {
                    but_di0_toggle.setChecked(true);
                } else if (Di0 == 0) {
                    but_di0_toggle.setChecked(false);
                }
                // EZI-10 has no input 1 widget; its field is null and is skipped.
                if (!strProduct.equals("EZI-10") && !strProduct.equals("4")) {
                    if (Di1 == 1) {
                        but_di1_toggle.setChecked(true);
                    } else if (Di1 == 0) {
                        but_di1_toggle.setChecked(false);
                    }
                }
                // Inputs 2 and 3 exist only on the H10, M10 and H14 layouts.
                if ((strProduct.equals("CIE-H10") || strProduct.equals("CIE-M10") || strProduct.equals("CIE-H14")) || (strProduct.equals("0") || strProduct.equals("3") || strProduct.equals("2"))) {
                    if (Di2 == 1) {
                        but_di2_toggle.setChecked(true);
                    } else if (Di2 == 0) {
                        but_di2_toggle.setChecked(false);

                    }
                    if (Di3 == 1) {
                        but_di3_toggle.setChecked(true);
                    } else if (Di3 == 0) {
                        but_di3_toggle.setChecked(false);
                    }
                }
                // Inputs 4 to 7 exist only on the eight-input H10/M10 layout.
                if ((strProduct.equals("CIE-H10") || strProduct.equals("CIE-M10")) || (strProduct.equals("0") || strProduct.equals("3"))) {
                    if (Di4 == 1) {
                        but_di4_toggle.setChecked(true);
                    } else if (Di4 == 0) {
                        but_di4_toggle.setChecked(false);
                    }
                    if (Di5 == 1) {
                        but_di5_toggle.setChecked(true);
                    } else if (Di5 == 0) {
                        but_di5_toggle.setChecked(false);
                    }
                    if (Di6 == 1) {
                        but_di6_toggle.setChecked(true);
                    } else if (Di6 == 0) {
                        but_di6_toggle.setChecked(false);
                    }
                    if (Di7 == 1) {
                        but_di7_toggle.setChecked(true);
                    } else if (Di7 == 0) {
                        but_di7_toggle.setChecked(false);
                    }
                }
            } else if (msg.what == 3) {
                // Message 3 answers check_input's Read Holding Registers. buf holds the function
                // code, the byte count, then the register's high and low bytes, and the inputs are
                // the bits of the low byte, buf[3]. Example: register 0x0012 sets inputs 1 and 4.
                buf = (byte[]) msg.obj;
                Di0 = (byte) (1 & buf[3]);

                Di2 = (byte) (1 & (buf[3] >> 2));
                Di3 = (byte) (1 & (buf[3] >> 3));

                // CIE-H10/M10
                Di4 = (byte) (1 & (buf[3] >> 4));
                Di5 = (byte) (1 & (buf[3] >> 5));
                Di6 = (byte) (1 & (buf[3] >> 6));
                Di7 = (byte) (1 & (buf[3] >> 7));

                Di1 = (byte) (1 & (buf[3] >> 1));

                // From here on, the same per-product guards as the READDI branch keep null widgets
                // untouched.
                if (Di0 == 1) {
                    but_di0_toggle.setChecked(true);
                } else if (Di0 == 0) {
                    but_di0_toggle.setChecked(false);
                }
                if (!strProduct.equals("EZI-10") && !strProduct.equals("4")) {
                    if (Di1 == 1) {
                        but_di1_toggle.setChecked(true);
                    } else if (Di1 == 0) {
                        but_di1_toggle.setChecked(false);
                    }
                }
                if ((strProduct.equals("CIE-H10") || strProduct.equals("CIE-M10") || strProduct.equals("CIE-H14")) || (strProduct.equals("0") || strProduct.equals("3") || strProduct.equals("2"))) {
                    if (Di2 == 1) {
                        but_di2_toggle.setChecked(true);
                    } else if (Di2 == 0) {
                        but_di2_toggle.setChecked(false);

                    }

                    if (Di3 == 1) {
                        but_di3_toggle.setChecked(true);
                    } else if (Di3 == 0) {
                        but_di3_toggle.setChecked(false);
                    }
                }
                if ((strProduct.equals("CIE-H10") || strProduct.equals("CIE-M10")) || (strProduct.equals("0") || strProduct.equals("3"))) {
                    if (Di4 == 1) {
                        but_di4_toggle.setChecked(true);
                    } else if (Di4 == 0) {
                        but_di4_toggle.setChecked(false);
                    }
                    if (Di5 == 1) {
                        but_di5_toggle.setChecked(true);
                    } else if (Di5 == 0) {
                        but_di5_toggle.setChecked(false);
                    }
                    if (Di6 == 1) {
                        but_di6_toggle.setChecked(true);
                    } else if (Di6 == 0) {
                        but_di6_toggle.setChecked(false);
                    }
                    if (Di7 == 1) {
                        but_di7_toggle.setChecked(true);
                    } else if (Di7 == 0) {
                        but_di7_toggle.setChecked(false);
                    }
                }

            } else if (msg.what == 4) {
                // Message 4 answers check_output's Read Coils: buf[2] is the first coil byte, and
                // bit n is output n. Example: 0x03 shows outputs 0 and 1 on and the rest off.
                buf = (byte[]) msg.obj;

                Do0 = (byte) (1 & buf[2]);
                Do1 = (byte) (1 & (buf[2] >> 1));
                Do2 = (byte) (1 & (buf[2] >> 2));
                Do3 = (byte) (1 & (buf[2] >> 3));
                Do4 = (byte) (1 & (buf[2] >> 4));
                Do5 = (byte) (1 & (buf[2] >> 5));
                Do6 = (byte) (1 & (buf[2] >> 6));
                Do7 = (byte) (1 & (buf[2] >> 7));

                // From the first coil reply on, output 0 accepts taps, now that its tag reflects
                // the device.
                but_do0_toggle.setClickable(true);

                // The icon set follows the pulse flag, so pulse outputs show their own on and off
                // images.
                if (Do0 == 1) {
                    if (strDo0Pulse.equals("Y")) {
                        but_do0_toggle.setImageResource(R.drawable.ic_ledpulseon);
                    } else {
                        but_do0_toggle.setImageResource(R.drawable.ic_ledon);
                    }
                    but_do0_toggle.setTag("on");
                } else if (Do0 == 0) {
                    if (strDo0Pulse.equals("Y")) {
                        but_do0_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                    } else {
                        but_do0_toggle.setImageResource(R.drawable.ic_ledoff);
                    }
                    but_do0_toggle.setTag("off");
                }

                // Outputs 1 to 3 exist on H10, M10 and H14; on H12 and EZI-10 these fields are
                // null.
                if ((strProduct.equals("CIE-H10") || strProduct.equals("CIE-M10") || strProduct.equals("CIE-H14")) || (strProduct.equals("0") || strProduct.equals("3") || strProduct.equals("2"))) {
                    but_do1_toggle.setClickable(true);
                    but_do2_toggle.setClickable(true);
                    but_do3_toggle.setClickable(true);
                    if (Do1 == 1) {
                        if (strDo1Pulse.equals("Y")) {
                            but_do1_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        } else {
                            but_do1_toggle.setImageResource(R.drawable.ic_ledon);
                        }
                        but_do1_toggle.setTag("on");
                    } else if (Do1 == 0) {
                        if (strDo1Pulse.equals("Y")) {
                            but_do1_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        } else {
                            but_do1_toggle.setImageResource(R.drawable.ic_ledoff);
                        }
                        but_do1_toggle.setTag("off");
                    }
                    if (Do2 == 1) {
                        if (strDo2Pulse.equals("Y")) {
                            but_do2_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        } else {
                            but_do2_toggle.setImageResource(R.drawable.ic_ledon);
                        }
                        but_do2_toggle.setTag("on");
                    } else if (Do2 == 0) {
                        if (strDo2Pulse.equals("Y")) {
                            but_do2_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        } else {
                            but_do2_toggle.setImageResource(R.drawable.ic_ledoff);
                        }
                        but_do2_toggle.setTag("off");
                    }
                    if (Do3 == 1) {
                        if (strDo3Pulse.equals("Y")) {
                            but_do3_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        } else {
                            but_do3_toggle.setImageResource(R.drawable.ic_ledon);
                        }
                        but_do3_toggle.setTag("on");
                    } else if (Do3 == 0) {
                        if (strDo3Pulse.equals("Y")) {
                            but_do3_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        } else {
                            but_do3_toggle.setImageResource(R.drawable.ic_ledoff);
                        }
                        but_do3_toggle.setTag("off");
                    }
                }
                // Outputs 4 to 7 exist only on H10 and M10.
                if ((strProduct.equals("CIE-H10") || strProduct.equals("CIE-M10")) || (strProduct.equals("0") || strProduct.equals("3"))) {
                    but_do4_toggle.setClickable(true);
                    but_do5_toggle.setClickable(true);
                    but_do6_toggle.setClickable(true);
                    but_do7_toggle.setClickable(true);
                    if (Do4 == 1) {
                        if (strDo4Pulse.equals("Y")) {
                            but_do4_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        } else {
                            but_do4_toggle.setImageResource(R.drawable.ic_ledon);
                        }
                        but_do4_toggle.setTag("on");
                    } else if (Do4 == 0) {
                        if (strDo4Pulse.equals("Y")) {
                            but_do4_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        } else {
                            but_do4_toggle.setImageResource(R.drawable.ic_ledoff);
                        }
                        but_do4_toggle.setTag("off");
                    }
                    if (Do5 == 1) {
                        if (strDo5Pulse.equals("Y")) {
                            but_do5_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        } else {
                            but_do5_toggle.setImageResource(R.drawable.ic_ledon);
                        }
                        but_do5_toggle.setTag("on");
                    } else if (Do5 == 0) {
                        if (strDo5Pulse.equals("Y")) {
                            but_do5_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        } else {
                            but_do5_toggle.setImageResource(R.drawable.ic_ledoff);
                        }
                        but_do5_toggle.setTag("off");
                    }
                    if (Do6 == 1) {
                        if (strDo6Pulse.equals("Y")) {
                            but_do6_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        } else {
                            but_do6_toggle.setImageResource(R.drawable.ic_ledon);
                        }
                        but_do6_toggle.setTag("on");
                    } else if (Do6 == 0) {
                        if (strDo6Pulse.equals("Y")) {
                            but_do6_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        } else {
                            but_do6_toggle.setImageResource(R.drawable.ic_ledoff);
                        }
                        but_do6_toggle.setTag("off");
                    }
                    if (Do7 == 1) {
                        if (strDo7Pulse.equals("Y")) {
                            but_do7_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        } else {
                            but_do7_toggle.setImageResource(R.drawable.ic_ledon);
                        }
                        but_do7_toggle.setTag("on");
                    } else if (Do7 == 0) {
                        if (strDo7Pulse.equals("Y")) {
                            but_do7_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        } else {
                            but_do7_toggle.setImageResource(R.drawable.ic_ledoff);
                        }
                        but_do7_toggle.setTag("off");
                    }
                }

                // After each coil read, one input read is sent. Its reply (message 3) schedules
                // nothing, so each cycle is one coil read followed by one input read.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        check_input();
                    }

                };
                // Delay 0 runs the read as soon as the timer's single thread is free. Tasks on one
                // Timer run one after another, never at the same time.
                timer.schedule(task, 0);
            } else if (msg.what == 5) {
                // Message 5 is the Write Single Coil echo from turnOn or turnOff. buf holds the
                // function code, address high, address low, value high and value low. Example:
                // nOutputAddr 16 with echoed address low byte 19 and value 0xFF00 gives output 3
                // on.
                buf = (byte[]) msg.obj;

                int do_num;
                int status;

                do_num = buf[2] - nOutputAddr;

                // buf[3] is a signed byte, so 0xFF reads as -1, and adding 256 gives 255. Only 255
                // counts as on; 0x00 or any other value means off.
                if (buf[3] < 0) {
                    status = buf[3] + 256;
                } else {
                    status = buf[3];
                }

                if (status == 255) {
                    status = 1;
                } else {
                    status = 0;
                }

                // An index outside 0 to 7 updates no button, but the coil read below is still
                // scheduled.
                if (do_num == 0) {
                    if (status == 1) {
                        // These branches draw the plain icons; the coil read scheduled below then
                        // redraws the icon according to the pulse flag.
                        but_do0_toggle.setImageResource(R.drawable.ic_ledon);
                        but_do0_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do0_toggle.setImageResource(R.drawable.ic_ledoff);
                        but_do0_toggle.setTag("off");
                    }
                } else if (do_num == 1) {
                    if (status == 1) {
                        but_do1_toggle.setImageResource(R.drawable.ic_ledon);
                        but_do1_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do1_toggle.setImageResource(R.drawable.ic_ledoff);
                        but_do1_toggle.setTag("off");
                    }
                } else if (do_num == 2) {
                    if (status == 1) {
                        but_do2_toggle.setImageResource(R.drawable.ic_ledon);
                        but_do2_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do2_toggle.setImageResource(R.drawable.ic_ledoff);
                        but_do2_toggle.setTag("off");
                    }
                } else if (do_num == 3) {
                    if (status == 1) {
                        but_do3_toggle.setImageResource(R.drawable.ic_ledon);
                        but_do3_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do3_toggle.setImageResource(R.drawable.ic_ledoff);
                        but_do3_toggle.setTag("off");
                    }
                } else if (do_num == 4) {
                    if (status == 1) {
                        but_do4_toggle.setImageResource(R.drawable.ic_ledon);
                        but_do4_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do4_toggle.setImageResource(R.drawable.ic_ledoff);
                        but_do4_toggle.setTag("off");
                    }
                } else if (do_num == 5) {
                    if (status == 1) {
                        but_do5_toggle.setImageResource(R.drawable.ic_ledon);
                        but_do5_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do5_toggle.setImageResource(R.drawable.ic_ledoff);
                        but_do5_toggle.setTag("off");
                    }
                } else if (do_num == 6) {
                    if (status == 1) {
                        but_do6_toggle.setImageResource(R.drawable.ic_ledon);
                        but_do6_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do6_toggle.setImageResource(R.drawable.ic_ledoff);
                        but_do6_toggle.setTag("off");
                    }
                } else if (do_num == 7) {
                    if (status == 1) {
                        but_do7_toggle.setImageResource(R.drawable.ic_ledon);
                        but_do7_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do7_toggle.setImageResource(R.drawable.ic_ledoff);
                        but_do7_toggle.setTag("off");
                    }
                }

                // The echo is followed at once by a coil read. Its reply (message 4) also triggers
                // an input read, so a write refreshes both sides of the screen.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        check_output();
                    }
                };
                timer.schedule(task, 0);
            } else if (msg.what == 6) {
                // Message 6 is the pulse-command echo (function 0x69). buf holds the function
                // code, address high and low, pulse time high and low, then the state byte.
                buf = (byte[]) msg.obj;

                int do_num;
                int status;
                int pulse;

                do_num = buf[2] - nOutputAddr;

                // The masks undo sign extension: buf[3] 0x01 and buf[4] 0xF4 give 0x0100 | 0x00F4
                // = 500, so the result always lies between 0 and 65535.
                pulse = ((buf[3] << 8) & 0xFF00) | (buf[4] & 0xFF);

                // The same rule as message 5 applies to buf[5]: only 0xFF means on.
                if (buf[5] < 0) {
                    status = buf[5] + 256;
                } else {
                    status = buf[5];
                }

                if (status == 255) {
                    status = 1;
                } else {
                    status = 0;
                }

                if (do_num == 0) {
                    if (status == 1) {
                        but_do0_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        but_do0_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do0_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        but_do0_toggle.setTag("off");
                    }
                } else if (do_num == 1) {
                    if (status == 1) {
                        but_do1_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        but_do1_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do1_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        but_do1_toggle.setTag("off");
                    }
                } else if (do_num == 2) {
                    if (status == 1) {
                        but_do2_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        but_do2_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do2_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        but_do2_toggle.setTag("off");
                    }
                } else if (do_num == 3) {
                    if (status == 1) {
                        but_do3_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        but_do3_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do3_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        but_do3_toggle.setTag("off");
                    }
                } else if (do_num == 4) {
                    if (status == 1) {
                        but_do4_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        but_do4_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do4_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        but_do4_toggle.setTag("off");
                    }
                } else if (do_num == 5) {
                    if (status == 1) {
                        but_do5_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        but_do5_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do5_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        but_do5_toggle.setTag("off");
                    }
                } else if (do_num == 6) {
                    if (status == 1) {
                        but_do6_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        but_do6_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do6_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        but_do6_toggle.setTag("off");
                    }
                } else if (do_num == 7) {
                    if (status == 1) {
                        but_do7_toggle.setImageResource(R.drawable.ic_ledpulseon);
                        but_do7_toggle.setTag("on");
                    } else if (status == 0) {
                        but_do7_toggle.setImageResource(R.drawable.ic_ledpulseoff);
                        but_do7_toggle.setTag("off");
                    }
                }

                // Two coil reads follow, one now and one after pulse milliseconds. With pulse 500,
                // the second read runs 500 ms after the echo and shows the output's state at that
                // time.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        check_output();
                    }
                };

                // A TimerTask can be scheduled only once, so the delayed read needs its own
                // instance.
                TimerTask task_pulse = new TimerTask() {
                    @Override
                    public void run() {
                        check_output();
                    }
                };

                timer.schedule(task, 0);
                timer.schedule(task_pulse, pulse);
            } else if (msg.what == 7) {
                // Messages 7 and 8 only show a toast and do not read msg.obj; CheckReply has
                // already gone on to route the same frame.
                Toast.makeText(SubActivity.this, "invalid modbus/tcp protocol(protocol ID)", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 8) {
                Toast.makeText(SubActivity.this, "invalid modbus/tcp protocol(length)", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 9) {
                // msg.obj is the boxed function code of an exception reply, and clearing its high
                // bit recovers the request's function code. Example: 0x81 is -127 as a byte, and
                // 0x7f & -127 is 0x01, shown as Read Coils. Codes not listed get no suffix.
                int error;
                String error_str = "";
                error = ((Byte) msg.obj).byteValue();

                switch ((byte) (0x7f & error)) {
                    case 0x01:
                        error_str = " (Read Coils)";
                        break;
                    case 0x02:
                        error_str = " (Read Discrete Inputs)";
                        break;
                    case 0x03:
                        error_str = " (Read Holding Registers)";
                        break;
                    case 0x05:
                        error_str = " (Write Single Coil)";
                        break;
                    case 0x69:
                        error_str = " (Write Pulse)";
                        break;
                }
                Toast.makeText(SubActivity.this, "Exeption Error" + error_str, Toast.LENGTH_SHORT).show();
            } else if (msg.what == CONNECTED) {
                Toast.makeText(SubActivity.this, "Connected (" + strIP + ":" + Integer.toString(nPort) + ")", Toast.LENGTH_SHORT).show();
            } else if (msg.what == CONNTIMEOUT) {
                // The Handler created here is built on the main thread inside handleMessage. After
                // 3000 ms it finishes the screen with RESULT_OK, with the IP and port put on the
                // result intent.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        Intent intent = new Intent();                          // intent 객체 생성
                        setResult(RESULT_OK, intent);                       // 결과를 저장하고, RESULT_OK는 액티비티의 상태를 의미함.
                        intent.putExtra("TextOutIP", strIP);
                        intent.putExtra("TextOutPort", nPort);
                        finish();
                    }
                }, 3000);
            } else if (msg.what == CONNECTING) {
                Toast.makeText(SubActivity.this, "Connecting...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Sends a 12-byte Modbus/TCP Write Single Coil frame: transaction id 4, protocol id 0, length
     * 6, unit id, function 5, coil address nOutputAddr + num, and value 0xFF00. CheckReply uses
     * transaction id 4 to route the echo to message 5.
     */
    void turnOn(int num) {

        // In nOutputAddr + num >> 8 the addition binds first. So nOutputAddr 0x00FF with num 1
        // gives address 0x0100, sent as 0x01 0x00.
        byte[] sendBuffer = {0, 4, 0, 0, 0, 6, (byte) nUnitID, 5, (byte) ((nOutputAddr + num >> 8) & 0x00FF), (byte) ((nOutputAddr + num) & 0x00FF), (byte) 0xFF, 0};

        // Runs on OutputPortTask's background thread; a write failure is only printed, and no
        // message reaches the UI.
        try {
            out.write(sendBuffer);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same frame as turnOn, but with transaction id 8 and value 0x0000; CheckReply
     * routes echoes with either id to message 5.
     */
    void turnOff(int num) {
        byte[] sendBuffer = {0, 8, 0, 0, 0, 6, (byte) nUnitID, 5, (byte) ((nOutputAddr + num >> 8) & 0x00FF), (byte) ((nOutputAddr + num) & 0x00FF), (byte) 0, 0};

        try {
            out.write(sendBuffer);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a 13-byte frame with function 0x69 and transaction id 3. Header length 7 covers the
     * unit id, the function, two address bytes, two pulse-time bytes and the state byte 0xFF.
     */
    void turnPulseOn(int num) {

        byte[] sendBuffer = new byte[13];

        short dipulseT = 0;

        // Looks up the configured pulse time for this output; an index outside 0 to 7 sends 0.
        if (num == 0) {
            dipulseT = (short) nDo0PulseT;
        } else if (num == 1) {
            dipulseT = (short) nDo1PulseT;
        } else if (num == 2) {
            dipulseT = (short) nDo2PulseT;
        } else if (num == 3) {
            dipulseT = (short) nDo3PulseT;
        } else if (num == 4) {
            dipulseT = (short) nDo4PulseT;
        } else if (num == 5) {
            dipulseT = (short) nDo5PulseT;
        } else if (num == 6) {
            dipulseT = (short) nDo6PulseT;
        } else if (num == 7) {
            dipulseT = (short) nDo7PulseT;
        }

        sendBuffer[0x00] = (byte) 0;
        sendBuffer[0x01] = (byte) 3;
        sendBuffer[0x02] = (byte) 0;
        sendBuffer[0x03] = (byte) 0;
        sendBuffer[0x04] = (byte) 0;
        sendBuffer[0x05] = (byte) 7;
        sendBuffer[0x06] = (byte) nUnitID;
        sendBuffer[0x07] = (byte) 0x69;
        sendBuffer[0x08] = (byte) (nOutputAddr + num >> 8 & 0xFF);
        sendBuffer[0x09] = (byte) ((nOutputAddr + num) & 0xFF);
        // The time is sent big-endian, so 500 becomes 0x01 0xF4. A setting of 40000 casts to a
        // negative short, but masking after the shift still yields 0x9C 0x40.
        sendBuffer[0x0a] = (byte) (dipulseT >> 8 & 0xFF);
        sendBuffer[0x0b] = (byte) (dipulseT & 0xFF);
        sendBuffer[0x0c] = (byte) 0xFF;

        try {
            out.write(sendBuffer);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same frame as turnPulseOn, with state byte 0x00 in the last position; the pulse
     * time is still sent.
     */
    void turnPulseOff(int num) {
        byte[] sendBuffer = new byte[13];

        short dipulseT = 0;

        if (num == 0) {
            dipulseT = (short) nDo0PulseT;
        } else if (num == 1) {
            dipulseT = (short) nDo1PulseT;
        } else if (num == 2) {
            dipulseT = (short) nDo2PulseT;
        } else if (num == 3) {
            dipulseT = (short) nDo3PulseT;
        } else if (num == 4) {
            dipulseT = (short) nDo4PulseT;
        } else if (num == 5) {
            dipulseT = (short) nDo5PulseT;
        } else if (num == 6) {
            dipulseT = (short) nDo6PulseT;
        } else if (num == 7) {
            dipulseT = (short) nDo7PulseT;
        }

        sendBuffer[0x00] = (byte) 0;
        sendBuffer[0x01] = (byte) 3;
        sendBuffer[0x02] = (byte) 0;
        sendBuffer[0x03] = (byte) 0;
        sendBuffer[0x04] = (byte) 0;
        sendBuffer[0x05] = (byte) 7;
        sendBuffer[0x06] = (byte) nUnitID;
        sendBuffer[0x07] = (byte) 0x69;
        sendBuffer[0x08] = (byte) (nOutputAddr + num >> 8 & 0xFF);
        sendBuffer[0x09] = (byte) ((nOutputAddr + num) & 0xFF);
        sendBuffer[0x0a] = (byte) (dipulseT >> 8 & 0xFF);
        sendBuffer[0x0b] = (byte) (dipulseT & 0xFF);
        sendBuffer[0x0c] = (byte) 0x00;

        try {
            out.write(sendBuffer);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls the inputs as one holding register at nInputAddr (function 3, quantity 1) with
     * transaction id 1. CheckReply turns the reply into message 3, whose low byte gives inputs 0
     * to 7. It runs on the timer thread, scheduled after each coil reply.
     */
    void check_input() {
        byte[] sendBuffer = {0, 1, 0, 0, 0, 6, (byte) nUnitID, 3, (byte) (nInputAddr >> 8 & 0xFF), (byte) (nInputAddr & 0xFF), 0, 1};
        try {
            out.write(sendBuffer);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the coils starting at nOutputAddr with function 1 and transaction id 2. The quantity
     * matches the product's output count, so the reply's single data byte covers every output.
     */
    void check_output() {
        byte[] sendBuffer = new byte[12];
        int ioNum = 0;

        // The coil count is 8 for H10/M10, 1 for H12 and EZI-10 and 4 for H14; an unrecognised
        // product asks for 0 coils.
        if((strProduct.equals("CIE-H10") || strProduct.equals("CIE-M10")) || (strProduct.equals("0") || strProduct.equals("3"))) {
            ioNum = 8;
        } else if((strProduct.equals("CIE-H12") || strProduct.equals("EZI-10")) || (strProduct.equals("1") || strProduct.equals("4"))){
            ioNum = 1;
        } else if(strProduct.equals("CIE-H14") || strProduct.equals("2")) {
            ioNum = 4;
        }

        sendBuffer[0x00] = (byte) 0;
        sendBuffer[0x01] = (byte) 2;
        sendBuffer[0x02] = (byte) 0;
        sendBuffer[0x03] = (byte) 0;
        sendBuffer[0x04] = (byte) 0;
        sendBuffer[0x05] = (byte) 6;
        sendBuffer[0x06] = (byte) nUnitID;
        sendBuffer[0x07] = (byte) 0x01;
        // Example: nOutputAddr 272 (0x0110) is sent as 0x01 0x10.
        sendBuffer[0x08] = (byte) (nOutputAddr >> 8 & 0x00FF);
        sendBuffer[0x09] = (byte) (nOutputAddr & 0x00FF);
        sendBuffer[0x0a] = (byte) 0;
        sendBuffer[0x0b] = (byte) ioNum;

        try {
            out.write(sendBuffer);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits one read into Modbus/TCP frames and posts each recognised reply to the handler. A
     * frame is a 6-byte header (transaction id, protocol id, length) followed by length bytes
     * starting with the unit id, so it spans 6 + length bytes. Several replies sent close together
     * can arrive in one read.
     */
    void CheckReply(byte[] data, int read) {
        int offset = 0;

        short transID = 0;
        short proID = 0;
        short length = 0;
        byte fun_code = 0;
        byte fir_reg = 0;

        // Nine bytes are needed to read the header, unit id, function code and first PDU byte; the
        // receive thread only calls this method when more than 8 bytes arrived.
        while (offset + 9 <= read) {
            // & binds before |, so the high byte is shifted and masked and the low byte is masked
            // to drop sign extension: bytes 0x00 0x02 give 2.
            transID = (short) (0xFF00 & (data[offset] << 8) | (data[offset + 1] & 0x00FF));
            proID = (short) (0xFF00 & (data[offset + 2] << 8) | (data[offset + 3] & 0x00FF));
            length = (short) (0xFF00 & (data[offset + 4] << 8) | (data[offset + 5] & 0x00FF));
            fun_code = data[offset + 7];
            // In an exception reply this byte is the exception code; otherwise it is the byte
            // count or the address high byte.
            fir_reg = data[offset + 8];

            if (offset >= 0) {
                if ((length <= 0) && ((transID == 0) && (proID == 0))) {
                    break;
                }

                // A frame that would run past the bytes read stops parsing. Its tail is not kept
                // for the next read, so that frame is dropped. Example: with read 10, a length-6
                // frame needs 12 bytes and ends the loop here.
                if (length < 0 || offset + 6 + length > read) {
                    break;
                }

                // Only 0 and the transaction ids this class sends are accepted: 1 input read, 2
                // coil read, 3 pulse, 4 coil on, 8 coil off. Any other id stops parsing of the
                // rest of the read.
                if (!((transID == 0) || (transID == 1) || (transID == 2) || (transID == 3) || (transID == 4) || (transID == 8))) {
                    break;
                }

                Message msg;
                // A non-zero protocol id only raises a warning toast; the frame is still routed
                // below.
                if (proID != 0) {
                    msg = handler.obtainMessage(7, data);
                    handler.sendMessage(msg);
                }

                // Expected lengths per function: 2 and 1 carry one data byte (length 4), 3 one
                // register (5), 5 an address and value echo (6), 105 address, time and state (7),
                // and exceptions the function plus a code (3). A mismatch only warns.
                if (!(((fun_code == 2) && (length == 4)) || ((fun_code == 3) && (length == 5)) || ((fun_code == 1) && (length == 4)) || ((fun_code == 5) && (length == 6)) || ((fun_code == 105) && (length == 7)) || (((fun_code & (byte)0x80) == (byte)0x80) && (length == 3)))) {
                    msg = handler.obtainMessage(8, data);
                    handler.sendMessage(msg);
                }

                // The register reply is accepted with transaction id 0 or 1. revData starts at the
                // function code, so in the handler indices 2 and 3 are the register bytes.
                if (fun_code == 3 && (transID == 0 || transID == 1) && length == 5) {
                    byte[] revData = new byte[4];

                    revData[0] = data[offset + 7];
                    revData[1] = data[offset + 8];
                    revData[2] = data[offset + 9];
                    revData[3] = data[offset + 10];

                    msg = handler.obtainMessage(3, revData);
                    handler.sendMessage(msg);
                } else if (fun_code == 2 && transID == 0 && length == 4) {
                    byte[] revData = new byte[3];

                    revData[0] = data[offset + 7];
                    revData[1] = data[offset + 8];
                    revData[2] = data[offset + 9];

                    msg = handler.obtainMessage(READDI, revData);
                    handler.sendMessage(msg);
                } else if (fun_code == 1 && transID == 2 && length == 4) {
                    byte[] revData = new byte[3];

                    revData[0] = data[offset + 7];
                    revData[1] = data[offset + 8];
                    revData[2] = data[offset + 9];

                    msg = handler.obtainMessage(4, revData);
                    handler.sendMessage(msg);
                } else if ((fun_code == 5 && transID == 4 && length == 6) || (fun_code == 5 && transID == 8 && length == 6)) {
                    byte[] revData = new byte[5];

                    revData[0] = data[offset + 7];
                    revData[1] = data[offset + 8];
                    revData[2] = data[offset + 9];
                    revData[3] = data[offset + 10];
                    revData[4] = data[offset + 11];

                    msg = handler.obtainMessage(5, revData);
                    handler.sendMessage(msg);
                } else if (fun_code == 105 && transID == 3 && length == 7) {
                    byte[] revData = new byte[6];

                    revData[0] = data[offset + 7];
                    revData[1] = data[offset + 8];
                    revData[2] = data[offset + 9];
                    revData[3] = data[offset + 10];
                    revData[4] = data[offset + 11];
                    revData[5] = data[offset + 12];

                    msg = handler.obtainMessage(6, revData);
                    handler.sendMessage(msg);
                } else if ((fun_code & (byte)0x80) == (byte)0x80 && (fir_reg == 1 || fir_reg == 2 || fir_reg == 3 || fir_reg == 4)) {
                    msg = handler.obtainMessage(9, fun_code);
                    handler.sendMessage(msg);
                }
                // Advances to the next frame. A coil reply of length 4 moves offset by 10, so a
                // 20-byte read holding two such replies is parsed in two passes.
                offset += (6 + length);

            } else {
                break;
            }
        }

    }

    /**
     * A thread that calls Connect once and then ends.
     */
    class connect_thread extends Thread {
        Boolean state = true;

        public connect_thread() {
        }

        @Override
        public void run() {
            Connect();

        }

        public void onTerminate() {
            state = false;
        }
    }

    /**
     * Blocking read loop on the socket's input stream. It leaves only through Disconnect: when the
     * peer closes, when no data arrives within the read timeout, or on another I/O error.
     */
    class receive_thread extends Thread {
        int num = 0;

        @Override
        public void run() {
            try {
                while (true) {
                    // A new array per read means the arrays CheckReply may already have passed to
                    // the handler in messages 7 and 8 are not overwritten.
                    byte_data = new byte[1024];
                    num = socket.getInputStream().read(byte_data);
                    // read returns -1 once the device closes the connection.
                    if (num < 1) {
                        Disconnect();
                        return;
                    }

                    // Reads of 8 bytes or fewer are dropped without parsing.
                    if (num > 8) {
                        CheckReply(byte_data, num);
                    }
                }

            } catch (SocketTimeoutException e) {
                // A read timeout ends the session directly, without the delayed CONNTIMEOUT
                // finish.
                Disconnect();

            } catch (IOException e) {
                // Other I/O errors, including the socket being closed by Disconnect itself, first
                // post CONNTIMEOUT, which finishes the screen after three seconds.
                Message msgClosed = handler.obtainMessage(CONNTIMEOUT, "Test");
                handler.sendMessage(msgClosed);
                Disconnect();
            }
        }
        /**
         * Stops the session by running Disconnect.
         */
        public void onTerminate() {
            Disconnect();
        }
    }
    @Override
    public void onPause() {
        Log.d("Log", "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection and its polls end with the screen.
        Disconnect();
    }

    /**
     * Asks before leaving. Both buttons share mClick, which acts only on Yes.
     */
    public void closequestion() {
        new AlertDialog.Builder(this).setTitle("ModMap")
                .setMessage(R.string.notifyconnectclose)
                .setPositiveButton(R.string.yes, mClick).setNegativeButton(R.string.no, mClick).show();
    }

    DialogInterface.OnClickListener mClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // finish leads to onDestroy, which calls Disconnect to stop the polling and
                    // close the socket.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The back key opens the same confirmation; returning false reports the key event as not
     * consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closequestion();
                break;
        }
        return false;
    }

    /**
     * Replaces the default back behaviour, which finishes the activity at once, with the
     * confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        closequestion();
    }
}
