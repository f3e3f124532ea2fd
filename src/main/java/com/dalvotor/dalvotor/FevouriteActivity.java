/*
 * Shows the rows flagged as favorites, read from DatabaseHelper once when the screen is created,
 * in a list whose rows can speak the word aloud or drop it from the favorites. The list keeps its
 * own copy of the rows in arrayList. A heart tap clears the flag in the database and removes the
 * entry from that list through the adapter, so both stay in step without a reload. The
 * text-to-speech engine is created here and shut down in onDestroy.
 */
package com.dalvotor.dalvotor;

import android.database.Cursor;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FevouriteActivity extends AppCompatActivity {

    DatabaseHelper databaseHelper;
    TextToSpeech textToSpeech;

    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fevourite);

        databaseHelper = new DatabaseHelper(this);
        listView = findViewById(R.id.listView);

        // The engine starts asynchronously, and the language is set only after it reports success.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech.setLanguage(Locale.US);
            }
        });

        // Same column order as MainActivity.loadData: id, word, meaning, part of speech, example.
        Cursor cursor = databaseHelper.getFavoriteData();
        while (cursor.moveToNext()) {
            HashMap<String, String> hashMap = new HashMap<>();
            // The id is kept as text and parsed back to an int when a heart is tapped.
            hashMap.put("id", cursor.getString(0));
            hashMap.put("word", cursor.getString(1));
            hashMap.put("meaning", cursor.getString(2));
            hashMap.put("partsOfSpeech", cursor.getString(3));
            hashMap.put("example", cursor.getString(4));
            arrayList.add(hashMap);
        }
        cursor.close();

        listView.setAdapter(new ArrayAdapter<HashMap<String, String>>(this, R.layout.item, arrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call instead of reusing convertView, so each view
                // is built fresh from its entry.
                View myView = getLayoutInflater().inflate(R.layout.item, null);
                HashMap<String, String> hashMap = getItem(position);

                ((TextView) myView.findViewById(R.id.tv_word)).setText(hashMap.get("word"));
                ((TextView) myView.findViewById(R.id.tv_parts_of_speech)).setText(hashMap.get("partsOfSpeech"));
                ((TextView) myView.findViewById(R.id.tv_meaning)).setText(hashMap.get("meaning"));
                ((TextView) myView.findViewById(R.id.tv_example)).setText(hashMap.get("example"));

                // QUEUE_FLUSH drops any word still being spoken, so the latest tap is heard at
                // once.
                myView.findViewById(R.id.btn_pronunciation).setOnClickListener(v ->
                        textToSpeech.speak(hashMap.get("word"), TextToSpeech.QUEUE_FLUSH, null, null));

                // Every word here is a favorite: tapping the heart removes it from the favorites.
                ImageButton btn_favorite = myView.findViewById(R.id.btn_favorite);
                btn_favorite.setImageResource(R.drawable.ic_favorite_filled);
                btn_favorite.setOnClickListener(v -> {
                    databaseHelper.toggleFavorite(Integer.parseInt(hashMap.get("id")), false);
                    // ArrayAdapter.remove takes the entry out of arrayList and refreshes the list,
                    // while the database update before it makes the removal last beyond this
                    // screen.
                    remove(hashMap);
                });

                return myView;
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            // Stopping and then shutting down releases the engine, and the null check covers the
            // case where it was never created.
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
}
