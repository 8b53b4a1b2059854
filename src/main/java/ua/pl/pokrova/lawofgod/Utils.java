package ua.pl.pokrova.lawofgod;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class Utils {

    /**
     * The lessons in order: titles from the string-array "titles", texts in assets/laws/N.html
     * (N counting from 1); each lesson's number is its index in this list.
     */
    public static List<LawData> getAllLaws(Context context) {
        String[] titles = context.getResources().getStringArray(R.array.titles);
        List<LawData> laws = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            laws.add(new LawData(i, titles[i], "laws/" + (i + 1) + ".html"));
        }
        return laws;
    }

    /** The HTML text of the asset file that a lesson's getMain_text names. */
    public static String getLaw(Context context, String main_text) {
        try (InputStream in = context.getAssets().open(main_text)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new IllegalStateException("No lesson text " + main_text, e);
        }
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static void setTextWithLinks(TextView textView, Spanned text) {
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
