/*
 * Robolectric tests of the SimpleIME keyboard service. Each test builds the service and gives it a
 * real EditText through its input connection. It then feeds key codes to onKey and reads the
 * field's text, the keys of the keyboard shown, the clipboard, toasts and started activities.
 * Settings are written before start or restart, and the tests expect them to apply from that input
 * on. tearDown clears c_2.owned, so a purchase does not carry into later tests.
 */
package com.solmeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.billingclient.api.c_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleIMETest {
    private Application app;
    private SharedPreferences prefs;
    private SimpleIME ime;
    private EditText field;
    /**
     * Holds the action ids the field's editor-action listener received, in order.
     */
    private final List<Integer> editorActions = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        c_2.owned.clear();
    }

    /** Starts the keyboard as Android does, on a field of the given input type and editor action. */
    private void start(int inputType, int imeOptions) {
        // A fresh service is created on every start, so a second start in one test replaces the
        // earlier keyboard and field.
        ime = Robolectric.buildService(SimpleIME.class).create().get();
        ime.setInputView(ime.onCreateInputView());
        field = new EditText(app);
        field.setInputType(inputType);
        field.setOnEditorActionListener((view, actionId, event) -> editorActions.add(actionId));
        restart(imeOptions);
    }

    /**
     * imeOptions is set after onCreateInputConnection, which fills info from the field, so the
     * value given here is the one the keyboard sees.
     */
    private void restart(int imeOptions) {
        EditorInfo info = new EditorInfo();
        ime.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
        info.imeOptions = imeOptions;
        ime.onStartInputView(info, false);
    }

    private void start() {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
    }

    /**
     * Each key is sent with its own code as the only entry of the codes array.
     */
    private void keys(int... codes) {
        for (int code : codes)
            ime.onKey(code, new int[] {code});
    }

    private String text() {
        return field.getText().toString();
    }

    /**
     * Depth-first search of the view tree for the first KeyboardView, or null if there is none.
     */
    private static KeyboardView find(View view) {
        if (view instanceof KeyboardView)
            return (KeyboardView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KeyboardView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private KeyboardView keyboardView() {
        return find(ime.getWindow().getWindow().getDecorView());
    }

    /** The first code of every key on the keyboard shown. */
    private List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys())
            codes.add(key.codes[0]);
        return codes;
    }

    @Test
    public void typesLettersAndDigitsWithShiftAndCapitalAfterPeriod() {
        start();
        // -1 shifts only the next letter, so i is upper case and j is not. After ". " the n is
        // capitalized without shift.
        keys('h', -1, 'i', 'j', '.', ' ', 'n', 'o', '1');
        assertEquals("hIj. No1", text());
    }

    @Test
    public void deletesCharacterSelectionAndSpeedsUpWhenHeld() {
        start();
        field.setText("hello world");
        field.setSelection(11);
        keys(-5);
        assertEquals("hello worl", text());
        // With a selection, -5 removes the selected text rather than one character.
        field.setSelection(0, 6);
        keys(-5);
        assertEquals("worl", text());

        field.setText(new String(new char[100]).replace('\0', 'x'));
        field.setSelection(100);
        keys('x'); // another key starts the count again
        // With 101 characters after the typed x, fifteen presses remove one each, leaving 86.
        for (int i = 0; i < 15; i++)
            keys(-5);
        assertEquals(86, text().length());
        keys(-5); // the 16th press takes 5 more
        assertEquals(80, text().length());
        // Presses 17 to 20 remove 6 each and the 21st removes 21, so 80 − 24 − 21 = 35 remain.
        keys(-5, -5, -5, -5, -5); // the 21st takes 15 more
        assertEquals(80 - 4 * 6 - 21, text().length());
    }

    @Test
    public void enterPerformsEditorActionOrTypesNewline() {
        start();
        int[] actions = {EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEND,
                EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE};
        for (int action : actions) {
            restart(action);
            keys(-4);
        }
        // SEARCH, GO, SEND, NEXT and DONE have the ids 3, 2, 4, 5 and 6, and none of them types a
        // character.
        assertEquals(List.of(3, 2, 4, 5, 6), editorActions);
        assertEquals("", text());

        restart(EditorInfo.IME_ACTION_UNSPECIFIED);
        keys(-4);
        // An unspecified action, or IME_FLAG_NO_ENTER_ACTION, makes Enter type a newline instead
        // of reporting an action.
        restart(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        keys(-4);
        assertEquals("\n\n", text());
        assertEquals(5, editorActions.size());
    }

    @Test
    public void switchesDigitModesAndOpensNumberPadForNumberField() {
        start();
        assertEquals('a', (int) codes().get(0));
        // -100 opens a keyboard with digits and symbols, -101 a further symbol keyboard, and -105
        // returns to the letters starting with a.
        keys(-100);
        assertTrue(codes().containsAll(List.of((int) '1', (int) '@', -101, -105)));
        keys(-101);
        assertTrue(codes().containsAll(List.of((int) '[', -100, -105)));
        keys(-105);
        assertEquals('a', (int) codes().get(0));

        // A number field gets a 12-key pad: digits 1 to 9, then delete, 0 and Enter.
        start(InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_DONE);
        assertEquals(List.of((int) '1', (int) '2', (int) '3', (int) '4', (int) '5', (int) '6',
                (int) '7', (int) '8', (int) '9', -5, (int) '0', -4), codes());
    }

    @Test
    public void languageKeyCyclesChosenLanguagesWithTheirAlphabets() {
        // -102 steps through the stored languages in their stored order and wraps after the last,
        // each with its own alphabet.
        prefs.edit().putString("selected_languages", "en,ru,iw").commit();
        start();
        assertTrue(codes().contains(-102));
        assertEquals('a', (int) codes().get(0));
        keys(-102);
        assertEquals('а', (int) codes().get(0)); // Cyrillic
        keys(-102);
        assertEquals('א', (int) codes().get(0));
        Keyboard.Key kaf = keyboardView().getKeyboard().getKeys().get(codes().indexOf((int) 'כ'));
        assertEquals('ך', kaf.codes[1]); // a double tap gives the final letter
        keys(-102);
        assertEquals('a', (int) codes().get(0));
    }

    @Test
    public void oneLanguageHasNoLanguageKey() {
        // With no languages stored the keyboard has only English, so there is no -102 key, and a
        // free user gets no -107 key either.
        start();
        assertFalse(codes().contains(-102));
        assertFalse(codes().contains(-107));
    }

    @Test
    public void settingsKeyOpensSettingsAndShowsInterstitial() throws InterruptedException {
        start();
        keys(-106);
        Intent started = null;
        // The started activity is not seen at once, so the test polls for up to 100 × 20 ms, which
        // is two seconds.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // The test expects exactly one log entry under InterstitialStandIn after the settings key.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialStandIn").size());
    }

    @Test
    public void copiesSelectionOrWholeFieldAndPastes() {
        start();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        field.setText("hello world");
        field.setSelection(0, 5);
        // -107 copies the selection, or the whole field when the cursor is collapsed, and toasts
        // copied_to_clipboard.
        keys(-107);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        field.setSelection(11);
        keys(-107);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText(null, "!"));
        // -108 inserts the clip's text at the cursor.
        keys(-108);
        assertEquals("hello world!", text());

        // A clip whose only item is an Intent has no text, so paste shows paste_error and leaves
        // the field as it was.
        clipboard.setPrimaryClip(new ClipData(new ClipDescription(null, new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}),
                new ClipData.Item(new Intent())));
        keys(-108);
        assertEquals(app.getString(R.string.paste_error), ShadowToast.getTextOfLatestToast());
        assertEquals("hello world!", text());

        // An editor that gives no extracted text has nothing to copy; the clipboard keeps its clip.
        ime.onCreateInputMethodInterface().startInput(new BaseInputConnection(field, false), new EditorInfo());
        keys(-107);
        assertNotNull(clipboard.getPrimaryClip().getItemAt(0).getIntent());
    }

    @Test
    public void suggestionKeyShowsSuggestionOncePerInput() {
        start();
        // The second -109 in the same input shows no toast, and a restart allows one more.
        keys(-109, -109);
        assertEquals(1, ShadowToast.shownToastCount());
        restart(EditorInfo.IME_ACTION_UNSPECIFIED);
        keys(-109);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void swipeTogglesAlphabeticalAndRegularOrder() {
        start();
        // With the default order, swipe left shows the q-first layout and swipe right the a-first
        // one.
        ime.swipeLeft();
        assertEquals('q', (int) codes().get(0));
        ime.swipeRight();
        assertEquals('a', (int) codes().get(0));
        prefs.edit().putBoolean("alphabeticalOrder", false).commit();
        // With alphabeticalOrder false the swipe gives the a-first layout, so a swipe switches
        // away from the chosen order rather than to a fixed one.
        ime.swipeLeft();
        assertEquals('a', (int) codes().get(0));
        restart(EditorInfo.IME_ACTION_UNSPECIFIED); // a new input returns to the chosen order
        assertEquals('q', (int) codes().get(0));
    }

    @Test
    public void lookAndFeelSettingsTakeEffect() {
        start();
        int defaultHeight = keyboardView().getKeyboard().getHeight();
        prefs.edit().putString("fontSize", "small").putString("color", "pink")
                .putString("keyboardHeightPortrait", "30").putString("vibrationDuration", "50")
                .putBoolean("playSounds", true).commit();
        restart(EditorInfo.IME_ACTION_UNSPECIFIED);
        KeyboardView view = keyboardView();
        // pink gives the background 0xFFF8BBD0 and small an 18 sp key text size read from the
        // private mKeyTextSize. A portrait height of "30" gives three fifths of the default
        // height, within 2 px.
        assertEquals(0xFFF8BBD0, ((ColorDrawable) view.getBackground()).getColor());
        float small = ReflectionHelpers.<Integer>getField(view, "mKeyTextSize");
        assertEquals(18 * app.getResources().getDisplayMetrics().scaledDensity, small, 0.5f);
        assertEquals(defaultHeight * 3 / 5, view.getKeyboard().getHeight(), 2);
        keys('a');
        // vibrationDuration "50" gives a 50 ms vibration on a key press.
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // An unknown colour name falls back to blue.
        prefs.edit().putString("fontSize", "very_big").putString("color", "nothing").commit();
        restart(EditorInfo.IME_ACTION_UNSPECIFIED);
        assertEquals(0xFF0D47A1, ((ColorDrawable) keyboardView().getBackground()).getColor()); // blue
    }

    @Test
    public void movesOldLanguageSetting() {
        // On start, the older keyboardLanguages value hebrew_english becomes the list "en,iw," and
        // the old key is removed.
        prefs.edit().putString("keyboardLanguages", "hebrew_english").commit();
        start();
        assertEquals("en,iw,", prefs.getString("selected_languages", null));
        assertFalse(prefs.contains("keyboardLanguages"));
    }

    @Test
    public void premiumUserGetsPremiumRowsAndNoInterstitial() {
        c_2.owned.add("premium_upgrade");
        // With the purchase owned, constructing PremiumBilling stores the premium flag that the
        // keyboard reads at start.
        new PremiumBilling(app, null, null);
        prefs.edit().putString("selected_languages", "en,ru,").commit();
        start();
        // A premium user with two languages gets the language, copy and paste keys, and the
        // adInterstitial field stays null.
        assertTrue(codes().containsAll(List.of(-102, -107, -108)));
        assertNull(ReflectionHelpers.getField(ime, "adInterstitial"));
    }
}
