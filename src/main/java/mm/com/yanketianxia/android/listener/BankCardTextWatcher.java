/*
 * Reformats a bound field so its digits appear in groups of four separated by single spaces,
 * dropping any other characters. afterTextChanged counts the digits before the cursor and rebuilds
 * the text from the digits alone. It then puts the cursor after the same digit in the new text.
 */
package mm.com.yanketianxia.android.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 银行卡号输入：每四位数字后加一个空格，光标留在同一个数字之后
 */
public class BankCardTextWatcher implements TextWatcher {

    private final EditText editText;
    private boolean isFormatting = false;

    private BankCardTextWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * The watcher keeps the field so it can move the cursor after rewriting the text.
     */
    public static void bind(EditText editText) {
        editText.addTextChangedListener(new BankCardTextWatcher(editText));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Set while this method replaces the text itself, which fires afterTextChanged again; the
        // guard stops that nested call.
        if (isFormatting) {
            return;
        }
        String text = s.toString();
        int selection = editText.getSelectionEnd();
        if (selection < 0 || selection > text.length()) {
            selection = text.length();
        }
        // 光标前的数字个数
        int digitsBeforeCursor = 0;
        for (int i = 0; i < selection; i++) {
            if (Character.isDigit(text.charAt(i))) {
                digitsBeforeCursor++;
            }
        }

        StringBuilder sb = new StringBuilder();
        int digitCount = 0;
        int newSelection = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isDigit(c)) {
                continue;
            }
            // A space goes before the 5th, 9th and 13th digits, so 12345678 becomes 1234 5678.
            if (digitCount > 0 && digitCount % 4 == 0) {
                sb.append(' ');
            }
            sb.append(c);
            digitCount++;
            // With the cursor after 5 digits in 123456, newSelection is taken right after the 5 in
            // 1234 56, which is position 6. If the cursor is before every digit, it stays 0.
            if (digitCount == digitsBeforeCursor) {
                newSelection = sb.length();
            }
        }
        String formatted = sb.toString();
        // Text that is already formatted is left alone, which ends the chain of edits and keeps
        // the cursor where the user put it.
        if (formatted.equals(text)) {
            return;
        }
        isFormatting = true;
        s.replace(0, s.length(), formatted);
        editText.setSelection(Math.min(newSelection, s.length()));
        isFormatting = false;
    }
}
