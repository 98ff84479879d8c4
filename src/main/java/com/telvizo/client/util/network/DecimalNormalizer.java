/*
 * Keeps an EditText holding a non-negative decimal number with a limited count of fraction digits,
 * and reports parsed values to a subclass. A TextWatcher attached in the constructor cleans each
 * edit and writes the cleaned text back when it differs. On the next pass the text is already
 * clean, so it calls onValueChanged, or onInputCleared when the field is empty. updateView writes
 * through the same watcher, so it also triggers onValueChanged.
 */
package com.telvizo.client.util.network;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

public abstract class DecimalNormalizer {

    private EditText editText;
    /**
     * Fraction digits used by formatValue; the watcher keeps its own copy, and both are 1 unless
     * the two-argument constructor is used.
     */
    private int decimal = 1;

    public DecimalNormalizer(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(new NormalizerTextWatcher());
    }

    public DecimalNormalizer(EditText editText, int decimal) {
        this.editText = editText;
        this.decimal = decimal;
        editText.addTextChangedListener(new NormalizerTextWatcher(decimal));
    }

    private void setText(CharSequence text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    private class NormalizerTextWatcher implements TextWatcher {

        private int decimal;
        private String previousInput = "";

        private NormalizerTextWatcher(int decimal) {
            this.decimal = decimal;
        }

        private NormalizerTextWatcher() {
            this(1);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.previousInput = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable text) {
            String input = text.toString();
            if (!previousInput.equals(input)) {
                // remove invalid char
                String inputClean = input.replaceAll("[^\\d\\.]+", "");
                int pointIndex = inputClean.indexOf('.');

                // zero padding when '.' is at first place
                boolean isFloatNumber = pointIndex == 0;
                if (isFloatNumber) {
                    inputClean = "0" + inputClean;
                    pointIndex++;
                }

                // delete over size characters
                boolean isDecimalNumber = pointIndex != -1;
                // With decimal 1, "1.256" has pointIndex 1 and 4 characters from the dot on, which
                // is more than 2, so it is cut to "1.2".
                boolean isDecimalOverSize = isDecimalNumber && inputClean.length() - pointIndex > decimal + 1;
                if (isDecimalOverSize) {
                    int beginIndexOfOverSize = pointIndex + decimal + 1;
                    inputClean = inputClean.substring(0, beginIndexOfOverSize);
                }

                // remove decimal part if all 0
                boolean isDecimalNumberAllZero = isDecimalNumber && inputClean.length() - pointIndex > decimal
                        && inputClean.substring(pointIndex + 1).matches("0+");
                // With decimal 2, "1.00" has an all-zero fraction and becomes "1", while "1.05" is
                // kept.
                if (isDecimalNumberAllZero) {
                    inputClean = inputClean.substring(0, pointIndex);
                }

                if (!inputClean.equals(input)) {
                    // Writing the cleaned text re-enters this watcher, and that second pass finds
                    // the text clean and reports the value.
                    setText(inputClean);
                } else if (inputClean.equals("")) {
                    onInputCleared();
                } else {
                    boolean isEndWithDot = pointIndex == inputClean.length() - 1;
                    if (isEndWithDot) {
                        // skip intermediate states, like "." and "1."
                    } else {
                        // parse value
                        try {
                            // Text such as "1..." with decimal 2 passes every cleaning step and
                            // reaches here; the NumberFormatException is ignored, so no value is
                            // reported.
                            float value = Float.parseFloat(inputClean);
                            onValueChanged(value);
                        } catch (NumberFormatException e) {

                        }
                    }
                }
            }
        }
    }

    protected void onInputCleared() {

    }

    protected abstract void onValueChanged(float value);

    public String formatValue(float value) {
        // Whole values print with no fraction, so 3.0 gives "3"; other values use decimal digits,
        // so 1.5 with decimal 2 gives "1.50".
        return String.format(Locale.US, Math.round(value) == value ? "%.0f" : "%." + decimal + "f", value);
    }

    public void updateView(float value) {
        setText(formatValue(value));
    }
}
