package ua.pl.pokrova.lawofgod;

/**
 * One lesson: its number (its index in Utils.getAllLaws), its title and the asset file of its
 * HTML text.
 */
public class LawData {
    private final int number;
    private final String title;
    private final String main_text;

    LawData(int number, String title, String main_text) {
        this.number = number;
        this.title = title;
        this.main_text = main_text;
    }

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getMain_text() {
        return main_text;
    }
}
