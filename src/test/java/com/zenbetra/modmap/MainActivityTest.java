/*
 * Exercises MainActivity end to end under Robolectric. Each test seeds the list by writing
 * ConnectList.txt in the app's private files before the activity is built, and reads the file back
 * after pause to check what was saved. Context menus, dialogs and started activities are driven
 * through Robolectric shadows, and the main looper is idled after clicks so posted work runs.
 * runAddList builds the AddList that MainActivity asked for, confirms it, and passes its result to
 * MainActivity through receiveResult, the way the framework would deliver it.
 */
package com.zenbetra.modmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The device list, its menus and the add, modify and delete screens, driven through MainActivity
 * and AddList as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** One ConnectList.txt line as onPause writes it: 42 fields, each followed by a tab. */
    static String line(String name, String product, int port, int interv, int outputAddr, String do2Pulse, int do2PulseT) {
        // There are ten leading fields, with the values between the IP and the output address
        // fixed. The loop then adds 8 groups of four, giving 10 + 8 × 4 = 42 fields.
        StringBuilder s = new StringBuilder(name + "\t" + product + "\t2\t127.0.0.1\t" + port + "\t" + interv + "\t60\t1\t0\t" + outputAddr + "\t");
        for (int n = 0; n < 8; n++) {
            // Each group holds a DI label, a DO label, a pulse flag and a pulse time. Only group 2
            // takes the caller's pulse values; every other group gets "N" and 0.
            s.append("DI ").append(n).append("\tDO ").append(n).append('\t')
                    .append(n == 2 ? do2Pulse + "\t" + do2PulseT : "N\t0").append('\t');
        }
        // The trailing newline ends the entry, so concatenated lines form a whole file.
        return s.append('\n').toString();
    }

    static void writeList(String text) throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("ConnectList.txt", Context.MODE_PRIVATE)) {
            // The test text is plain ASCII, so the platform charset used by getBytes does not
            // change the bytes.
            out.write(text.getBytes());
        }
    }

    static String readList() throws Exception {
        try (FileInputStream in = RuntimeEnvironment.getApplication().openFileInput("ConnectList.txt")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString();
        }
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void idle() {
        // Runs everything queued on the main looper, so posted UI work and dialog callbacks finish
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses a row and picks an item of the context menu that opens. */
    static void contextMenu(MainActivity main, int row, int item) {
        ListView list = main.findViewById(R.id.list);
        // The long press opens a dialog whose item list is the context menu. In these tests item 0
        // is modify and item 1 is delete.
        list.getChildAt(row).performLongClick();
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        idle();
    }

    /** Runs the started AddList, lets the caller fill it, confirms and hands its result back. */
    static AddList runAddList(MainActivity main, java.util.function.Consumer<AddList> fill) {
        // getNextStartedActivity consumes the intent, so each call sees only activities started
        // since the previous one.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddList.class.getName(), started.getComponent().getClassName());
        AddList add = Robolectric.buildActivity(AddList.class, started).setup().get();
        fill.accept(add);
        add.findViewById(R.id.imagebtncheck).performClick();
        // The originally started intent is passed back so MainActivity can match the result to its
        // own request.
        shadowOf(main).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        return add;
    }

    @Test
    public void listIsReadFromConnectListSkippingABadLineAndWrittenBackOnPause() throws Exception {
        String boiler = line("Boiler", "0", 502, 1, 8, "N", 0);
        String pump = line("Pump", "EZI-10", 1502, 1, 8, "Y", 300);
        // The middle line has only three fields and must be skipped while the good lines on either
        // side load.
        writeList(boiler + "Broken\t0\t2\n" + pump);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.list);
        assertEquals(2, list.getCount());
        View row = list.getChildAt(1);
        // The main text ends in a line break. The subtext is built from the product's display name
        // plus IP and port; the product may be saved as a name or, in the first row, as the index
        // "0".
        assertEquals("Pump\n", text(row.findViewById(R.id.listmaintext)));
        assertEquals("EZI-10 (127.0.0.1:1502)", text(row.findViewById(R.id.listsubtext)));
        assertEquals("Polling: 1(s)", text(row.findViewById(R.id.listpolltext)));
        assertEquals("CIE-H10/H10A (127.0.0.1:502)", text(list.getChildAt(0).findViewById(R.id.listsubtext)));

        // Pausing writes the list back. The file must equal the two good lines exactly, which
        // shows the broken line is dropped and every field round-trips unchanged.
        controller.pause();
        assertEquals(boiler + pump, readList());
        // A second activity reading the rewritten file finds both entries again.
        ListView again = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.list);
        assertEquals(2, again.getCount());
    }

    @Test
    public void addButtonOpensAddListAndItsEntryIsAppended() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imagebtnadd).performClick();
        AddList add = runAddList(main, form -> {
            // A fresh form starts with port 502 and output address 8.
            assertEquals("502", text(form.findViewById(R.id.port)));
            assertEquals("8", text(form.findViewById(R.id.outputaddr)));
            ((Spinner) form.findViewById(R.id.spinner_product)).setSelection(1);
            // Idling lets the spinner's selection listener run and reshape the form before
            // visibility is checked.
            idle();
            // CIE-H12: two inputs and one output.
            assertEquals(View.VISIBLE, form.findViewById(R.id.di1_settings).getVisibility());
            assertEquals(View.GONE, form.findViewById(R.id.do1_settings).getVisibility());
            assertEquals(View.GONE, form.findViewById(R.id.di2_settings).getVisibility());
            // The pulse time row starts INVISIBLE, not GONE, and turns VISIBLE once its box is
            // ticked.
            assertEquals(View.INVISIBLE, form.findViewById(R.id.do0_pulse_t).getVisibility());
            form.findViewById(R.id.do0_pulse).performClick();
            assertEquals(View.VISIBLE, form.findViewById(R.id.do0_pulse_t).getVisibility());
            ((EditText) form.findViewById(R.id.do0_pulse_time)).setText("500");
            EditText name = form.findViewById(R.id.name);
            name.setText("Tank");
            // Enter adds no line break, which would split the entry's saved line.
            name.setSelection(4);
            // The cursor is put at the end and Enter is sent; the name must still read "Tank"
            // afterwards.
            name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            ((EditText) form.findViewById(R.id.ip)).setText("127.0.0.1");
        });
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("Tank", main.arItem.get(0).GetName());

        ListView list = main.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        assertEquals("CIE-H12/H12A (127.0.0.1:502)", main.arItem.get(0).GetPrintSubText());
        assertEquals("Y", main.arItem.get(0).GetDo0Pulse());
        assertEquals(500, main.arItem.get(0).GetDo0PulseT());

        // Cancel returns nothing and the list stays as it is.
        main.findViewById(R.id.imagebtnadd).performClick();
        // Cancel is driven by hand so its result code, not RESULT_OK, reaches MainActivity.
        Intent started = shadowOf(main).getNextStartedActivity();
        AddList cancelled = Robolectric.buildActivity(AddList.class, started).setup().get();
        cancelled.findViewById(R.id.imagebtncancel).performClick();
        assertTrue(cancelled.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        // A non-OK result adds nothing, so the count stays at 1.
        assertEquals(1, list.getCount());
    }

    @Test
    public void modifyOpensTheEntryInAddListAndUpdatesItInPlace() throws Exception {
        // Press is saved with product "3" and a 250 ms pulse on DO2.
        writeList(line("Press", "3", 502, 1, 8, "Y", 250) + line("Fan", "2", 503, 1, 8, "N", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0, item 0 opens that entry in AddList for modification.
        contextMenu(main, 0, 0);
        runAddList(main, form -> {
            assertEquals("Press", text(form.findViewById(R.id.name)));
            // The saved product string "3" becomes spinner position 3.
            assertEquals(3, ((Spinner) form.findViewById(R.id.spinner_product)).getSelectedItemPosition());
            assertTrue(((CheckBox) form.findViewById(R.id.do2_pulse)).isChecked());
            assertFalse(((CheckBox) form.findViewById(R.id.do1_pulse)).isChecked());
            assertEquals("250", text(form.findViewById(R.id.do2_pulse_time)));
            ((EditText) form.findViewById(R.id.name)).setText("Press 2");
            ((EditText) form.findViewById(R.id.port)).setText("1502");
        });
        // The size stays 2: the edited entry replaces row 0 rather than being appended, and Fan
        // keeps its place. The untouched pulse time of 250 survives the edit.
        assertEquals(2, main.arItem.size());
        assertEquals("Press 2", main.arItem.get(0).GetName());
        assertEquals("CIE-M10/M10A (127.0.0.1:1502)", main.arItem.get(0).GetPrintSubText());
        assertEquals(250, main.arItem.get(0).GetDo2PulseT());
        assertEquals("Fan", main.arItem.get(1).GetName());
    }

    @Test
    public void deleteAsksFirstAndOnlyYesRemovesTheRow() throws Exception {
        writeList(line("Press", "3", 502, 1, 8, "N", 0) + line("Fan", "2", 503, 1, 8, "N", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);

        contextMenu(main, 1, 1);
        // The negative answer keeps both rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, list.getCount());

        contextMenu(main, 1, 1);
        // The positive answer removes row 1, leaving Press alone at index 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getCount());
        assertEquals("Press", main.arItem.get(0).GetName());
    }

    @Test
    public void optionsMenuOpensInformationPageAndShowsVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's in-memory menu lets onCreateOptionsMenu inflate items that can then be
        // found by id.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);

        assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.information)));
        // The information item starts an ACTION_VIEW intent for a web page instead of opening a
        // dialog.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.vendor.example/utilities/android/modmap.php", web.getDataString());

        assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.version)));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Version", dialog.getTitle().toString());
        // The version dialog's message is the version_num string resource.
        assertEquals(main.getString(R.string.version_num), dialog.getMessage().toString());
    }
}
