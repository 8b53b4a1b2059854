/*
 * Shows one law's title and HTML text, picked by the "number" intent extra, with Prev/Next buttons
 * at the top and bottom that step through the list from Utils.getAllLaws. showLaw rebinds the text
 * and the button listeners on each step, and each step scrolls back to the top. onStart applies
 * the size and font preferences each time the screen becomes visible. getScrollSpot saves the
 * scroll position as a character-based value and setScrollSpot restores it after the next layout,
 * so it survives rotation even when line breaks change.
 */
package ua.pl.pokrova.lawofgod;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;

import java.util.List;

public class DetailsActivity extends AppCompatActivity {

    private Button hPrevBtn, hNextBtn, bPrevBtn, bNextBtn;
    private TextView title, mainText;
    private List<LawData> listLaws;
    private NestedScrollView scroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated views take it; the
        // "mode_night" preference picks one of the two.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("mode_night", false))
            setTheme(R.style.NightThemeV1);
        else setTheme(R.style.AppTheme);

        setContentView(R.layout.activity_law);

        scroll = findViewById(R.id.scroll_psalmy);

        hPrevBtn = findViewById(R.id.btn_prev_k);
        hNextBtn = findViewById(R.id.btn_next_k);
        bPrevBtn = findViewById(R.id.btn_prev_k_b);
        bNextBtn = findViewById(R.id.btn_next_k_b);
        title = findViewById(R.id.textTitle);
        mainText = findViewById(R.id.textMain_text);

        listLaws = Utils.getAllLaws(this);

        // The extra is used directly as an index into listLaws in showLaw.
        int position = getIntent().getIntExtra("number", -1);

        showLaw(position);
    }

    /**
     * Rebinding replaces all four click listeners, each capturing this call's position, so a press
     * always steps by one from the law now shown.
     */
    private void showLaw(final int position) {
        // Index 0 hides both Prev buttons and index 103 hides both Next buttons; INVISIBLE keeps
        // their space, so the layout does not shift.
        if (position == 0) {
            hPrevBtn.setVisibility(View.INVISIBLE);
            bPrevBtn.setVisibility(View.INVISIBLE);
            hNextBtn.setVisibility(View.VISIBLE);
            bNextBtn.setVisibility(View.VISIBLE);
        } else if (position == 103) {
            hPrevBtn.setVisibility(View.VISIBLE);
            bPrevBtn.setVisibility(View.VISIBLE);
            hNextBtn.setVisibility(View.INVISIBLE);
            bNextBtn.setVisibility(View.INVISIBLE);
        } else {
            hPrevBtn.setVisibility(View.VISIBLE);
            bPrevBtn.setVisibility(View.VISIBLE);
            hNextBtn.setVisibility(View.VISIBLE);
            bNextBtn.setVisibility(View.VISIBLE);
        }

        hPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLaw(position - 1);
                setScrollSpot(0f);
            }
        });
        bPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLaw(position - 1);
                setScrollSpot(0f);
            }
        });
        hNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLaw(position + 1);
                setScrollSpot(0f);
            }
        });
        bNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLaw(position + 1);
                setScrollSpot(0f);
            }
        });
        title.setText(listLaws.get(position).getTitle());
        // main_text is passed to Utils.getLaw to get the HTML body, which is then rendered with
        // links.
        setTextWithLinks(mainText, Utils.getLaw(this, listLaws.get(position).getMain_text()));
    }

    @Override
    public void onStart() {
        // Size defaults to "18" when unset; a stored value of 0 or less also gives 18, and an
        // empty string leaves the current size.
        String size = PreferenceManager.getDefaultSharedPreferences(this).getString("size", "18");
        String font = PreferenceManager.getDefaultSharedPreferences(this).getString("font", "");

        if (!size.isEmpty()) {
            int s = Integer.parseInt(size);
            if (s > 0) {
                title.setTextSize(s);
                mainText.setTextSize(s);
            } else {
                title.setTextSize(18);
                mainText.setTextSize(18);
            }
        }

        if (!font.isEmpty()) {
            // The font preference holds a resource name, looked up among this package's font
            // resources; only the body text gets the typeface.
            Typeface typeface = ResourcesCompat.getFont(this, getResources().getIdentifier(font, "font", getPackageName()));
            mainText.setTypeface(typeface);
        }
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("Save", "pos=" + getScrollSpot());
        // One float is stored, so the restore targets the same text rather than the same pixel
        // offset.
        outState.putFloat("scroll", getScrollSpot());
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        Log.e("Restore", "pos=" + inState.getFloat("scroll", 0f));
        setScrollSpot(inState.getFloat("scroll", 0f));
    }

    private void setTextWithLinks(final TextView textView, final String htmlText) {
        Spanned data = Utils.fromHtml(htmlText);
        Utils.setTextWithLinks(textView, data);
    }

    // Encodes the scroll position as a character offset plus a fraction of a line height
    private float getScrollSpot() {
        int scrollY = scroll.getScrollY();
        Layout layout = mainText.getLayout();
        int topPadding = -layout.getTopPadding();
        if (scrollY <= topPadding) {
            return ((float) (topPadding - scrollY)) / mainText.getLineHeight();
        } else {
            int line = layout.getLineForVertical(scrollY - 1) + 1;
            return layout.getLineStart(line)
                    + ((float) (layout.getLineTop(line) - scrollY)) / mainText.getLineHeight();
        }
    }

    private void setScrollSpot(final float spot) {
        // The layout exists only after measuring, so the restore runs once, in the next global
        // layout callback.
        mainText.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mainText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int charOffset = (int) spot;
                        int lineOffset =
                                (int) ((spot - charOffset) * mainText.getLineHeight());
                        Layout layout = mainText.getLayout();
                        int lineNum = layout.getLineForOffset(charOffset);
                        int y = lineNum == 0 ? -layout.getTopPadding() : layout.getLineTop(lineNum);
                        scroll.scrollTo(0, y - lineOffset);
                    }
                });
    }
}
