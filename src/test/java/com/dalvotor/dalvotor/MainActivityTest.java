/*
 * Drives MainActivity in Robolectric through its list, counters, drawer, bottom sheets,
 * pronunciation, search, favorites and voice search, checking what the user would see. Each test
 * starts from a freshly set-up activity made in launch. The private helpers read text from views,
 * build a row view straight from the adapter, click with the drawer animation stepped through,
 * type into the search box and report which drawable a row's heart was made from. The expectations
 * assume the shipped word list holds 12 words, with apple first and book second.
 */
package com.dalvotor.dalvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    ListView listView;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        listView = activity.findViewById(R.id.listView);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        // Passing null as convertView makes the adapter build a new view from its current data, so
        // a row read after a change shows the new state.
        return listView.getAdapter().getView(position, null, listView);
    }

    // Robolectric does not draw, so the drawer's slide is stepped here as frames would step it.
    private void click(int id) {
        activity.findViewById(id).performClick();
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
        // Ten steps of 100 ms move the clock on by one second, and computeScroll advances the
        // slide after each step.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawerLayout.computeScroll();
        }
    }

    private void search(String key) {
        ((EditText) activity.findViewById(R.id.search_input)).setText(key);
    }

    private int heart(View row) {
        // Robolectric records which resource a drawable was created from, so the filled and
        // outline hearts can be told apart.
        return shadowOf(((ImageButton) row.findViewById(R.id.btn_favorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchShowsWordsAndCounters() {
        assertEquals("12", text(listView.getRootView(), R.id.tv_total_words));
        assertEquals("0", text(listView.getRootView(), R.id.tv_favorites));
        assertEquals(12, listView.getAdapter().getCount());
        assertEquals("apple", text(row(0), R.id.tv_word));
        assertEquals("আপেল", text(row(0), R.id.tv_meaning));
    }

    @Test
    public void drawerOpensFromMenuIconAndClosesFromCloseAndHome() {
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
        // The drawer is reopened before each closer, so both the close button and the home item
        // are checked against an open drawer.
        for (int closer : new int[]{R.id.btnClose, R.id.menu_home}) {
            click(R.id.menuIcon);
            assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
            click(closer);
            assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void policySheetOpensLinkOnYesAndClosesOnNo() {
        click(R.id.menu_policy);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Yes starts a view intent for the policy link but leaves the sheet open; only No
        // dismisses it.
        sheet.findViewById(R.id.yes).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://policy.example/home"), intent.getData());
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.no).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aboutSheetShowsAppText() {
        click(R.id.menu_about);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(text(sheet.getWindow().getDecorView(), R.id.tvText).contains("Dalvotor Dictionary"));
    }

    @Test
    public void developerItemShowsDialog() {
        click(R.id.devloper_about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void speakerButtonSpeaksTheRowsWord() {
        row(1).findViewById(R.id.btn_pronunciation).performClick();
        // Row 1 holds book, and the shadow engine records the last text passed to speak.
        assertEquals("book", shadowOf(activity.textToSpeech).getLastSpokenText());
    }

    @Test
    public void searchMatchesWordOrMeaningAndEmptiesListWhenNothingMatches() {
        // Upper-case APPL still finds apple, and the second search matches on the meaning column
        // rather than the word.
        search("APPL");
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("apple", text(row(0), R.id.tv_word));
        search("বই");
        assertEquals("book", text(row(0), R.id.tv_word));
        search("zzz");
        assertEquals(0, listView.getAdapter().getCount());
        // An empty key matches every row and restores the full list.
        search("");
        assertEquals(12, listView.getAdapter().getCount());
    }

    @Test
    public void heartTogglesFavoriteAndCounter() {
        assertEquals(R.drawable.ic_favorite_outline, heart(row(0)));
        row(0).findViewById(R.id.btn_favorite).performClick();
        assertEquals(R.drawable.ic_favorite_filled, heart(row(0)));
        assertEquals("1", text(listView.getRootView(), R.id.tv_favorites));
        // A second helper opens the same database file, which confirms the flag was written to
        // storage and not only drawn.
        assertEquals(1, new DatabaseHelper(activity).getFavoriteCount());
        row(0).findViewById(R.id.btn_favorite).performClick();
        assertEquals(R.drawable.ic_favorite_outline, heart(row(0)));
        assertEquals("0", text(listView.getRootView(), R.id.tv_favorites));
    }

    @Test
    public void favoritesScreenListsAndRemovesFavorites() {
        row(0).findViewById(R.id.btn_favorite).performClick();
        row(1).findViewById(R.id.btn_favorite).performClick();
        // Both the drawer item and the favorites icon start FevouriteActivity, and
        // getNextStartedActivity returns those intents one at a time, in order.
        click(R.id.menu_favorites);
        assertEquals(FevouriteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.favoriteIcon);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric records started intents without launching them, so the favorites screen is
        // built here from the captured intent.
        FevouriteActivity favorites = Robolectric.buildActivity(FevouriteActivity.class, intent).setup().get();
        ListView favoriteList = favorites.findViewById(R.id.listView);
        assertEquals(2, favoriteList.getAdapter().getCount());
        // Removing apple leaves book as the only favorite.
        favoriteList.getAdapter().getView(0, null, favoriteList).findViewById(R.id.btn_favorite).performClick();
        assertEquals(1, favoriteList.getAdapter().getCount());
        assertEquals("book", text(favoriteList.getAdapter().getView(0, null, favoriteList), R.id.tv_word));

        // Pausing and resuming the main screen must bring its counter and apple's heart in line
        // with the change made on the other screen.
        controller.pause().resume();
        assertEquals("1", text(listView.getRootView(), R.id.tv_favorites));
        assertEquals(R.drawable.ic_favorite_outline, heart(row(0)));
    }

    @Test
    public void voiceSearchPutsRecognisedTextInTheSearchBox() {
        click(R.id.voice_search_btn);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        // The recogniser's reply is simulated with two matches. Only the first reaches the search
        // box, and it filters the list to one row.
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("book", "brook")));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        assertEquals("book", text(listView.getRootView(), R.id.search_input));
        assertEquals(1, listView.getAdapter().getCount());

        click(R.id.voice_search_btn);
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled recognition must leave the earlier text in place.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("book", text(listView.getRootView(), R.id.search_input));
    }
}
