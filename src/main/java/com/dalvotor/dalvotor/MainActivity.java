/*
 * Shows a searchable word list read from a local database, with favorites, spoken pronunciation
 * and a navigation drawer. onCreate wires the views, and each edit of the search box queries
 * DatabaseHelper. loadData turns the returned cursor into a list of string maps held in arrayList,
 * which MyAdapter renders row by row. Favorite taps write through DatabaseHelper, update the
 * in-memory map, and refresh both the list and the favorite counter; onPostResume reloads both
 * when the screen comes back. The TextToSpeech engine is created in onCreate, used by speakWord
 * and released in onDestroy.
 */
package com.dalvotor.dalvotor;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Opened in onCreate and used for every query, count and favorite update on this screen.
     */
    DatabaseHelper databaseHelper;
    /**
     * Created in onCreate; its language is set only after the engine reports success, and it is
     * stopped and shut down in onDestroy.
     */
    TextToSpeech textToSpeech;
    ImageView favoriteIcon;


    /**
     * One map per database row, with the keys id, word, meaning, partsOfSpeech, example and
     * isFavorite, all as strings. loadData replaces the whole list rather than clearing it, and
     * MyAdapter reads this field on each call.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Scratch map that loadData reassigns for each row it builds; getView uses its own local map
     * of the same name.
     */
    HashMap<String, String> hashMap = new HashMap<>();

    EditText ed_search;
    ListView listView;

    /**
     * Built by SpeechToTextHelper.quickSetup from the search box and the voice button.
     */
    SpeechToTextHelper speechHelper;
    ImageButton voice_search_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        // Pads the root view by the system bar insets so content drawn edge to edge is not hidden
        // under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        databaseHelper = new DatabaseHelper(this);

        listView = findViewById(R.id.listView);
        ed_search = findViewById(R.id.search_input);
        voice_search_btn = findViewById(R.id.voice_search_btn);
        favoriteIcon = findViewById(R.id.favoriteIcon);

        favoriteIcon.setOnClickListener(v ->
                startActivity(new Intent(this, FevouriteActivity.class)));

        // The engine initializes asynchronously, so setLanguage runs in the callback; if the
        // status is not SUCCESS, no language is set.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech.setLanguage(Locale.US);
            }
        });

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole box text rather than the changed span, so each keystroke runs a
                // full new search. Typing "ca" queries "c" and then "ca", and each result cursor
                // replaces the list.
                String key = ed_search.getText().toString();
                loadData(databaseHelper.searchData(key));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // First fill of the list, before any text is typed.
        loadData(databaseHelper.getAllData());

        // A second query is made only for its row count and is closed at once; loadData has
        // already closed the first one.
        Cursor cursor = databaseHelper.getAllData();
        int totalWords = cursor.getCount();
        cursor.close();
        TextView tv_total_words = findViewById(R.id.tv_total_words);
        tv_total_words.setText(String.valueOf(totalWords));

        loadFevouriteCouont();
        loadDrawer();

        speechHelper = SpeechToTextHelper.quickSetup(this, ed_search, voice_search_btn);

    }


    /**
     * Reads the favorite count from the database and writes it to the counter view. It is called
     * at start, after each favorite toggle and on resume.
     */
    private void loadFevouriteCouont() {
        int favoriteCount = databaseHelper.getFavoriteCount();

        TextView tv_favorites = findViewById(R.id.tv_favorites);
        tv_favorites.setText(String.valueOf(favoriteCount));
    }

    /**
     * Rebuilds the list from the cursor and closes it; an empty cursor empties the list, and a
     * null cursor leaves the previous list on screen.
     */
    private void loadData(Cursor cursor) {
        if (cursor != null) {
            arrayList = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Columns are read by position, so the query behind the cursor must return id,
                // word, meaning, part of speech, example and favorite flag in that order.
                int id = cursor.getInt(0);
                String word = cursor.getString(1);
                String meaning = cursor.getString(2);
                String partsOfSpeech = cursor.getString(3);
                String example = cursor.getString(4);
                String isFavorite = cursor.getString(5); // "1" or "0"

                hashMap = new HashMap<>();
                hashMap.put("id", String.valueOf(id)); // Store ID for database operations
                hashMap.put("word", word);
                hashMap.put("meaning", meaning);
                hashMap.put("partsOfSpeech", partsOfSpeech);
                hashMap.put("example", example);
                hashMap.put("isFavorite", isFavorite);

                arrayList.add(hashMap);
            }

            // A fresh adapter is set on every load instead of notifying the old one.
            MyAdapter adapter = new MyAdapter();
            listView.setAdapter(adapter);
            cursor.close();
        }
    }

    /**
     * Renders arrayList. getCount follows whatever list the field holds at call time, and each
     * getView call inflates a new row view.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View myView = inflater.inflate(R.layout.item, null);

            TextView tv_word = myView.findViewById(R.id.tv_word);
            TextView tv_parts_of_speech = myView.findViewById(R.id.tv_parts_of_speech);
            TextView tv_meaning = myView.findViewById(R.id.tv_meaning);
            TextView tv_example = myView.findViewById(R.id.tv_example);
            ImageButton btn_favorite = myView.findViewById(R.id.btn_favorite);
            ImageButton btn_pronunciation = myView.findViewById(R.id.btn_pronunciation);

            HashMap<String, String> hashMap = arrayList.get(position);
            // The id string was built from an int in loadData, so parsing it back gives the row id
            // that toggleFavorite needs.
            int wordId = Integer.parseInt(hashMap.get("id")); // Get word ID
            String word = hashMap.get("word");
            String meaning = hashMap.get("meaning");
            String partsOfSpeech = hashMap.get("partsOfSpeech");
            String example = hashMap.get("example");
            String isFavorite = hashMap.get("isFavorite");

            tv_word.setText(word);
            tv_meaning.setText(meaning);
            tv_parts_of_speech.setText(partsOfSpeech);
            tv_example.setText(example);

            // Reads the word back from the row's TextView, which holds the same text as word.
            btn_pronunciation.setOnClickListener(v -> {
                speakWord(tv_word.getText().toString());
            });

            // Set favorite icon state
            if (isFavorite.equals("1")) {
                btn_favorite.setImageResource(R.drawable.ic_favorite_filled); // Filled heart
            } else {
                btn_favorite.setImageResource(R.drawable.ic_favorite_outline); // Empty heart
            }

            // Toggle favorite on click
            btn_favorite.setOnClickListener(v -> {
                // isFavorite is the value captured when this row was bound. For "0" the new status
                // is true, so toggleFavorite(wordId, true) runs and the map becomes "1"; the
                // rebind triggered below then shows the filled heart and captures "1" for the next
                // tap.
                boolean newFavoriteStatus = !isFavorite.equals("1");
                databaseHelper.toggleFavorite(wordId, newFavoriteStatus);

                // Update the local data and refresh the adapter
                hashMap.put("isFavorite", newFavoriteStatus ? "1" : "0");
                // The map is the same object held in arrayList, so the redraw picks up the new
                // flag without a database reload.
                notifyDataSetChanged(); // Refresh the list
                // Keeps the favorite counter in step with the change just written.
                loadFevouriteCouont();


            });

            return myView;
        }
    }

    /**
     * Null or empty text is ignored. QUEUE_FLUSH drops any speech still playing or queued, so the
     * latest tap is heard at once.
     */
    private void speakWord(String word) {
        if (word != null && !word.isEmpty()) {
            textToSpeech.speak(word, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    @Override
    protected void onDestroy() {

        // Stops speech and releases the engine before the activity is torn down; the null check
        // skips this when no engine was created.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }


    private void loadDrawer() {
        ImageView menuIcon = findViewById(R.id.menuIcon);
        NavigationView nav_view = findViewById(R.id.nav_view);
        Toolbar toolbar = findViewById(R.id.toolbar);

        DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);

        // The toggle is attached to the drawer only, not to the toolbar, so the drawer is opened
        // by the menu icon listener below; syncState aligns the toggle with the drawer's current
        // state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, R.string.open, R.string.close);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Open drawer when menu icon is clicked
        menuIcon.setOnClickListener(v -> {
            drawerLayout.openDrawer(GravityCompat.START);
        });

        // Handle drawer item clicks
        View headerView = nav_view.getHeaderView(0);
        ImageView btnClose = headerView.findViewById(R.id.btnClose);
        LinearLayout menu_home = headerView.findViewById(R.id.menu_home);
        LinearLayout menu_favorites = headerView.findViewById(R.id.menu_favorites);
        LinearLayout menu_policy = headerView.findViewById(R.id.menu_policy);
        LinearLayout menu_about = headerView.findViewById(R.id.menu_about);
        LinearLayout devloper_about = headerView.findViewById(R.id.devloper_about);

        btnClose.setOnClickListener(v -> {
            drawerLayout.closeDrawers();
        });

        // This screen is already the home screen, so the entry only closes the drawer.
        menu_home.setOnClickListener(v -> {
            drawerLayout.closeDrawers();
        });

        // Closes the drawer first so it is shut when the user comes back from the favorites
        // screen.
        menu_favorites.setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            startActivity(new Intent(this, FevouriteActivity.class));
        });

        menu_policy.setOnClickListener(v -> {
            loadBottomSheet();
        });

        menu_about.setOnClickListener(v -> {
            loadAboutBottomSheet();
        });

        devloper_about.setOnClickListener(v -> {
            // The developer info is a plain dialog, built from a layout each time the entry is
            // tapped.
            LayoutInflater inflate = LayoutInflater.from(this);
            View view = inflate.inflate(R.layout.about_devloper, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        });

    }



    /**
     * Shows the policy sheet, then wires its buttons; the lookups work after show because the view
     * was already inflated.
     */
    private void loadBottomSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.policy_bottom_seet, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

         TextView no, yes;
         no = view.findViewById(R.id.no);
         yes = view.findViewById(R.id.yes);

         no.setOnClickListener(v -> {
             bottomSheetDialog.dismiss();
         });

         // Opens the policy web page in whatever app handles the view action. The flag starts it
         // in a new task, and the sheet is left open behind it.
         yes.setOnClickListener(v -> {

             Uri uri = Uri.parse("https://policy.example/home");
             Intent intent = new Intent(Intent.ACTION_VIEW, uri);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             startActivity(intent);

         });

    }

    private void loadAboutBottomSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.about_bottom_sheet, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        TextView tvText;
        tvText = view.findViewById(R.id.tvText);
        // Fixed about text with the app name from resources inserted; newline characters separate
        // its headings from the paragraphs.
        String aboutText =
                "অ্যাপ পরিচিতি\n" +
                        getString(R.string.app_name)+" Dictionary একটি সম্পূর্ণ বাংলা এবং ইংরেজি অভিধান অ্যাপ যা আপনার দৈনন্দিন ভাষা শিক্ষা এবং শব্দার্থ অনুসন্ধানের জন্য ডিজাইন করা হয়েছে। " +
                        "এই অ্যাপটি শিক্ষার্থী, শিক্ষক, লেখক এবং ভাষা প্রেমীদের জন্য একটি অপরিহার্য সহায়ক হিসেবে তৈরি করা হয়েছে। " +
                        "আমাদের উদ্দেশ্য হল বাংলা এবং ইংরেজি ভাষার মধ্যে সেতুবন্ধন তৈরি করা এবং ব্যবহারকারীদের ভাষা দক্ষতা উন্নয়নে সহায়তা করা।\n" +
                        "মূল বৈশিষ্ট্যসমূহ\n" +
                        "আমাদের Dictionary অ্যাপে রয়েছে বিস্তৃত শব্দভাণ্ডার যা নিয়মিত আপডেট করা হয়।" +
                        " বাংলা থেকে ইংরেজি এবং ইংরেজি থেকে বাংলা উভয় দিকে অনুবাদ সুবিধা রয়েছে। " +
                        "প্রতিটি শব্দের সাথে রয়েছে সঠিক উচ্চারণ গাইড, ব্যবহারিক উদাহরণ বাক্য এবং ব্যাকরণগত তথ্য। " +
                        "অ্যাপটি সম্পূর্ণ অফলাইনে কাজ করে তাই ইন্টারনেট সংযোগ ছাড়াই আপনি যেকোনো সময় শব্দ খুঁজে পেতে পারেন।\n" +
                        "অ্যাপের Search ফিচার অত্যন্ত দ্রুত এবং স্মার্ট। আপনি শব্দের আংশিক অংশ লিখলেও সঠিক শব্দ খুঁজে পাবেন। Word Search এবং Fevourite সুবিধার মাধ্যমে আপনি সহজেই পূর্বে খোঁজা বা গুরুত্বপূর্ণ শব্দগুলো আবার দেখতে পারবেন। " +
                        "Advanced Filter অপশন দিয়ে আপনি নির্দিষ্ট ধরনের শব্দ যেমন Noun, Verb, Adjective ইত্যাদি আলাদাভাবে খুঁজতে পারেন।\n" +
                        "শিক্ষামূলক সুবিধা\n" +
                        "এই অ্যাপটি বিশেষভাবে শিক্ষার্থীদের কথা মাথায় রেখে ডিজাইন করা হয়েছে।" +
                        "প্রতিদিন নতুন শব্দ শেখার অনুপ্রেরণা দেয়।";

        tvText.setText(aboutText);
    }

    /**
     * Reloads the current search on return so favorite changes made in the favorites screen show
     * here; the word total set in onCreate is not refreshed.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // This also runs right after the first onCreate, so on launch the list is loaded once from
        // getAllData and again from the current search text.
        loadData(databaseHelper.searchData(ed_search.getText().toString()));
        loadFevouriteCouont();
    }

}
