/*
 * Exercises the database layer against Robolectric's SQLite. One test lists the tables that
 * DatabaseHelper creates. The other writes two language rows through ExhibitMultiLangDAO, copies
 * the English row into the plain exhibit table with ExhibitDAO, and deletes it again.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void databaseHelperCreatesEveryTable() {
        DatabaseHelper helper = new DatabaseHelper(context);
        Set<String> tables = new HashSet<>();
        // Try-with-resources closes the cursor, and the finally block then closes the helper even
        // if the query fails.
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        } finally {
            helper.close();
        }
        // These two tables are created by Android and SQLite themselves, not by the helper.
        // Removing them leaves only the app's own tables, which must number 30.
        tables.remove("android_metadata");
        tables.remove("sqlite_sequence");
        assertEquals(30, tables.size());
        assertTrue(tables.contains("exhibit_multi_lang"));
        assertTrue(tables.contains("voice_command"));
    }

    @Test
    public void multiLangExhibitByLanguageThenMasterRowByCodeAndDelete() {
        assertTrue(ExhibitMultiLangDAO.insertOrUpdate(context, exhibit("E1", "ja", "作品")));
        // Same code, different language: both inserts succeed and are stored as separate rows.
        assertTrue(ExhibitMultiLangDAO.insertOrUpdate(context, exhibit("E1", "en", "Work")));

        List<ExhibitMultiLangTable> english = ExhibitMultiLangDAO.selectByLang(context, "en");
        // selectByLang filters on the language code, so only the English row of E1 comes back.
        assertEquals(1, english.size());
        assertEquals("Work", english.get(0).getName());

        // The download stores the selected language's row as the master row.
        assertTrue(ExhibitDAO.insertOrUpdate(context, english.get(0).getExhibitTable()));
        ExhibitTable master = ExhibitDAO.selectByCode(context, "E1");
        assertEquals("Work", master.getName());
        // The movie type set on the language row survives the conversion into the master row.
        assertEquals("youtube", master.getMovie_type());

        assertTrue(ExhibitDAO.delete(context, "E1"));
        // selectByCode yields null once no row has the code.
        assertNull(ExhibitDAO.selectByCode(context, "E1"));
    }

    private static ExhibitMultiLangTable exhibit(String code, String lang, String name) {
        ExhibitMultiLangTable row = new ExhibitMultiLangTable();
        row.setCode(code);
        row.setMulti_lang_code(lang);
        row.setName(name);
        row.setSort_no(1);
        row.setMovie_url("https://movie.example/" + code);
        row.setMovie_type("youtube");
        return row;
    }
}
