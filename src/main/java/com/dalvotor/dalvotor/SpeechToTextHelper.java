/*
 * Connects a button to the platform speech recogniser and writes the first recognised phrase into
 * a text field. quickSetup builds the helper, whose constructor registers the result callback. It
 * then makes the button launch a free-form recognition request through that launcher.
 */
package com.dalvotor.dalvotor;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;

public class SpeechToTextHelper {

    private final ActivityResultLauncher<Intent> launcher;

    // Registers for the recogniser's result, so it must be made while the activity is created.
    private SpeechToTextHelper(ComponentActivity activity, EditText editText) {
        launcher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled recognition, or one that returns no data, leaves the field as it was.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                ArrayList<String> matches = result.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (matches != null && !matches.isEmpty()) {
                    // Setting the text runs the search through the EditText's TextWatcher.
                    editText.setText(matches.get(0));
                }
            }
        });
    }

    /**
     * The button's listener reaches the launcher through the helper, so every press reuses the one
     * registration.
     */
    public static SpeechToTextHelper quickSetup(ComponentActivity activity, EditText editText, ImageButton button) {
        SpeechToTextHelper helper = new SpeechToTextHelper(activity, editText);
        button.setOnClickListener(v -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            helper.launcher.launch(intent);
        });
        return helper;
    }
}
