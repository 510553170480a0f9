/*
 * Runs an input method that shows a KeyboardView and turns key codes into edits on the current
 * InputConnection. loadPreferences reads the settings into fields, picks and inflates the view
 * layout from fontSize and color, and reloads the languages. loadKeyboard then builds the Keyboard
 * for the current KeyboardMode, locale and screen height and attaches it to that view, so it
 * relies on loadPreferences having run first. onCreate prepares the shared objects and migrates an
 * old language setting. onCreateInputView creates the first view and, for non-premium users, an
 * interstitial ad. onStartInputView resets the mode and shift state for each new field. Any
 * preference change re-runs loadPreferences, and a horizontal swipe re-runs both methods.
 */
package com.solmeria;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import e.a.b.d.g_2;

import java.util.Locale;

public class SimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, SharedPreferences.OnSharedPreferenceChangeListener
{

    private KeyboardView keyboardView;
    private Keyboard keyboard;

    /**
     * Layout resource currently inflated into keyboardView. loadPreferences compares against it so
     * the view is replaced only when the chosen layout actually changes.
     */
    private int keyboardLayoutId;

    /**
     * shifted is the displayed shift state. When shiftLocked is true, the next shifted letter
     * clears both flags, so the shift lasts for one letter only.
     */
    private boolean shifted = false, shiftLocked = false;
    /**
     * Counts consecutive delete presses, and any other key resets it to 0.
     */
    private int backspaceCount = 0;

    private LanguageHelper languageHelper;
    private Locale locale;

    private EditorInfo editorInfo;

    private g_2 suggestionHelper;

    private FirebaseAnalytics analytics;

    /**
     * Created only for non-premium users in onCreateInputView. It stays null otherwise, which the
     * settings key checks before showing it.
     */
    private InterstitialAd adInterstitial;

    private SharedPreferences preferences;
    private String fontSize, color;
    private int vibrationDuration;
    private boolean playSounds;
    private boolean multipleLanguages;
    private boolean alphabeticalOrder;
    /**
     * Session override flipped by swipes and XORed into the stored alphabeticalOrder.
     * onStartInputView clears it for the next field.
     */
    private boolean alphabeticalToggled = false;

    public enum KeyboardMode
    {
        REGULAR_MODE,
        DIGITS_MODE,
        MORE_DIGITS_MODE,
        ONLY_NUMBERS_MODE
    }

    /**
     * Set to REGULAR_MODE or ONLY_NUMBERS_MODE at each onStartInputView and changed by the mode
     * keys. loadKeyboard picks the keyboard XML from it.
     */
    private KeyboardMode keyboardMode;

    /**
     * Return (code 10) and the done key share the return sound, delete and space have their own
     * sounds, and every other code uses the standard click, all at volume 1.
     */
    private void playKeySound(int keyCode)
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int effect;
        switch (keyCode)
        {
            case Keyboard.KEYCODE_DONE:
            case 10: //Return key
                effect = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case Keyboard.KEYCODE_DELETE:
                effect = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case 32: //Space key
                effect = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            default:
                effect = AudioManager.FX_KEYPRESS_STANDARD;
        }

