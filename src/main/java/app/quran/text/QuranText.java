/*
 * Loads three JSON assets of verse text (a Tajik translation, the Arabic text and an English
 * transliteration) into Gson arrays indexed by chapter, and returns each chapter as a String
 * array. The constructor fills the hard-coded name tables, then parses each asset's top-level
 * "data" array. The Tajik asset is read first because the per-chapter counts are built by calling
 * the Tajik getter on it. The three getters share one rule: for every index except 0 and 8, a
 * fixed opening line goes at position 0 and the stored entries shift up by one, so the three
 * arrays of a chapter line up position by position. An asset that fails to open leaves its field
 * null, and later calls that use that field throw.
 */
package app.quran.text;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;

public class QuranText {

    /**
     * The outer array is indexed by chapter from 0, and each element is an array of verse strings;
     * it stays null if its asset could not be read.
     */
    public JsonArray arabicText;  // Матни аслии Қуръони Карим ба арабӣ.

    /**
     * This array is also the source of verseCounts, through getTajikVerses.
     */
    public JsonArray tajikTranslations;  // Тарҷумаҳо ба тоҷикӣ.

    public JsonArray transliterations; // Транслитератсия ба англисӣ.

    /**
     * Plain lookup tables filled in the constructor and meant to share the chapter index of the
     * JSON arrays; no method here reads them.
     */
    public String[] surahNamesArabic, surahNamesTajik, surahMeaningsTajik;

    /**
     * Holds one entry per index 0 to 113, each equal to the length getTajikVerses returned, so it
     * counts the prepended line where that applies; the raw values are only corrected through
     * getVerseCount.
     */
    public int[] verseCounts;

    /**
     * Copies the chapter's stored strings into a new array. For example, 7 stored entries at index
     * 1 give an array of length 8, with stored entry 0 at position 1; at index 0 or 8 the length
     * stays 7. An out-of-range index throws from the Gson get, and a non-string element throws
     * from getAsString.
     */
    public String[] getArabicVerses(int surahIndex)
    {
        JsonArray aa = arabicText.get(surahIndex).getAsJsonArray();
        String[] verses;

        // Ба ҷуз Фотиҳа (0) ва Тавба (8), дар аввал бисмиллоҳ илова мешавад.
        if (surahIndex > 0 && surahIndex != 8) {
            verses = new String[(aa.size() + 1)];
            verses[0] = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645";
            // Walks the output positions 1 to size, so output position i holds stored entry i - 1.
            for (int i = 1; i < aa.size() + 1; i++) {
                verses[i] = aa.get(i - 1).getAsString();
            }
        } else {
            verses = new String[aa.size()];
            for (int i = 0; i < aa.size(); i++) {
                verses[i] = aa.get(i).getAsString();
            }
        }
        return verses;
    }

    /**
     * Has the same shape as getArabicVerses, over the Tajik data. The constructor calls it for
     * every index to build verseCounts, so its length rule defines the stored counts.
     */
    public String[] getTajikVerses(int surahIndex)
    {
        JsonArray aa = tajikTranslations.get(surahIndex).getAsJsonArray();
        String[] verses;

        if (surahIndex > 0 && surahIndex != 8) {
            verses = new String[(aa.size() + 1)];
            // This is the Tajik counterpart of the fixed line placed at position 0 in the other
            // two getters.
            verses[0] = "Ба номи Худованди бахшояндаи меҳрубон!";
            for (int i = 1; i < aa.size() + 1; i++) {
                verses[i] = aa.get(i - 1).getAsString();
            }
        } else {
            verses = new String[aa.size()];
            for (int i = 0; i < aa.size(); i++) {
                verses[i] = aa.get(i).getAsString();
            }
        }
        return verses;
    }

    /**
     * The counts come from the Tajik arrays, which include the prepended line for most indices.
     * One is subtracted for every index that has it, so 8 stored entries give 7. Indices 0 and 8
     * return their count unchanged. Throws if the Tajik file failed to load, because the counts then stay null.
     */
    public int getVerseCount(int surahIndex) {
        return (surahIndex > 0 && surahIndex != 8 ? (verseCounts[surahIndex] - 1) : verseCounts[surahIndex]);
    }

    /**
     * Has the same shape again, over the transliteration data, with a Latin-script opening line at
     * position 0 for the same indices.
     */
    public String[] getTransliterations(int surahIndex)
    {
        JsonArray aa = transliterations.get(surahIndex).getAsJsonArray();
        String[] verses;

        if (surahIndex > 0 && surahIndex != 8) {
            verses = new String[(aa.size() + 1)];
            verses[0] = "Bismillaahir Rahmaanir Raheem";
            for (int i = 1; i < aa.size() + 1; i++) {
                verses[i] = aa.get(i - 1).getAsString();
            }
        } else {
            verses = new String[aa.size()];
            for (int i = 0; i < aa.size(); i++) {
                verses[i] = aa.get(i).getAsString();
            }
        }
        return verses;
    }

