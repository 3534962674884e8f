/*
 * Drives AddList's confirm button under Robolectric to check the validation it performs before it
 * returns an entry. Before each test the form is opened with a name and an IP filled in. Each test
 * then blanks or bends one field at a time. rejects presses confirm and asserts three things: the
 * toast text, focus on the offending field, and that the activity has not finished. A form that
 * passes every check finishes with RESULT_OK and carries its values back as Intent extras.
 */
package com.zenbetra.modmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The checks AddList's confirm button makes before it returns an entry. */
@RunWith(RobolectricTestRunner.class)
public class AddListTest {
    /**
     * Rebuilt by openFilledForm before every test method, so one test's edits never reach another.
     */
    AddList add;

    @Before
    public void openFilledForm() {
        // setup() runs create, start and resume so the views exist. The TextInMode extra is set to
        // MainActivity.ACT_VIEW.
        add = Robolectric.buildActivity(AddList.class, new Intent().putExtra("TextInMode", MainActivity.ACT_VIEW)).setup().get();
        set(R.id.name, "Tank");
        set(R.id.ip, "127.0.0.1");
    }

    /**
     * Casts without a check, so id must name an EditText in AddList's layout or the test fails
     * with ClassCastException.
     */
    void set(int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    /** Presses confirm and checks that it stays open with the toast and the focus on the field. */
    void rejects(int id, String toast) {
        add.findViewById(R.id.imagebtncheck).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Focus must land on the rejected field, not just anywhere, which pins down which check
        // fired.
        assertTrue(add.findViewById(id).isFocused());
        assertFalse(add.isFinishing());
    }

    @Test
    public void anEmptyOrNonNumberFieldIsRejectedFirstInScreenOrder() {
        set(R.id.name, "");
        set(R.id.timeout, "");
        // Name and Timeout are both empty, yet only Name is reported: the checks stop at the first
        // failure in screen order.
        rejects(R.id.name, "Please check Name settings.");
        set(R.id.name, "Tank");
        rejects(R.id.timeout, "Please check Timeout settings.");
        set(R.id.timeout, "9999999999");
        // 9999999999 is all digits but exceeds Integer.MAX_VALUE (2147483647), so it must fail the
        // same way a non-number does rather than wrap.
        rejects(R.id.timeout, "Please check Timeout settings.");
        set(R.id.timeout, "60");
        set(R.id.unitid, "one");
        rejects(R.id.unitid, "Please check Unit ID settings.");
    }

    @Test
    public void unitIdAndAddressesMustLieIn0To65535() {
        set(R.id.unitid, "65536");
        // Bounds are inclusive: 65536 fails and 65535 then passes. A range failure adds the
        // (0~65535) suffix that a parse failure lacks.
        rejects(R.id.unitid, "Please check Unit ID settings. (0~65535)");
        set(R.id.unitid, "65535");
        set(R.id.inputaddr, "-1");
        // -1 fails the lower bound, and 0 then passes.
        rejects(R.id.inputaddr, "Please check Input Port Base Address settings. (0~65535)");
        set(R.id.inputaddr, "0");
        set(R.id.outputaddr, "65536");
        rejects(R.id.outputaddr, "Please check Output Port Base Address settings. (0~65535)");
    }

    @Test
    public void aTickedPulseBoxNeedsATimeFrom40To10000() {
        // Ticking the box is what puts the pulse time under check, so an empty time now fails like
        // a non-number.
        add.findViewById(R.id.do5_pulse).performClick();
        rejects(R.id.do5_pulse_time, "Please check DO5 pulse time settings.");
        set(R.id.do5_pulse_time, "1.5");
        // A decimal is refused even though it lies within the range.
        rejects(R.id.do5_pulse_time, "Please check DO5 pulse time settings.");
        set(R.id.do5_pulse_time, "39");
        // 39 and 10001 sit one step outside 40..10000 and get the range message, not the parse
        // message.
        rejects(R.id.do5_pulse_time, "Please check DO5 pulse time. (40 ~ 10000ms)");
        set(R.id.do5_pulse_time, "10001");
        rejects(R.id.do5_pulse_time, "Please check DO5 pulse time. (40 ~ 10000ms)");

        set(R.id.do5_pulse_time, "40");
        // 40, the lower bound itself, passes, so confirm finishes the activity.
        add.findViewById(R.id.imagebtncheck).performClick();
        assertTrue(add.isFinishing());
        Intent result = shadowOf(add).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // A ticked box comes back as "Y", an unticked one such as DO4 as "N", and the time as an
        // int extra.
        assertEquals("Y", result.getStringExtra("TextOutDo5Pulse"));
        assertEquals(40, result.getIntExtra("TextOutDo5PulseT", 0));
        assertEquals("N", result.getStringExtra("TextOutDo4Pulse"));
    }
}
