/*
 * Drives the calculator, BMI, dialer, countdown and notes floating windows through their own views
 * under Robolectric and checks what each one shows. Each test first opens a service's window with
 * the support class's open. The view, text, set and press helpers look ids up in whatever window
 * window() returns, so they only work after that open. press runs the main looper to idle after
 * its clicks so that posted work lands before the assertions. The notes helpers build list rows
 * straight from the adapter rather than depending on a layout pass.
 */
package com.torvetec.floating.window;

import static com.torvetec.floating.window.WindowTestSupport.app;
import static com.torvetec.floating.window.WindowTestSupport.idle;
import static com.torvetec.floating.window.WindowTestSupport.open;
import static com.torvetec.floating.window.WindowTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvetec.floating.window.torvetec_BMI.torvetec_BMIservice;
import com.torvetec.floating.window.torvetec_Dialor.torvetec_Dialorservice;
import com.torvetec.floating.window.torvetec_Notes.torvetec_Notesservice;
import com.torvetec.floating.window.torvetec_calculator.Evaluator;
import com.torvetec.floating.window.torvetec_calculator.torvetec_Calculatorclass;
import com.torvetec.floating.window.torvetec_countdown.torvetec_Countdownservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class CalculatorBmiDialerCountdownNotesTest {

    /**
     * Looks the id up in the body of the current window, so after a second open every later lookup
     * refers to the new window.
     */
    private static View view(int id) {
        return window().body.findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void set(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * Clicks every id in the given order and then idles once, so a sequence behaves like fast
     * keying with all posted work run at the end.
     */
    private static void press(int... ids) {
        for (int id : ids) {
            view(id).performClick();
        }
        idle();
    }

    /** "=" evaluates on a thread that posts the result to the main looper. */
    private static String equalsResult() throws InterruptedException {
        press(R.id.equals);
        // Polls up to 500 times at 10 ms, about 5 seconds, while the main looper has nothing
        // queued, and stops once the worker thread's post arrives; the idle that follows runs that
        // post so the result view is filled.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        idle();
        return text(R.id.result);
    }

    @Test
    public void calculatorEvaluatesTheKeyedExpression() throws Exception {
        open(torvetec_Calculatorclass.class, 3);
        press(R.id.two, R.id.plus, R.id.three, R.id.multiply, R.id.four);
        assertEquals("2+3*4", text(R.id.expression));
        // 2+3*4 gives 14, so multiplication binds before addition: 3*4 is 12, plus 2.
        assertEquals("14", equalsResult());

        // The square root key writes its own opening parenthesis, so the first right parenthesis
        // closes sqrt( and the second closes the group: sqrt(9) is 3, 3! is 6, and (3+6)^2 is 81.
        press(R.id.erase, R.id.left_parentheses, R.id.square_root, R.id.nine, R.id.right_parentheses, R.id.plus,
                R.id.three, R.id.factorial, R.id.right_parentheses, R.id.pow, R.id.two);
        assertEquals("(sqrt(9)+3!)^2", text(R.id.expression));
        assertEquals("81", equalsResult());

        // An expression that ends in an operator cannot be evaluated and shows ERROR.
        press(R.id.erase, R.id.five, R.id.multiply);
        assertEquals("ERROR", equalsResult());
        // Evaluator also works directly on a token list: 8*3 is 24 and 24%5 is 4, so * and % are
        // applied left to right here.
        assertEquals("4", new Evaluator().evaluate(new LinkedList<String>(Arrays.asList("8", "*", "3", "%", "5"))));
    }

    @Test
    public void calculatorAnOperatorReplacesTheLastOneButNotAFactorial() throws Exception {
        open(torvetec_Calculatorclass.class, 3);
        // A second operator replaces the one before it, so 4, +, * leaves 4* and then 2 gives 4*2.
        press(R.id.four, R.id.plus, R.id.multiply, R.id.two);
        assertEquals("4*2", text(R.id.expression));
        // After a factorial the plus is appended instead of replacing the !, giving 4!+1 = 24+1 =
        // 25.
        press(R.id.erase, R.id.four, R.id.factorial, R.id.plus, R.id.one);
        assertEquals("4!+1", text(R.id.expression));
        assertEquals("25", equalsResult());
    }

    @Test
    public void calculatorAnsSignBackspaceAndErase() throws Exception {
        open(torvetec_Calculatorclass.class, 3);
        // Computes 14 first so the answer key has a result to insert.
        press(R.id.one, R.id.four);
        equalsResult();
        press(R.id.erase);
        // Erase clears both the expression and the result, so their concatenation is empty.
        assertEquals("", text(R.id.expression) + text(R.id.result));
        // The answer key inserts the last result, 14, and backspace then removes the plus just
        // typed.
        press(R.id.answer, R.id.plus, R.id.backspace);
        assertEquals("14", text(R.id.expression));
        // Changing the sign rewrites 14 as -14.0, the number in decimal form.
        press(R.id.change_sign);
        assertEquals("-14.0", text(R.id.expression));
        // Backspace removes a single character, here the trailing 0.
        press(R.id.backspace);
        assertEquals("-14.", text(R.id.expression));
    }

    @Test
    public void bmiCalculatesOnlyWithEveryFieldFilled() {
        open(torvetec_BMIservice.class, 23);
        set(R.id.editTextWeight, "");
        // Counts toasts before the click so the check proves that exactly one new toast appeared.
        int toasts = ShadowToast.shownToastCount();
        press(R.id.buttonCalculate);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Plese fill details..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.layoutResults).getVisibility());

        set(R.id.editTextWeight, "70");
        set(R.id.editTextHeight, "170");
        set(R.id.editTextAge, "30");
        // With 70 kg and 170 cm the index is 70 / 1.7² = 24.22, shown as 24.2; the fat and ideal
        // weight values are checked as the window formats them.
        press(R.id.radioMale, R.id.buttonCalculate);
        assertEquals("24.2 20.0 64.7", text(R.id.textViewWeightIndex) + " " + text(R.id.textViewFat) + " "
                + text(R.id.textViewIdealWeight));
        assertEquals(View.VISIBLE, view(R.id.layoutResults).getVisibility());
    }

    @Test
    public void bmiUnitTapSwitchesToFeetInchesAndPounds() {
        open(torvetec_BMIservice.class, 23);
        // The expected values are 170 cm converted (66.9 in, shown as 5 ft 7) and 70 kg converted
        // (154.3 lbs, shown as 154), and the second height field for inches becomes visible.
        press(R.id.textViewHeightUnit);
        assertEquals("5 ft 7 154 Weight (lbs)", text(R.id.editTextHeight) + " " + text(R.id.textViewHeightUnit) + " "
                + text(R.id.editTextHeight2) + " " + text(R.id.editTextWeight) + " " + text(R.id.textViewWeightUnit));
        assertEquals(View.VISIBLE, view(R.id.editTextHeight2).getVisibility());
    }

    @Test
    public void bmiValuesComeBackInANewWindow() {
        // The weight and gender entered here must reappear in a window opened after this one is
        // destroyed, so they have to outlive the window.
        ServiceController<torvetec_BMIservice> first = open(torvetec_BMIservice.class, 23);
        set(R.id.editTextWeight, "80");
        press(R.id.radioFemale);
        first.destroy();
        open(torvetec_BMIservice.class, 23);
        assertEquals("80", text(R.id.editTextWeight));
        assertEquals(R.id.radioFemale, ((RadioGroup) view(R.id.radioGroupGender)).getCheckedRadioButtonId());
    }

    @Test
    public void dialerKeypadTypesDeletesAndDials() {
        open(torvetec_Dialorservice.class, 10);
        // With no number typed, dialing starts no activity.
        press(R.id.dialButton);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A long click on zero types a plus, and the digits 44207 are then grouped as +44 20 7.
        view(R.id.zero).performLongClick();
        press(R.id.four, R.id.four, R.id.two, R.id.zero, R.id.seven);
        assertEquals("+44 20 7", text(R.id.phone_number));
        // Deleting removes the last digit and the grouping is redone, giving +44 20.
        press(R.id.deleteButton);
        assertEquals("+44 20", text(R.id.phone_number));
        // Without the CALL_PHONE permission, dialing opens the dial screen; once the permission is
        // granted, the call intent carries the number encoded in a tel: URI.
        press(R.id.dialButton);
        assertEquals(Intent.ACTION_DIAL, shadowOf(app()).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        press(R.id.dialButton);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + Uri.encode("+44 20")), call.getData());

        // A long click on delete clears the whole number.
        view(R.id.deleteButton).performLongClick();
        assertEquals("", text(R.id.phone_number));
    }

    @Test
    public void countdownRunsStopsAndResets() {
        open(torvetec_Countdownservice.class, 16);
        set(R.id.hr, "");
        // With the hour field empty, start changes nothing and the time entry area stays shown.
        press(R.id.button_start);
        assertEquals(View.VISIBLE, view(R.id.setitme).getVisibility());
        set(R.id.hr, "0");
        set(R.id.minute, "1");
        set(R.id.sec, "5");
        // 0 h 1 min 5 s shows as 00:01:05 and the entry area hides.
        press(R.id.button_start);
        assertEquals("00:01:05", text(R.id.view_count_down));
        assertEquals(View.GONE, view(R.id.setitme).getVisibility());
        // Five seconds of looper time tick the display down to 00:01:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:01:00", text(R.id.view_count_down));

        // After stop, ten more seconds leave the display unchanged.
        press(R.id.button_stop);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:01:00", text(R.id.view_count_down));

        // Reset brings back time entry and hides the countdown.
        press(R.id.button_reset);
        assertEquals(View.VISIBLE, view(R.id.setitme).getVisibility());
        assertEquals(View.GONE, view(R.id.view_count_down).getVisibility());
    }

    /**
     * Returns the adapter's row count followed by the title in the given row; the row view is
     * built directly from the adapter, so no layout pass is needed.
     */
    private static String row(int position) {
        ListView list = (ListView) view(R.id.list);
        return list.getAdapter().getCount() + " " + ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.text1)).getText();
    }

    private static void tapRow(int position) {
        ListView list = (ListView) view(R.id.list);
        list.getAdapter().getView(position, null, list).performClick();
        idle();
    }

    /**
     * Saves a note whose body is its title plus " body", which the check after opening Milk relies
     * on.
     */
    private static void addNote(String title) {
        press(R.id.addnotebutton);
        set(R.id.title, title);
        set(R.id.notepadeview, title + " body");
        press(R.id.savebtn);
    }

    @Test
    public void notesAddOpenUpdateDeleteAndBack() {
        open(torvetec_Notesservice.class, 1);
        // An empty list shows the no-notes view.
        assertEquals(View.VISIBLE, view(R.id.nonote).getVisibility());
        press(R.id.addnotebutton);
        assertEquals(View.VISIBLE, view(R.id.edittxtrel).getVisibility());
        // The new note shows today's date as day/month/year without zero padding.
        assertEquals(new SimpleDateFormat("d'/'M'/'y").format(new Date()), text(R.id.notelist_date));
        set(R.id.title, "Unsaved");
        // Going back without saving discards the note, so the no-notes view returns.
        press(R.id.backbtn);
        assertEquals(View.VISIBLE, view(R.id.nonote).getVisibility());

        addNote("Milk");
        addNote("Eggs");
        // Newest first: Eggs, added last, is row 0 of 2.
        assertEquals("2 Eggs", row(0));
        assertEquals(View.GONE, view(R.id.nonote).getVisibility());

        // Row 1 is Milk, and opening it loads its body into the editor.
        tapRow(1);
        assertEquals("Milk body", text(R.id.notepadeview));
        set(R.id.title, "Bread");
        // Saving an opened note updates it in place: it stays at row 1 and no row is added.
        press(R.id.savebtn);
        assertEquals("2 Bread", row(1));

        // Deleting Eggs from row 0 leaves a single row, Bread.
        tapRow(0);
        press(R.id.deletebtn);
        assertEquals("1 Bread", row(0));
    }
}
