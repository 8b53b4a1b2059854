/*
 * Shows the preference screen inflated from R.xml.preferences as the whole content of the
 * activity, with no layout file of its own. The only code beyond that inflation limits the
 * keyboard of the size field, because the number typed there is later read as an int.
 */
package ua.pl.pokrova.lawofgod.Setting;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import ua.pl.pokrova.lawofgod.R;

/**
 * Stores mode_night, size and font in the default shared preferences, where MainActivity and
 * DetailsActivity read them.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing into android.R.id.content makes the fragment fill the window's content view,
        // and job7 in AppTest finds the fragment again by that id.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            // DetailsActivity parses the size with Integer.parseInt.
            EditTextPreference size = findPreference("size");
            // preferences.xml must hold an EditTextPreference keyed "size", or findPreference
            // returns null and this call throws.
            size.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    // A numeric keyboard with the signed flag accepts digits and a leading minus
                    // sign, though the field can still be left empty.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                }
            });
        }
    }
}
