/*
 * Main screen with a collapsing app bar over a searchable list of law titles, plus a menu for
 * settings and an About dialog. The list comes from Utils.getAllLaws and is shown by
 * TitleRVAdapter. Typing in the search view filters that adapter, and tapping a title opens
 * DetailsActivity with the law's number. The theme follows the "mode_night" preference, which is
 * read only in onCreate; this is why onRestart rebuilds the activity.
 */
package ua.pl.pokrova.lawofgod;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;

import ua.pl.pokrova.lawofgod.Setting.SettingsActivity;

public class MainActivity extends AppCompatActivity {

    private TitleRVAdapter adapter;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView so the inflated layout uses the chosen theme.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("mode_night", false))
            setTheme(R.style.NightThemeV1);
        else setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initCollapsingToolbar();
        setUpRecyclerView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from SettingsActivity, or from any other stop, runs onCreate again, so a
        // changed night-mode setting takes effect.
        this.recreate();
    }

    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.setExpanded(true);
        // verticalOffset is 0 when fully expanded and -scrollRange when fully collapsed; with a
        // range of 300, an offset of -300 makes the sum 0, and the app name and toolbar appear.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read once, at the first callback, after the bar has been laid out.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.app_name));
                    toolbar.setVisibility(View.VISIBLE);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    toolbar.setVisibility(View.INVISIBLE);
                    isShow = false;
                }
            }
        });
    }

    private void setUpRecyclerView() {
        List<LawData> lawData = Utils.getAllLaws(this);
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        adapter = new TitleRVAdapter(lawData);

        // The number passed is LawData.getNumber, not the row position, so a filtered list still
        // opens the right law.
        adapter.setOnItemClickListener(new TitleRVAdapter.ClickListener() {
            @Override
            public void onItemClick(int number) {
                Intent in = new Intent(MainActivity.this, DetailsActivity.class);
                in.putExtra("number", number);
                startActivity(in);
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The keyboard shows a Done action; submitting returns false so the view's default
        // handling runs.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters the adapter; an empty query brings back the full list.
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.Choice_Size) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.About_app) {
            showAlertDialog();
            return true;
        }
        // Items not handled here go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void showAlertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.titlebar, null);
        alertDialog.setCustomTitle(dialogLayout);

        alertDialog.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
        alertDialog.create().show();

    }
}