        audioManager.playSoundEffect(effect, 1f);
    }

    /**
     * The length is in milliseconds. API 26 and later use a one-shot VibrationEffect at the
     * default amplitude, and older versions fall back to the plain duration call.
     */
    private void vibrate(int length)
    {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            v.vibrate(VibrationEffect.createOneShot(length, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            v.vibrate(length);
    }

    public void loadKeyboard()
    {
        int keyboardXml;

        switch (keyboardMode)
        {
            case DIGITS_MODE:
                keyboardXml = R.xml.digits;
                break;
            case MORE_DIGITS_MODE:
                keyboardXml = R.xml.more_digits;
                break;
            case ONLY_NUMBERS_MODE:
                keyboardXml = R.xml.only_digits;
                break;
            default:
                keyboardXml = alphabeticalOrder ? R.xml.alphabetical : R.xml.regular;
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The stored height is a percentage of the screen height, read from the portrait key when
        // the screen is taller than wide, with a default of "50". For example, a 1920-pixel-tall
        // screen at 50 gives a keyboard of 1920 * 50 / 100 = 960 pixels. A non-numeric value makes
        // parseInt throw NumberFormatException.
        int keyboardHeight = Integer.parseInt(preferences.getString(size.y > size.x ? "keyboardHeightPortrait" : "keyboardHeightLandscape", "50"));

        Configuration configuration = getResources().getConfiguration();
        Locale origLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            origLocale = configuration.getLocales().get(0);
        else
            origLocale = configuration.locale;

        // Switches the resource configuration to the keyboard's locale so the Keyboard parsed
        // below resolves its resources in that language. Construction must happen between this
        // switch and the restore further down.
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, null);

        // The Keyboard mode id keeps only the XML keys tagged with this id (or with no mode at
        // all). This chooses the key set for one versus several languages, with separate premium
        // variants.
        int templateId = multipleLanguages ? R.id.kbrd_mod_multi_langs : R.id.kbrd_mod_one_lang;
        if (PremiumStatus.isPremium(preferences))
            templateId = multipleLanguages ? R.id.kbrd_mod_multi_langs_premium : R.id.kbrd_mod_one_lang_premium;

        keyboard = new Keyboard(this, keyboardXml, templateId, size.x, (size.y * keyboardHeight) / 100);

        // A freshly built Keyboard starts unshifted, so the current shift state is applied again.
        keyboard.setShifted(shifted);

        configuration.setLocale(origLocale);
        getResources().updateConfiguration(configuration, null);

        keyboardView.setKeyboard(keyboard);
    }

    /**
     * Unknown or empty fontSize and color values fall through to the "normal" size and the "blue"
     * color.
     */
    public void loadPreferences()
    {
        fontSize = preferences.getString("fontSize", "");
        color = preferences.getString("color", "");

        vibrationDuration = Integer.parseInt(preferences.getString("vibrationDuration", "15"));
        playSounds = preferences.getBoolean("playSounds", false);
        alphabeticalOrder = preferences.getBoolean("alphabeticalOrder", true);
        // The swipe toggle inverts the stored choice. For example, stored true with toggled true
        // gives false, the non-alphabetical layout.
        alphabeticalOrder ^= alphabeticalToggled;

        int layoutId;

        switch (fontSize)
        {
            case "very_small":
                switch (color)
                {
                    case "pink":
                        layoutId = R.layout.keyboard_tiny_pink;
                        break;
                    case "green":
                        layoutId = R.layout.keyboard_tiny_green;
                        break;
                    case "gray":
                        layoutId = R.layout.keyboard_tiny_gray;
                        break;
                    case "white":
                        layoutId = R.layout.keyboard_tiny_white;
                        break;
                    case "black":
                        layoutId = R.layout.keyboard_tiny_black;
                        break;
                    case "blue":
                    default:
                        layoutId = R.layout.keyboard_tiny_blue;
                        break;
                }
                break;
            case "small":
                switch (color)
                {
                    case "pink":
                        layoutId = R.layout.keyboard_small_pink;
                        break;
                    case "green":
                        layoutId = R.layout.keyboard_small_green;
                        break;
                    case "gray":
                        layoutId = R.layout.keyboard_small_gray;
                        break;
                    case "white":
                        layoutId = R.layout.keyboard_small_white;
                        break;
                    case "black":
                        layoutId = R.layout.keyboard_small_black;
                        break;
                    case "blue":
                    default:
                        layoutId = R.layout.keyboard_small_blue;
                        break;
                }
                break;
            case "big":
                switch (color)
                {
                    case "pink":
                        layoutId = R.layout.keyboard_big_pink;
                        break;
                    case "green":
                        layoutId = R.layout.keyboard_big_green;
                        break;
                    case "gray":
                        layoutId = R.layout.keyboard_big_gray;
                        break;
                    case "white":
                        layoutId = R.layout.keyboard_big_white;
                        break;
                    case "black":
                        layoutId = R.layout.keyboard_big_black;
                        break;
                    case "blue":
                    default:
                        layoutId = R.layout.keyboard_big_blue;
                        break;
                }
                break;
            case "very_big":
                switch (color)
                {
                    case "pink":
                        layoutId = R.layout.keyboard_huge_pink;
                        break;
                    case "green":
                        layoutId = R.layout.keyboard_huge_green;
                        break;
                    case "gray":
                        layoutId = R.layout.keyboard_huge_gray;
                        break;
                    case "white":
                        layoutId = R.layout.keyboard_huge_white;
                        break;
                    case "black":
                        layoutId = R.layout.keyboard_huge_black;
                        break;
                    case "blue":
                    default:
                        layoutId = R.layout.keyboard_huge_blue;
                        break;
                }
                break;
            case "normal":
            default:
                switch (color)
                {
                    case "pink":
                        layoutId = R.layout.keyboard_pink;
                        break;
                    case "green":
                        layoutId = R.layout.keyboard_green;
                        break;
                    case "gray":
                        layoutId = R.layout.keyboard_gray;
                        break;
                    case "white":
                        layoutId = R.layout.keyboard_white;
                        break;
                    case "black":
                        layoutId = R.layout.keyboard_black;
                        break;
                    case "blue":
                    default:
                        layoutId = R.layout.keyboard_blue;
                        break;
                }
        }

        // Re-inflating replaces the view, which drops the Keyboard set on the old one. Skipping it
        // when the layout is unchanged keeps the current keyboard in place.
        if (layoutId != keyboardLayoutId)
        {
            keyboardLayoutId = layoutId;

            keyboardView = (KeyboardView) getLayoutInflater().inflate(keyboardLayoutId, null);
            keyboardView.setOnKeyboardActionListener(this);
            setInputView(keyboardView);

        }

        // Only updates locale and multipleLanguages here. They reach the screen on the next
        // loadKeyboard, which the swipe handlers call straight after this method.
        languageHelper.load(preferences);
        locale = languageHelper.getLocale();
        multipleLanguages = languageHelper.getLanguageCount() > 1;

        analytics.setUserProperty("languages", languageHelper.getLanguages());
        analytics.setUserProperty("color", color);
        analytics.setUserProperty("alphabetic", alphabeticalOrder ? "true" : "false");
        analytics.setUserProperty("premium", PremiumStatus.isPremium(preferences) ? "true" : "false");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        analytics = FirebaseAnalytics.getInstance(this);

        languageHelper = new LanguageHelper(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);

        // Converts the old single-string language key into the comma-separated
        // "selected_languages" codes. The old key is then removed so this runs only once. An
        // unrecognised value just removes the key without writing any languages.
        if (preferences.contains("keyboardLanguages"))
        {
            SharedPreferences.Editor editor = preferences.edit();
            switch (preferences.getString("keyboardLanguages", ""))
            {
                case "english":
                    editor.putString("selected_languages", "en,"); //English
                    break;
                case "hebrew_english":
                    editor.putString("selected_languages", "en,iw,"); //English, Hebrew
                    break;
                case "russian_english":
                    editor.putString("selected_languages", "en,ru,"); //English, Russian
                    break;
                case "russian_hebrew_english":
                case "hebrew_english_russian":
                    editor.putString("selected_languages", "en,iw,ru"); //English, Hebrew, Russian
                    break;
                default:
                    break;
            }
            editor.remove("keyboardLanguages");
            // commit writes synchronously, so the converted value is in place before anything
            // reads it.
            editor.commit();
        }

        suggestionHelper = new g_2(this);
    }

    @Override
    public View onCreateInputView()
    {
        // Starts from the blue layout id, and loadPreferences below re-inflates the view if the
        // stored choice differs.
        keyboardLayoutId = R.layout.keyboard_blue;
        keyboardView = (KeyboardView) getLayoutInflater().inflate(keyboardLayoutId, null);
        keyboardView.setOnKeyboardActionListener(this);

        if (!PremiumStatus.isPremium(preferences))
        {
            adInterstitial = new InterstitialAd(this);
            adInterstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            adInterstitial.loadAd(new AdRequest.Builder().build());
            adInterstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    // Loads a new ad after each close so one may be ready for the next press of
                    // the settings key.
                    adInterstitial.loadAd(new AdRequest.Builder().build());
                }
            });
        }

        loadPreferences();
        return keyboardView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting)
    {
        super.onStartInputView(info, restarting);
        // Every new field starts in the regular mode, so a digits page chosen in an earlier field
        // does not carry over.
        keyboardMode = KeyboardMode.REGULAR_MODE;

        // A swipe override lasts only until the next field, and reloading restores the stored
        // alphabetical order.
        if(alphabeticalToggled)
        {
            alphabeticalToggled = false;
            loadPreferences();
        }

        editorInfo = info;
        // This is a bit test, not a class comparison. The phone class (3) also passes, since 3 & 2
        // is nonzero, while the datetime class (4) does not.
        if ((info.inputType & InputType.TYPE_CLASS_NUMBER) != 0)
            keyboardMode = KeyboardMode.ONLY_NUMBERS_MODE;

        // Makes any shift already active a one-shot for the new field.
        shiftLocked = true;
        loadKeyboard();

        if (suggestionHelper != null)
            suggestionHelper.e();
    }

    @Override
    public void onPress(int keyCode) { }

    @Override
    public void onRelease(int keyCode) { }

    @Override
    public void onKey(int keyCode, int[] possibleCodes)
    {
        // Feedback happens before the key is handled, and a duration of 0 turns vibration off.
        if (vibrationDuration > 0)
            vibrate(vibrationDuration);
        if (playSounds)
            playKeySound(keyCode);

        InputConnection inputConnection = getCurrentInputConnection();

        if (keyCode != Keyboard.KEYCODE_DELETE)
            backspaceCount = 0;
        switch (keyCode)
        {
            case Keyboard.KEYCODE_DELETE:
                backspaceCount++;

                CharSequence selectedText = inputConnection.getSelectedText(0);

                // With no selection, each press deletes one character, and longer runs of presses
                // add extra chunks because the tests are not exclusive. The 16th press removes 1+5
                // characters, the 21st removes 1+5+15 = 21, the 31st adds 100 more, and from the
                // 41st each press also asks for up to 100000.
                if (TextUtils.isEmpty(selectedText))
                {
                    inputConnection.deleteSurroundingText(1, 0);

                    if (backspaceCount > 15)
                        inputConnection.deleteSurroundingText(5,0);

                    if (backspaceCount > 20)
                        inputConnection.deleteSurroundingText(15,0);

                    if (backspaceCount > 30)
                        inputConnection.deleteSurroundingText(100,0);

                    if (backspaceCount > 40)
                        inputConnection.deleteSurroundingText(100000,0);
                }
                else
                {
                    // Committing empty text replaces the selection, which removes it in a single
                    // step.
                    inputConnection.commitText("", 1);
                }

                break;
            case Keyboard.KEYCODE_SHIFT:
                // Toggling shift by hand leaves shiftLocked unchanged, so a manual shift stays on
                // until the key is pressed again, unless shiftLocked was already set.
                shifted = !shifted;
                keyboard.setShifted(shifted);
                keyboardView.invalidateAllKeys();
                break;
            case Keyboard.KEYCODE_DONE:
                Log.d("!!!!", "" + editorInfo.actionId);
                // Fields that set the no-enter-action flag always receive a newline, whatever
                // action they declare.
                if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0)
                {
                    inputConnection.commitText("\n", 1);
                    return;
                }

                // Only search, go, send, next and done are performed as actions, and every other
                // masked value, such as none or unspecified, inserts a newline.
                if ((editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH)
                    inputConnection.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                else if ((editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_GO)
                    inputConnection.performEditorAction(EditorInfo.IME_ACTION_GO);
                else if ((editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEND)
                    inputConnection.performEditorAction(EditorInfo.IME_ACTION_SEND);
                else if ((editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_NEXT)
                    inputConnection.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                else if ((editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE)
                    inputConnection.performEditorAction(EditorInfo.IME_ACTION_DONE);
                else //default
                    inputConnection.commitText("\n", 1);
                break;
            case 32: //Space key
                CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(1, 0);
                // Looks at the single character before the cursor before the space is committed,
                // so only a space typed directly after a period arms the one-shot shift.
                if (textBeforeCursor != null && textBeforeCursor.length() == 1 && textBeforeCursor.charAt(0) == '.')
                {
                    //Capitalize the next letter after a period
                    shiftLocked = true;
                    shifted = true;
                    keyboard.setShifted(true);
                    keyboardView.invalidateAllKeys();
                }
                inputConnection.commitText(" ", 1);
                break;
            // These negative codes come from the keyboard XML and select the digit pages.
            case -100:
                keyboardMode = KeyboardMode.DIGITS_MODE;
                loadKeyboard();
                break;
            case -101:
                keyboardMode = KeyboardMode.MORE_DIGITS_MODE; //Next keyboard
                loadKeyboard();
                break;
            case -102: //Change language key.

                // Changing language clears shift and rebuilds the keyboard in the next locale from
                // languageHelper.
                shifted = false;
                languageHelper.nextLanguage();
                locale = languageHelper.getLocale();
                loadKeyboard();
                break;
            case -105:
                //Return to regular mode
                keyboardMode = KeyboardMode.REGULAR_MODE;
                loadKeyboard();
                break;
            case -106:
                //Settings button
                new Thread()
                {
                    public void run()
                    {
                        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }.start();

                // The ad is shown only when it has finished loading, and it is null for premium
                // users.
                if (adInterstitial != null && adInterstitial.isLoaded())
                    adInterstitial.show();

                break;
            case -107:
                //Copy button
                selectedText = inputConnection.getSelectedText(0);
                if (TextUtils.isEmpty(selectedText))
                {
                    ExtractedText extractedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                    if (extractedText == null)
                        break;
                    selectedText = extractedText.text;
                }
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, selectedText));
                Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                break;
            case -108: //Paste button
                clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                ClipData cdata = clipboardManager.getPrimaryClip();
                // Only plain-text clips are pasted, using the first item. A clip of another type
                // is ignored silently, and a null item text shows the paste error.
                if (cdata != null && cdata.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
                {
                    CharSequence clipText = cdata.getItemAt(0).getText();
                    String clipBoardData = clipText != null ? clipText.toString() : null;

                    if (clipBoardData == null)
                        Toast.makeText(this, R.string.paste_error, Toast.LENGTH_SHORT).show();
                    else
                    {
                        inputConnection.commitText(clipBoardData, 1);
                    }
                }

                break;
            case -109:
                if (suggestionHelper.d())
                    suggestionHelper.f();
                break;
            default:
                // Any other code is treated as a character. Letters are uppercased while shifted,
                // and a one-shot shift clears itself after that letter.
                char code = (char) keyCode;
                if (Character.isLetter(code) && shifted)
                {
                    code = Character.toUpperCase(code);
                    if (shiftLocked)
                    {
                        shiftLocked = false;
                        shifted = false;
                        keyboard.setShifted(false);
                        keyboardView.invalidateAllKeys();
                    }
                }
                inputConnection.commitText(String.valueOf(code), 1);
        }
    }

    @Override
    public void onText(CharSequence text)
    {
    }

    @Override
    public void swipeRight()
    {
        // Both swipe directions flip the same toggle, so two swipes restore the stored order.
        alphabeticalToggled ^= true;
        loadPreferences();
        loadKeyboard();
    }

    @Override
    public void swipeLeft()
    {
        alphabeticalToggled ^= true;
        loadPreferences();
        loadKeyboard();
    }

    @Override
    public void swipeUp()
    {

    }

    @Override
    public void swipeDown()
    {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Reloads on any key change, including keys this class never reads. The Keyboard itself is
        // not rebuilt here.
        loadPreferences();
    }
}
