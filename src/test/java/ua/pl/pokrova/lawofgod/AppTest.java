/*
 * Drives the app's activities under Robolectric, one test per user-facing job: splash timing, the
 * list and its search, opening a lesson, paging, the reading spot across rotation, settings, theme
 * and the about dialog. Small helpers build readers for a lesson index, write default shared
 * preferences, pick toolbar menu items and type into the search view. Posted work waits on the
 * main looper until it is idled, so each step that changes the UI idles before asserting. The
 * assertions expect 104 lessons titled "Lesson N" whose texts begin "Text of lesson N.".
 */
package ua.pl.pokrova.lawofgod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import ua.pl.pokrova.lawofgod.Setting.SettingsActivity;

/** One test for each job of the app, numbered as in JOBS.md. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Runs the main looper's tasks that are due now without moving its clock, so work posted by
     * the activities has happened before an assertion reads the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * commit writes synchronously, so an activity built on the next line already reads the new
     * value.
     */
    private static void setPref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(key, value).commit();
    }

    /**
     * The "number" extra is a 0-based index, as in Utils.getAllLaws, so 0 opens "Lesson 1" and 103
     * opens "Lesson 104"; setup runs create, start and resume.
     */
    private static ActivityController<DetailsActivity> reader(int number) {
        return Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("number", number)).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MainActivity list() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        return main;
    }

    /**
     * Runs the menu item as if the user chose it and returns the next activity the list started,
     * or null when the item opens none.
     */
    private static Intent choose(MainActivity main, int item) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * With submit false only the query-text listener fires, as when typing; the idle afterwards
     * lets the filtered list settle before the caller reads it.
     */
    private static RecyclerView search(MainActivity main, String query) {
        ((SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView()).setQuery(query, false);
        idle();
        return main.findViewById(R.id.recycler_view);
    }

    /**
     * getChildAt counts laid-out rows, not adapter positions, so the index matches a position only
     * while the list is scrolled to the top.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.textTitle)).getText().toString();
    }

    @Test
    public void job1SplashOpensListAfterThreeSecondsAndBackFinishesIt() {
        // Robolectric's main looper clock starts at zero, so nothing is started until 3000 ms have
        // passed on it.
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second splash is left with back and then destroyed before its delay runs out, and
        // idling past 3000 ms must then start nothing.
        ActivityController<SplashScreen> backed = Robolectric.buildActivity(SplashScreen.class).setup();
        backed.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(backed.get().isFinishing());
        backed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(backed.get()).getNextStartedActivity());
    }

    @Test
    public void job2ListShowsEveryLessonAndCollapsedBarShowsAppName() {
        MainActivity main = list();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(104, list.getAdapter().getItemCount());
        assertEquals("Lesson 1", title(list, 0));

        AppBarLayout appBar = main.findViewById(R.id.app_bar);
        CollapsingToolbarLayout bar = main.findViewById(R.id.collapsing_toolbar);
        // Passing false for animate collapses the bar at once. Collapsed, it shows the app name
        // and the toolbar; expanded, it shows a single space and hides the toolbar.
        appBar.setExpanded(false, false);
        idle();
        assertEquals(main.getString(R.string.app_name), bar.getTitle().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        appBar.setExpanded(true, false);
        idle();
        assertEquals(" ", bar.getTitle().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void job3SearchMatchesAnyCaseAndEmptyQueryRestoresAll() {
        MainActivity main = list();
        // A case-blind match of "LESSON 10" keeps "Lesson 10" and "Lesson 100" to "Lesson 104": 6
        // rows, the second being "Lesson 100".
        RecyclerView list = search(main, "LESSON 10");
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Lesson 100", title(list, 1));
        // The empty query brings back all 104 rows, so the second row is "Lesson 2" again.
        search(main, "");
        assertEquals(104, list.getAdapter().getItemCount());
        assertEquals("Lesson 2", title(list, 1));
    }

    @Test
    public void job4TapOpensThatLessonWithClickableLinks() {
        MainActivity main = list();
        // Among "Lesson 1" to "Lesson 104", "lesson 11" matches only "Lesson 11", so the first row
        // is that lesson and its card is tapped.
        search(main, "lesson 11").getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), open.getComponent().getClassName());

        // Handing the list's own intent to the reader checks that the extras it sent select the
        // tapped lesson.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();
        assertEquals("Lesson 11", text(details, R.id.textTitle));
        TextView mainText = details.findViewById(R.id.textMain_text);
        assertTrue(mainText.getText().toString().startsWith("Text of lesson 11."));
        // The HTML text holds exactly one link, and LinkMovementMethod, set through
        // Utils.setTextWithLinks, makes it tappable.
        assertEquals(1, ((Spanned) mainText.getText()).getSpans(0, mainText.length(), URLSpan.class).length);
        assertTrue(mainText.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void job5PreviousAndNextStepOneLessonAndHideAtBothEnds() {
        DetailsActivity details = reader(0).get();
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btn_prev_k).getVisibility());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btn_prev_k_b).getVisibility());
        // Two steps forward and one back from index 0 land on index 1, "Lesson 2", and show that
        // both button pairs step by one.
        details.findViewById(R.id.btn_next_k_b).performClick();
        details.findViewById(R.id.btn_next_k).performClick();
        details.findViewById(R.id.btn_prev_k_b).performClick();
        assertEquals("Lesson 2", text(details, R.id.textTitle));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_prev_k).getVisibility());
        details.findViewById(R.id.btn_prev_k).performClick();
        assertEquals("Lesson 1", text(details, R.id.textTitle));

        // Index 103 is the last lesson, where both next buttons hide.
        details = reader(103).get();
        assertEquals("Lesson 104", text(details, R.id.textTitle));
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btn_next_k).getVisibility());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btn_next_k_b).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job6ReadingSpotSurvivesRotation() {
        // Real text layout, and a size that makes the short text taller than the screen.
        setPref("size", "90");
        ActivityController<DetailsActivity> controller = reader(10);
        idle();
        TextView mainText = controller.get().findViewById(R.id.textMain_text);
        int offset = mainText.getLayout().getLineStart(3);
        controller.get().findViewById(R.id.scroll_psalmy).scrollTo(0, mainText.getLayout().getLineTop(3));

        // The wider screen wraps the text anew: the line holding the same text comes to the top.
        RuntimeEnvironment.setQualifiers("+land");
        // recreate saves and restores instance state under landscape qualifiers, where the text
        // wraps anew; the expected scroll is the top of the line that now holds that offset.
        controller.recreate();
        idle();
        Layout layout = ((TextView) controller.get().findViewById(R.id.textMain_text)).getLayout();
        View scroll = controller.get().findViewById(R.id.scroll_psalmy);
        assertEquals(layout.getLineTop(layout.getLineForOffset(offset)), scroll.getScrollY());

        // Once restored, the spot is the reader's own: a later layout does not move it back.
        scroll.scrollTo(0, 0);
        scroll.requestLayout();
        idle();
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void job7MenuOpensSettingsWhoseValuesReachListAndReader() {
        // The controller is kept so that the list can later go through stop, restart and resume,
        // as when the user comes back from settings.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Intent open = choose(main.get(), R.id.Choice_Size);
        // The list's own intent opens the settings. setText and setChecked store "30" and true in
        // the default shared preferences that both activities read.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((EditTextPreference) screen.findPreference("size")).setText("30");
        ((SwitchPreferenceCompat) screen.findPreference("mode_night")).setChecked(true);

        // Coming back through restart and resume must apply the night theme, and a reader built
        // afterwards sizes its text at 30.
        main.pause().stop().restart().resume();
        idle();
        assertEquals(R.style.NightThemeV1, main.get().getThemeResId());
        assertEquals(30f, ((TextView) reader(0).get().findViewById(R.id.textMain_text)).getTextSize(), 0f);
    }

    @Test
    public void job8EmptySizeKeepsLayoutsZeroGives18AndFontSetsText() {
        // An empty size leaves the layout's own title size of 22, while "0" gives 18.
        setPref("size", "");
        assertEquals(22f, ((TextView) reader(0).get().findViewById(R.id.textTitle)).getTextSize(), 0f);

        setPref("size", "0");
        // The font value names a font resource, and assertSame expects the very Typeface that
        // ResourcesCompat.getFont returns for it.
        setPref("font", "dejavu_serif");
        DetailsActivity details = reader(0).get();
        assertEquals(18f, ((TextView) details.findViewById(R.id.textTitle)).getTextSize(), 0f);
        assertSame(ResourcesCompat.getFont(details, R.font.dejavu_serif),
                ((TextView) details.findViewById(R.id.textMain_text)).getTypeface());
    }

    @Test
    public void job9NightModePicksNightTheme() {
        // With no mode_night key stored, the reader uses AppTheme.
        assertEquals(R.style.AppTheme, reader(0).get().getThemeResId());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("mode_night", true).commit();
        assertEquals(R.style.NightThemeV1, reader(0).get().getThemeResId());
        MainActivity main = list();
        assertEquals(R.style.NightThemeV1, main.getThemeResId());
        // The list's window is drawn in the night theme's dark background.
        assertTrue(Color.luminance(((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor()) < 0.5f);
    }

    @Test
    public void job10AboutShowsDialogWithTitleAndOk() {
        MainActivity main = list();
        choose(main, R.id.About_app);
        // getLatestAlertDialog returns the last android.app.AlertDialog shown; its custom title
        // view holds about_text, and its positive button reads "Ok".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.about_text),
                ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