    /**
     * Needs a Context only to reach the app's assets. The first try block must assign
     * tajikTranslations before its loop calls getTajikVerses. Each block catches only IOException,
     * so a JSON syntax error or a missing "data" key escapes the constructor as an unchecked
     * exception.
     */
    public QuranText(Context context) {

        surahNamesTajik = new String[] {
                "Фотиҳа", "Бақара", "Оли Имрон", "Нисо", "Моида", "Анъом", "Аъроф", "Анфол", "Тавба",
                "Юнус", "Ҳуд", "Юсуф", "Раъд", "Иброҳим", "Ҳиҷр", "Наҳл", "Исро", "Каҳф", "Марям", "Тоҳо",
                "Анбиё", "Ҳаҷҷ", "Мӯъминун", "Нур", "Фурқон", "Шуаро", "Намл", "Қасас", "Анкабут", "Рум",
                "Луқмон", "Саҷда", "Аҳзоб", "Сабаъ", "Фотир", "Ё. Син", "Соффот", "Сод", "Зумар",
                "Ғофир", "Фуссилат", "Шӯро", "Зухруф", "Духон", "Ҷосия", "Аҳқоф", "Муҳаммад",
                "Фатҳ", "Ҳуҷурот", "Қоф", "Зориёт", "Тур", "Наҷм", "Қамар", "Раҳмон", "Воқиъа",
                "Ҳадид", "Муҷодала", "Ҳашр", "Мумтаҳана", "Сафф", "Ҷумуъа", "Мунофиқун", "Тағобун",
                "Талоқ", "Таҳрим", "Мулк", "Қалам", "Ҳоққа", "Маъориҷ", "Нӯҳ", "Ҷинн", "Муззаммил",
                "Муддассир", "Қиёмат", "Инсон", "Мурсалот", "Набаъ", "Нозиъот", "Абаса", "Таквир",
                "Инфитор", "Мутаффифин", "Иншиқоқ", "Буруҷ", "Ториқ", "Аъло", "Ғошия", "Фаҷр",
                "Балад", "Шамс", "Лайл", "Зуҳо", "Иншироҳ", "Тин", "Алақ", "Қадр", "Баййина",
                "Зилзол", "Одиёт", "Қориъа", "Такосур", "Аср", "Ҳумаза", "Фил", "Қурайш", "Моъун",
                "Кавсар", "Кофирун", "Наср", "Лаҳаб", "Ихлос", "Фалақ", "Нос"
        };

        surahMeaningsTajik = new String[] {
                "Кушоиш", "Гов", "Оли Имрон", "Занон", "Хон", "Чаҳорпоён", "Баландиҳо", "Ғаниматҳо", "Тавба",
                "Юнус", "Ҳуд", "Юсуф", "Раъд", "Иброҳим", "Ҳиҷр", "Занбӯри асал", "Бурдан ба шаб", "Ғор",
                "Марям", "Тоҳо", "Пайғамбарон", "Ҳаҷҷ", "Мӯъминон", "Нур", "Ҷудокунандаи ҳаққу ботил",
                "Шоирон", "Мӯрча", "Қиссахонӣ", "Тортанак", "Рум", "Луқмон", "Саҷда", "Гурӯҳҳо", "Сабо",
                "Офаринанда", "Ё. Син", "Сафкашидагон", "Сод", "Гурӯҳҳо", "Омурзанда", "Возеҳ сохта шуд",
                "Машварат", "Ороиш", "Дуд", "Ба зону даромада", "Регистон", "Муҳаммад", "Фатҳ",
                "Ҳуҷраҳо", "Қоф", "Бодҳои парокандакунандаи хок", "Кӯҳи Тур", "Ситора", "Моҳ",
                "Бахшоянда", "Қиёмат", "Оҳан", "Ҷидол кардан", "Ҷамъоварӣ", "Имтиҳоншуда", "Сафф",
                "Ҷумъа", "Мунофиқон", "Зиён", "Талоқ", "Ҳаром кардан", "Подшоҳӣ", "Қалам", "Қиёмат",
                "Мартабаҳо", "Нӯҳ", "Ҷинн", "Ҷома бар худ печида", "Ҷома бар худ печида", "Қиёмат",
                "Инсон", "Бодҳо", "Хабар", "Кашандагони ҷон", "Рӯ турш кард", "Печидан", "Шикофтан",
                "Камкунандагон", "Шикофтан", "Бурҷҳо", "Он чи дар шаб падид меояд", "Бартар",
                "Фурӯпӯшанда", "Субҳ", "Шаҳр", "Офтоб", "Шаб", "Чоштгоҳ", "Кушодан", "Анҷир",
                "Хуни баста", "Андоза кардан", "Ҳуҷҷати равшан", "Заминҷунбӣ", "Аспони даванда",
                "Кӯбанда", "Бисёрталабӣ", "Замон", "Айбкунанда", "Фил", "Қурайш", "Моъун", "Кавсар",
                "Кофирон", "Ёрӣ", "Шӯъла", "Ихлос", "Субҳ", "Мардумон"
        };

        surahNamesArabic = new String[] {
                "سورة الفاتحة", "سورة البقرة", "سورة آل عمران", "سورة النساء", "سورة المائدة",
                "سورة الأنعام", "سورة الأعراف", "سورة الأنفال", "سورة التوبة", "سورة يونس", "سورة هود",
                "سورة يوسف", "سورة الرعد", "سورة ابراهيم", "سورة الحجر", "سورة النحل", "سورة الإسراء",
                "سورة الكهف", "سورة مريم", "سورة طه", "سورة الأنبياء", "سورة الحج", "سورة المؤمنون",
                "سورة النور", "سورة الفرقان", "سورة الشعراء", "سورة النمل", "سورة القصص", "سورة العنكبوت",
                "سورة الروم", "سورة لقمان", "سورة السجدة", "سورة الأحزاب", "سورة سبإ", "سورة فاطر",
                "سورة يس", "سورة الصافات", "سورة ص", "سورة الزمر", "سورة غافر",
                "سورة فصلت", "سورة الشورى", "سورة الزخرف", "سورة الدخان", "سورة الجاثية","سورة الأحقاف",
                "سورة محمد", "سورة الفتح", "سورة الحجرات", "سورة ق", "سورة الذاريات", "سورة الطور",
                "سورة النجم", "سورة القمر", "سورة الرحمن", "سورة الواقعة", "سورة الحديد",
                "سورة المجادلة", "سورة الحشر", "سورة الممتحنة", "سورة الصف", "سورة الجمعة",
                "سورة المنافقون", "سورة التغابن", "سورة الطلاق", "سورة التحريم", "سورة الملك",
                "سورة القلم", "سورة الحاقة", "سورة المعارج", "سورة نوح", "سورة الجن", "سورة المزمل",
                "سورة المدثر", "سورة القيامة", "سورة الانسان", "سورة المرسلات", "سورة النبإ",
                "سورة النازعات", "سورة عبس", "سورة التكوير", "سورة الإنفطار", "سورة المطففين",
                "سورة الإنشقاق", "سورة البروج", "سورة الطارق", "سورة الأعلى", "سورة الغاشية",
                "سورة الفجر", "سورة البلد", "سورة الشمس", "سورة الليل", "سورة الضحى", "سورة الشرح",
                "سورة التين", "سورة العلق", "سورة القدر", "سورة البينة", "سورة الزلزلة", "سورة العاديات",
                "سورة القارعة", "سورة التكاثر", "سورة العصر", "سورة الهمزة", "سورة الفيل", "سورة قريش",
                "سورة الماعون", "سورة الكوثر", "سورة الكافرون", "سورة النصر", "سورة المسد",
                "سورة الإخلاص", "سورة الفلق", "سورة الناس"
        };

        try {
            InputStream is = context.getAssets().open("tajik_translations.json");

            // The buffer is sized from available() and filled by a single read call; the other two
            // blocks repeat the same pattern.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The bytes are decoded as UTF-8 so that the Cyrillic and Arabic characters come
            // through intact.
            String transObject = new String(buffer, "UTF-8");
            // Expects a top-level object whose "data" key holds one array per chapter.
            tajikTranslations = new JsonParser().parse(transObject).getAsJsonObject().get("data").getAsJsonArray();

            // The size is fixed at 114 and filled from index 0 upward. If the data array is
            // shorter, the get inside getTajikVerses throws, and the IOException catch does not
            // handle that.
            verseCounts = new int[114];
            for (int i = 0; i < 114; i++) {
                verseCounts[i] = getTajikVerses(i).length;
            }

        } catch (IOException ex) {
            // On failure only the stack trace is printed. tajikTranslations or verseCounts stays
            // null, so getTajikVerses and getVerseCount throw later.
            ex.printStackTrace();
        }

        try {
            InputStream is = context.getAssets().open("arabic_text.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String arabicObject = new String(buffer, "UTF-8");
            arabicText = new JsonParser().parse(arabicObject).getAsJsonObject().get("data").getAsJsonArray();
        } catch (IOException ex) {
            // On failure arabicText stays null, and getArabicVerses throws when called.
            ex.printStackTrace();
        }

        try {
            InputStream is = context.getAssets().open("transliterations_in_english.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String transliterationsObject = new String(buffer, "UTF-8");
            transliterations = new JsonParser().parse(transliterationsObject).getAsJsonObject().get("data").getAsJsonArray();

        } catch (IOException ex) {
            // Only this block also logs the error under the "JSON_EVENTS" tag; transliterations
            // stays null, so getTransliterations throws when called.
            Log.e("JSON_EVENTS", "Could not get json from " +
                    "English Transliteraions \nError:\n" + ex.toString());
            ex.printStackTrace();
        }
    }
}
