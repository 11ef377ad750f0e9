/*
 * Runs the content download end to end against LocalServer, reached through AppHost, and then
 * inspects what the DAOs and preferences hold. Each test starts from a reset server. MainActivity
 * is finished afterwards, because its static getInstance would otherwise carry the screen into the
 * next test. The tests differ in the preferences set before the app opens and in the edits made
 * through Tenant.edit. The cases are single-language, multi-language, a second download after a
 * language is dropped, no language offered, and a failing image. finishDownload and codes are
 * shared helpers, and file reads the expected bytes from stubs/data/files.
 */
package jp.co.quarenia.musenavi.flow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.AlertActivity;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.SplashActivity;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitMultiLangDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.LocaleDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.RouteDAO;
import jp.co.quarenia.musenavi.entity.ExhibitBaseTable;
import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import stubs.server.LocalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The content download, from the start as a returning visitor: tables, images,
 * encrypted audio, the expiry filter, the languages, and a server error on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * A relative path, resolved against the directory the tests run in; the expected images and
     * audio are compared byte for byte against files here.
     */
    private static final File FILES = new File("stubs/data/files");

    private LocalServer server;
    private Context context;

    @Before
    public void setUp() {
        server = AppHost.server();
        // Without this reset, a failure or offline setting from an earlier test would carry into
        // this one.
        server.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.reset();
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().finish();
        }
    }

    @Test
    public void downloadStoresTablesImagesAndReadableAudioButNotTheExpiredExhibit() throws Exception {
        // openMain runs the whole start, the download included, so the assertions below see what
        // it stored.
        assertTrue(AppHost.openMain() instanceof MainActivity);

        assertTrue(PreferenceUtil.getDownloadedFlg(context));
        assertEquals(2, AuthorDAO.selectAll(context).size());
        assertEquals(1, RouteDAO.selectAll(context).size());
        assertEquals(2, CategoryDAO.selectAll(context).size());
        assertEquals(23, MessageDAO.selectAll(context).size());
        FacilityTable facility = FacilityDAO.selectAll(context).get(0);
        assertTrue(facility.getHeader_image().length > 0);
        assertArrayEquals(file("audio/facility_ja.wav"), facility.getFacility_voice_file(context));

        // Codes are sorted, so database order does not matter; the expired exhibit's code is
        // absent.
        assertEquals(Arrays.asList("E0001", "E0002", "E0003"), codes(ExhibitDAO.selectAll(context)));
        ExhibitTable exhibit = ExhibitDAO.selectByCode(context, "E0001");
        assertEquals("光の庭", exhibit.getName(context));
        assertArrayEquals(file("img/exhibit_E0001.png"), exhibit.getImage(context));
        byte[] audio = file("audio/exhibit_E0001_ja.wav");
        byte[] onDisk = Files.readAllBytes(context.getFileStreamPath(exhibit.getVoice_file_path()).toPath());
        // The file on disk differs from the served audio, yet getVoice_file returns the served
        // bytes. So the audio is transformed when stored and restored when read.
        assertFalse(Arrays.equals(audio, onDisk));
        assertArrayEquals(audio, exhibit.getVoice_file(context));
        assertTrue(ExhibitMultiLangDAO.selectAll(context).isEmpty());
        // Without the multi-language flag, neither the language rows nor the language list are
        // stored.
        assertTrue(LocaleDAO.selectAll(context).isEmpty());
    }

    @Test
    public void multiLanguageDownloadStoresEachLanguageAndALanguageListOnlyWhenThereIsAChoice() throws Exception {
        // Set before the app opens, so the very first download is multi-language.
        PreferenceUtil.setMultiLanguageFlg(context, true);
        Activity main = AppHost.openMain();
        assertTrue(main instanceof MainActivity);

        assertEquals(2, LocaleDAO.selectAll(context).size());
        List<ExhibitMultiLangTable> english = ExhibitMultiLangDAO.selectByLang(context, "en");
        assertEquals(Arrays.asList("E0001", "E0002", "E0003"), codes(english));
        ExhibitMultiLangTable garden = english.stream().filter(e -> e.getCode().equals("E0001")).findFirst().get();
        assertEquals("Garden of Light", garden.getName(context));
        assertArrayEquals(file("audio/exhibit_E0001_en.wav"), garden.getVoice_file(context));
        // Japanese also has a row for each of the three exhibits.
        assertEquals(3, ExhibitMultiLangDAO.selectByLang(context, "ja").size());
        // the exhibits of the chosen language stand in the plain table
        ExhibitTable exhibit = ExhibitDAO.selectByCode(context, "E0001");
        assertEquals("光の庭", exhibit.getName(context));
        assertArrayEquals(file("audio/exhibit_E0001_ja.wav"), exhibit.getVoice_file(context));

        // the tenant drops English; the drawer's collective download keeps no language list
        Tenant.edit("tenant_language", "0002", "not_use_flg", "1");
        main.findViewById(R.id.collective_download).performClick();
        Activity download = AppHost.follow(main);
        assertTrue(download instanceof DownloadActivity);
        // finishDownload returns the screen reached after the download; MainActivity means the
        // download completed.
        assertTrue(finishDownload(download) instanceof MainActivity);
        assertTrue(LocaleDAO.selectAll(context).isEmpty());
        assertTrue(ExhibitMultiLangDAO.selectByLang(context, "en").isEmpty());
        // The English rows are gone while the Japanese ones remain, so the download replaces the
        // language rows rather than adding to the earlier ones.
        assertEquals(3, ExhibitMultiLangDAO.selectByLang(context, "ja").size());
    }

    @Test
    public void multiLanguageDownloadWithNoLanguageOfferedStoresOneLanguage() {
        // Opened first, so the initial download is single-language; the language edits and the
        // flag affect only the collective download below.
        Activity main = AppHost.openMain();
        Tenant.edit("tenant_language", "0001", "not_use_flg", "1");
        Tenant.edit("tenant_language", "0002", "not_use_flg", "1");
        PreferenceUtil.setMultiLanguageFlg(context, true);
        main.findViewById(R.id.collective_download).performClick();

        assertTrue(finishDownload(AppHost.follow(main)) instanceof MainActivity);
        assertEquals(3, ExhibitDAO.selectAll(context).size());
        // With every language switched off, the plain exhibit table is filled and no language rows
        // are kept.
        assertTrue(ExhibitMultiLangDAO.selectAll(context).isEmpty());
    }

    @Test
    public void serverErrorOnAnExhibitImageShowsTheErrorAndLeavesTheDownloadUndone() {
        // These are the preferences of a visitor who registered, chose Japanese, agreed and
        // answered the questionnaire but never downloaded. With them the splash leads to the
        // download screen.
        PreferenceUtil.setRegistUserAccessToken(context, "200020000000001");
        PreferenceUtil.setLanguageId(context, "ja");
        PreferenceUtil.setAgreeFlg(context, true);
        PreferenceUtil.setQuestionnaireFlg(context, true);
        // Only this image request fails; the rest of the download is served normally.
        server.failOn("img/exhibit_E0002.png");
        Activity download = AppHost.launch(SplashActivity.class);
        assertTrue(download instanceof DownloadActivity);

        Activity next = finishDownload(download);

        assertTrue(next instanceof AlertActivity);
        assertTrue(AppHost.texts(next.getWindow().getDecorView()).contains(context.getString(R.string.MSG_004)));
        assertFalse(PreferenceUtil.getDownloadedFlg(context));
        // The download is not marked done, and the main screen never opened.
        assertNull(MainActivity.getInstance());
    }

    /** Presses the download button, confirms, and follows the app until it leaves the screen. */
    private static Activity finishDownload(Activity download) {
        // The button can be disabled at first, so a press made before this await would be lost.
        assertTrue(AppHost.await(() -> download.findViewById(R.id.download_button).isEnabled()));
        download.findViewById(R.id.download_button).performClick();
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity current = download;
        // At most ten follows. If the screen never changes, the download screen itself is returned
        // and the caller's instanceof check fails.
        for (int i = 0; i < 10 && current == download; i++) {
            current = AppHost.follow(current);
        }
        return current;
    }

    private static List<String> codes(List<? extends ExhibitBaseTable> exhibits) {
        List<String> codes = new ArrayList<>();
        for (ExhibitBaseTable exhibit : exhibits) {
            // Any ExhibitBaseTable subclass other than these two would throw a ClassCastException
            // here.
            codes.add(exhibit instanceof ExhibitTable ? ((ExhibitTable) exhibit).getCode() : ((ExhibitMultiLangTable) exhibit).getCode());
        }
        // A null comparator sorts in natural String order.
        codes.sort(null);
        return codes;
    }

    private static byte[] file(String path) throws IOException {
        return Files.readAllBytes(new File(FILES, path).toPath());
    }
}
