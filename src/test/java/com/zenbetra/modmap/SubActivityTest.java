/*
 * Runs SubActivity against a ModbusDevice server on a system-chosen loopback port, so every read,
 * write and pulse crosses a real socket. connect saves one entry, taps its row in MainActivity and
 * builds SubActivity from the intent that tap started. Replies are handled off the main thread, so
 * await polls a condition while idling the main looper, until it holds or about five seconds pass.
 * Each test gets its own device, started before and closed after, so coil and input state never
 * carry over.
 */
package com.zenbetra.modmap;

import static com.zenbetra.modmap.MainActivityTest.idle;
import static com.zenbetra.modmap.MainActivityTest.line;
import static com.zenbetra.modmap.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ModbusDevice;

/**
 * Connecting to the device stand-in, switching and pulsing outputs, device errors and closing,
 * each SubActivity started from a saved row the way MainActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {
    ModbusDevice device;
    MainActivity main;
    Intent started;
    /**
     * Kept so tests can drive the activity through pause, stop and destroy.
     */
    ActivityController<SubActivity> controller;
    SubActivity sub;

    @Before
    public void startDevice() throws IOException {
        // Coils from address 8, the input register at 0 holding inputs 1 and 3.
        device = new ModbusDevice(0, 8, 0, 0x0A);
        // start runs the device's accept loop on a daemon thread.
        device.start();
    }

    @After
    public void stopDevice() throws IOException {
        // Closing the server and any open client ends that device's accept loop.
        device.close();
    }

    /** Saves one entry, taps its row and builds the SubActivity that the tap starts. */
    void connect(String product, int port, int interv, int outputAddr, String do2Pulse, int do2PulseT) throws Exception {
        MainActivityTest.writeList(line("Dev", product, port, interv, outputAddr, do2Pulse, do2PulseT));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        // The list's item click handler starts SubActivity, whose intent is captured on the next
        // line.
        list.performItemClick(list.getChildAt(0), 0, 0);
        started = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(SubActivity.class, started).setup();
        sub = controller.get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give about five seconds. Idling each round delivers what the worker
        // threads posted to the UI.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The condition is checked once more after the loop, so a timeout fails the test.
        assertTrue(done.getAsBoolean());
    }

    int led(int id) {
        // The shadow reports which drawable resource the LED image was created from, which the
        // Drawable itself does not expose.
        return shadowOf(((ImageButton) sub.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    boolean input(int id) {
        return ((ToggleButton) sub.findViewById(id)).isChecked();
    }

    boolean read(int id) {
        // A view counts as read once any tag is set on it; the tag's value is not inspected.
        return sub.findViewById(id).getTag() != null;
    }

    @Test
    public void anH10ShowsItsOutputsAndInputsAndPollsThem() throws Exception {
        device.set(0, true);
        // Coils 0 and 2 are on. With the input 0x0A = binary 1010, inputs 1 and 3 are on.
        device.set(2, true);
        connect("0", device.getPort(), 1, 8, "N", 0);
        assertEquals("Dev (CIE-H10/H10A)", sub.getTitle().toString());
        assertEquals("DI 7", text(sub.findViewById(R.id.textDi7)));
        assertEquals("DO 7", text(sub.findViewById(R.id.textDo7)));

        // DO7 being read and DI3 being lit show that both the coil and the register replies have
        // arrived.
        await(() -> read(R.id.but_do7_toggle) && input(R.id.but_di3_toggle));
        assertTrue(ShadowToast.showedToast("Connecting..."));
        assertTrue(ShadowToast.showedToast("Connected (127.0.0.1:" + device.getPort() + ")"));
        assertEquals(R.drawable.ic_ledon, led(R.id.but_do0_toggle));
        assertEquals(R.drawable.ic_ledoff, led(R.id.but_do1_toggle));
        assertEquals(R.drawable.ic_ledon, led(R.id.but_do2_toggle));
        assertTrue(input(R.id.but_di1_toggle));
        assertFalse(input(R.id.but_di0_toggle));

        // The next poll, a second later, shows the new inputs.
        device.setInput(0x81);
        await(() -> input(R.id.but_di0_toggle) && input(R.id.but_di7_toggle) && !input(R.id.but_di3_toggle));
    }

    @Test
    public void anH12ShowsTwoInputsAndOneOutput() throws Exception {
        device.set(0, true);
        connect("1", device.getPort(), 0, 8, "N", 0);
        assertEquals("Dev (CIE-H12/H12A)", sub.getTitle().toString());
        // Channels the product lacks are absent from its layout, so findViewById returns null.
        assertNull(sub.findViewById(R.id.but_di2_toggle));
        assertNull(sub.findViewById(R.id.but_do1_toggle));

        await(() -> read(R.id.but_do0_toggle) && input(R.id.but_di1_toggle));
        assertEquals(R.drawable.ic_ledon, led(R.id.but_do0_toggle));
        assertFalse(input(R.id.but_di0_toggle));
    }

    @Test
    public void tappingAnOutputSwitchesTheCoilAndTheLedFollows() throws Exception {
        connect("2", device.getPort(), 0, 8, "N", 0);
        await(() -> read(R.id.but_do3_toggle));

        sub.findViewById(R.id.but_do3_toggle).performClick();
        // DO3 is bit 3, so coils == 8 (1 << 3) confirms the write reached the device, and the LED
        // then shows on.
        await(() -> device.getCoils() == 8 && led(R.id.but_do3_toggle) == R.drawable.ic_ledon);
        sub.findViewById(R.id.but_do3_toggle).performClick();
        // A second tap writes the coil off again, bringing coils back to 0.
        await(() -> device.getCoils() == 0 && led(R.id.but_do3_toggle) == R.drawable.ic_ledoff);
    }

    @Test
    public void aPulsedOutputTurnsOnAndBackOffAfterItsPulseTime() throws Exception {
        // DO2 is pulsed with 1000 ms, so its LED uses the pulse drawables instead of plain on/off.
        connect("0", device.getPort(), 0, 8, "Y", 1000);
        await(() -> read(R.id.but_do2_toggle));
        assertEquals(R.drawable.ic_ledpulseoff, led(R.id.but_do2_toggle));

        sub.findViewById(R.id.but_do2_toggle).performClick();
        await(() -> led(R.id.but_do2_toggle) == R.drawable.ic_ledpulseon);
        // 4 is 1 << 2, DO2's bit, set by the pulse write. The device clears it on its own after
        // the pulse time, which the next await waits for.
        assertEquals(4, device.getCoils());
        await(() -> led(R.id.but_do2_toggle) == R.drawable.ic_ledpulseoff);
        assertEquals(0, device.getCoils());
    }

    @Test
    public void anOutputAddressOutsideTheDeviceGivesTheExceptionToast() throws Exception {
        // Output address 100 lies outside the device's coils at 8..15, so Read Coils gets
        // exception code 2 and the app shows it as a toast.
        connect("0", device.getPort(), 0, 100, "N", 0);
        await(() -> ShadowToast.showedToast("Exeption Error (Read Coils)"));
    }

    @Test
    public void backAsksFirstAndDisconnectYesClosesTheScreen() throws Exception {
        connect("4", device.getPort(), 0, 8, "N", 0);
        await(() -> read(R.id.but_do0_toggle));

        // Back only asks; answering no leaves the screen open.
        sub.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(sub.getString(R.string.notifyconnectclose), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(sub.isFinishing());

        // The disconnect menu item asks the same question, and yes finishes the activity.
        assertTrue(shadowOf(sub).clickMenuItem(R.id.disconnect));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sub.isFinishing());
        // Leaving the screen ends the process no more, and the connection is let go at destroy.
        controller.pause().stop().destroy();
        assertFalse(sub.bConnect);
    }

    @Test
    public void aFailedConnectionClosesAfter3sAndMainActivityReportsIt() throws Exception {
        int port;
        // A free loopback port is bound and closed at once, so nothing listens there and the
        // connection fails.
        try (ServerSocket nothing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = nothing.getLocalPort();
        }
        connect("0", port, 0, 8, "N", 0);
        // Joining the connect thread makes sure the failure has happened before the clock is
        // advanced.
        sub.connect_thread.join();
        idle();
        // The main looper's clock is advanced by hand: at 2900 ms the screen is still open, at
        // 3000 ms it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(sub.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(sub.isFinishing());
        controller.pause().stop().destroy();

        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        // The result is handed to MainActivity, which reports the failed address in a toast.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        assertEquals("Connection failed (127.0.0.1:" + port + ")", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkReplyFlagsBadFramesAndReadsEveryFrameOfARead() throws Exception {
        connect("0", device.getPort(), 0, 8, "N", 0);
        await(() -> read(R.id.but_do0_toggle) && input(R.id.but_di1_toggle));

        // A coil read reply with coils 0 and 7 on, then an exception to a register read.
        byte[] two = {0, 2, 0, 0, 0, 4, 1, 1, 1, (byte) 0x81, 0, 1, 0, 0, 0, 3, 1, (byte) 0x83, 2};
        // CheckReply takes a buffer and a byte count, and handles both frames in the buffer one
        // after the other.
        sub.CheckReply(two, two.length);
        idle();
        assertEquals(R.drawable.ic_ledon, led(R.id.but_do0_toggle));
        assertEquals(R.drawable.ic_ledoff, led(R.id.but_do1_toggle));
        assertEquals(R.drawable.ic_ledon, led(R.id.but_do7_toggle));
        assertTrue(ShadowToast.showedToast("Exeption Error (Read Holding Registers)"));

        // Each of the next two frames must be refused, and each is identified by the toast it
        // raises.
        byte[] protocolId = {0, 2, 0, 1, 0, 4, 1, 1, 1, 0};
        sub.CheckReply(protocolId, protocolId.length);
        idle();
        assertTrue(ShadowToast.showedToast("invalid modbus/tcp protocol(protocol ID)"));

        byte[] length = {0, 1, 0, 0, 0, 4, 1, 3, 2, 0, 0};
        sub.CheckReply(length, length.length);
        idle();
        assertTrue(ShadowToast.showedToast("invalid modbus/tcp protocol(length)"));
    }
}
