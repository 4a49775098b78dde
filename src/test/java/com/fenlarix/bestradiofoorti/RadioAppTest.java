/*
 * Checks the app end to end under Robolectric against RadioServer: lists loaded from the network,
 * playback through RadiophonyService, favourites, search and the web pages. Robolectric records
 * services as started or stopped without running them, so tap plays the system's part, creating
 * and destroying RadiophonyService from those records. ShadowMediaPlayer takes the place of the
 * media player, and setUp makes it report every source it receives into prepared. Tests reach
 * fragments through page and rows through row and labels, and wait on background work with
 * AppStart.waitFor.
 */
package com.fenlarix.bestradiofoorti;

import static com.fenlarix.bestradiofoorti.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.example.db.DatabaseHandler;
import com.example.item.RadioItem;
import com.example.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import radioserver.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class RadioAppTest {

    /**
     * ShadowApplication queues every activity and service start or stop; each getNext call removes
     * one entry and returns it, or returns null when the queue is empty.
     */
    private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Filled by the media-info provider in setUp, in the order the player received sources, so a
     * test can tell which stream URLs reached the player and how many.
     */
    private final List<DataSource> prepared = new ArrayList<>();
    /**
     * The service tap started last, or null when none is running; tearDown and the next tap rely
     * on it being current.
     */
    private ServiceController<RadiophonyService> service;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        RadioServer.start();
        // Every source is reported as a 3600000 ms (one-hour) stream with a preparation delay of
        // 0, so prepare completes without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            prepared.add(source);
            return new ShadowMediaPlayer.MediaInfo(3600000, 0);
        });
    }

    @After
    public void tearDown() {
        // Destroys a service still running at the end so it does not carry over into the next
        // test.
        if (service != null) {
            service.destroy();
        }
    }

    private MainActivity main() throws Exception {
        // controller is kept so a test can pause and resume the activity later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = this.<RadioList>page(main, 0).lsv_allradio;
        // Returns only after page 0 has rows, so every test that starts here begins with the
        // latest list loaded.
        waitFor(() -> list.getChildCount() > 0);
        return main;
    }

    @SuppressWarnings("unchecked")
    private <T> T page(MainActivity main, int position) {
        // false switches pages without a scroll animation. The two short steps of waitFor, whose
        // condition never holds, only give the looper time to attach the page.
        main.viewPager.setCurrentItem(position, false);
        waitFor(() -> false, 2);
        // The unchecked cast means that asking for the wrong T fails with ClassCastException where
        // the result is assigned.
        return (T) main.viewPager.getAdapter().instantiateItem(main.viewPager, position);
    }

    private static View row(ListView list, String name) {
        // Only rows currently laid out as children are searched, so the station must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label(row).equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.row_label)).getText().toString();
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is built, on screen or not, so the result follows the adapter's
            // current filtered contents.
            labels.add(label(list.getAdapter().getView(i, null, list)));
        }
        return labels;
    }

    /** A tap on a station's row, then the host's part: the service stopped and started. */
    private void tap(ListView list, String name) {
        View row = row(list, name);
        int position = list.getPositionForView(row);
        // The row's position also serves as the item id.
        list.performItemClick(row, position, position);
        // A stop is handled before a start, so a switch, which stops and then starts, ends with
        // only the new service running.
        if (host.getNextStoppedService() != null) {
            service.destroy();
            service = null;
        }
        Intent start = host.getNextStartedService();
        if (start != null) {
            // The service is created from the recorded intent and given one start command, with
            // flags 0 and start id 1, as the system would do after startService.
            service = Robolectric.buildService(RadiophonyService.class, start).create().startCommand(0, 1);
        }
    }

    private static AlertDialog longPress(ListView list, String name) {
        // The options a long press opens appear as an AlertDialog, read back as the latest one
        // shown.
        list.showContextMenuForChild(row(list, name));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        // Searches depth-first and returns the first SearchView found, or null when the tree has
        // none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void splashOpensMainWithFiveTabsKeptInStepWithThePager() throws Exception {
        // setupActivity runs the splash through resume, but the splash starts MainActivity later,
        // so the next lines wait for that start.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertFalse(splash.getSupportActionBar().isShowing());
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = host.getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertEquals(5, main.getSupportActionBar().getTabCount());
        assertEquals(5, main.viewPager.getAdapter().getCount());
        // Both directions are checked: selecting tab 3 moves the pager to page 3, and moving the
        // pager to page 1 selects tab 1.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(3));
        assertEquals(3, main.viewPager.getCurrentItem());
        main.viewPager.setCurrentItem(1);
        assertEquals(1, main.getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void latestStationsListNewestFirstWithThumbnails() throws Exception {
        RadioList latest = page(main(), 0);
        // The newest station comes first, all seven stations from the server are listed, and the
        // spinner is hidden once parsing ends.
        assertEquals("Dance Floor", labels(latest.lsv_allradio).get(0));
        assertEquals(7, latest.lsv_allradio.getCount());
        assertEquals(View.INVISIBLE, latest.pbar.getVisibility());
        ImageView logo = (ImageView) row(latest.lsv_allradio, "Dance Floor").findViewById(R.id.row_logo);
        // The thumbnail arrives from ImageLoader's worker threads, so the check waits for it
        // rather than asserting at once.
        assertTrue(waitFor(() -> logo.getDrawable() != null));
    }

    @Test
    public void noNetworkGivesToastAndDialog() {
        // With no active network info, isNetworkAvailable returns false and the offline branch
        // runs.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("No Network Connection!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("Internet Connection Error",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void failedDownloadGivesNoDataToast() throws Exception {
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        // The port was free and is now closed, so nothing answers on it. Naming it as
        // http.proxyPort makes downloads through that proxy fail, getJSONString returns null, and
        // the no-data toast follows.
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> "No data found from web!!!".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void plainStreamPlaysWithBarNotificationAndMarkerAndSecondTapStops() throws Exception {
        MainActivity main = main();
        ListView list = this.<RadioList>page(main, 0).lsv_allradio;
        tap(list, "Top Forty");
        // The loading dialog is checked right after the tap, before waiting for playback.
        assertEquals("Loading Top Forty...",
                ((ShadowProgressDialog) Shadow.extract(ShadowDialog.getLatestDialog())).getMessage().toString());
        assertTrue(waitFor(() -> RadiophonyService.getInstance().isPlaying()));
        assertEquals(View.VISIBLE, main.txtPlaying.getVisibility());
        assertEquals("Top Forty", main.txtPlaying.getText().toString());
        // The service runs in the foreground; its notification names the station and opens
        // MainActivity when tapped.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Top Forty", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // A freshly fetched page 0 builds its rows anew, so the play marker reflects the station
        // now playing: row 3, the playing station's row, shows it, and row 0 does not.
        ListView fresh = this.<RadioList>page(main, 0).lsv_allradio;
        assertEquals(View.VISIBLE, fresh.getAdapter().getView(3, null, fresh).findViewById(R.id.row_play).getVisibility());
        assertEquals(View.GONE, fresh.getAdapter().getView(0, null, fresh).findViewById(R.id.row_play).getVisibility());

        // A second tap on the playing station stops it rather than restarting it.
        tap(list, "Top Forty");
        assertFalse(RadiophonyService.getInstance().isPlaying());
        assertEquals(View.GONE, main.txtPlaying.getVisibility());
    }

    @Test
    public void playlistAndAacStreamsPlayAndAnotherTapSwitches() throws Exception {
        MainActivity main = main();
        ListView list = this.<RadioList>page(main, 0).lsv_allradio;
        tap(list, "Smooth Jazz");
        assertTrue(waitFor(() -> RadiophonyService.getInstance().isPlaying()));
        // The first and so far only source the player received for Smooth Jazz is this stream URL.
        assertEquals(DataSource.toDataSource("http://app.radio-station.example/radioapp/stream/smoothjazz"),
                prepared.get(0));

        tap(list, "World News");
        assertTrue(waitFor(() -> RadiophonyService.getInstance().isPlaying()));
        assertEquals("World News", main.txtPlaying.getText().toString());
        // Switching to World News reached playback without the player being given another source,
        // so prepared still holds one entry.
        assertEquals(1, prepared.size());
        tap(list, "World News");
        // After the stop, no Wi-Fi lock is left held.
        assertEquals(0, shadowOf(main.getSystemService(WifiManager.class)).getActiveLockCount());
    }

    @Test
    public void streamThatFailsGivesNetworkToast() throws Exception {
        // Registering an IOException for this source makes the player fail when it is given this
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(
                "http://app.radio-station.example/radioapp/stream/dancefloor"), new java.io.IOException());
        MainActivity main = main();
        tap(this.<RadioList>page(main, 0).lsv_allradio, "Dance Floor");
        // The failure arrives asynchronously, so the check waits for the toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.exception_network), ShadowToast.getTextOfLatestToast());
        assertFalse(RadiophonyService.getInstance().isPlaying());
    }

    @Test
    public void categoryOpensItsStationsWhichPlayWithTheirOwnBar() throws Exception {
        CategoryFragment categories = page(main(), 1);
        ListView list = categories.lsv_allcategory;
        // The server offers three categories.
        waitFor(() -> list.getChildCount() == 3);
        // Category rows use the same row layout as stations, but their play marker stays
        // invisible.
        assertEquals(View.INVISIBLE, row(list, "Pop").findViewById(R.id.row_play).getVisibility());
        View jazz = row(list, "Jazz");
        list.performItemClick(jazz, list.getPositionForView(jazz), 0);

        // The activity is built from the intent the click started; it reads its category from the
        // Constant statics the click set.
        RadioCatItem item = Robolectric.buildActivity(RadioCatItem.class, host.getNextStartedActivity()).setup().get();
        assertEquals("Jazz", item.getTitle().toString());
        waitFor(() -> item.lsv_cat.getChildCount() > 0);
        assertEquals(List.of("Smooth Jazz", "Blue Note"), labels(item.lsv_cat));
        tap(item.lsv_cat, "Blue Note");
        assertTrue(waitFor(() -> RadiophonyService.getInstance().isPlaying()));
        // RadioCatItem has its own bar, separate from MainActivity's.
        assertEquals("Blue Note", item.txtPlaying.getText().toString());
        assertEquals(View.VISIBLE, item.txtPlaying.getVisibility());
    }

    @Test
    public void favouritesAddedFromLatestAreListedPlayedAndRemoved() throws Exception {
        MainActivity main = main();
        ListView latest = this.<RadioList>page(main, 0).lsv_allradio;
        // A long press on a station that is not yet a favourite offers set-favorite as the first
        // option. Clicking it adds the station, after which the same menu offers unset instead.
        AlertDialog menu = longPress(latest, "Dance Floor");
        assertEquals(main.getString(R.string.option_set_favorite), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        menu = longPress(latest, "Dance Floor");
        assertEquals(main.getString(R.string.option_unset_favorite), menu.getListView().getAdapter().getItem(0).toString());
        menu.dismiss();

        Favorite favorite = page(main, 2);
        waitFor(() -> favorite.list_fav.getChildCount() > 0);
        assertEquals(List.of("Dance Floor"), labels(favorite.list_fav));
        // txt_no is hidden while favourites are listed and shown when the list is empty, whether
        // because a search matched nothing or because the favourite was removed.
        assertEquals(View.INVISIBLE, favorite.txt_no.getVisibility());
        SearchView search = searchView(main.getWindow().getDecorView());
        // The search box is shared across tabs, so the query filters the favourites list too.
        search.setQuery("jazz", false);
        assertEquals(View.VISIBLE, favorite.txt_no.getVisibility());
        search.setQuery("", false);
        waitFor(() -> favorite.list_fav.getChildCount() > 0);
        tap(favorite.list_fav, "Dance Floor");
        assertTrue(waitFor(() -> RadiophonyService.getInstance().isPlaying()));
        assertEquals("Dance Floor", RadiophonyService.getInstance().getPlayingRadioStation().getRadioName());
        // Clicking the first option of a favourite's menu removes it from the list at once.
        shadowOf(longPress(favorite.list_fav, "Dance Floor")).clickOnItem(0);
        assertEquals(0, favorite.list_fav.getCount());
        assertEquals(View.VISIBLE, favorite.txt_no.getVisibility());
        // Typing a query and then clearing it rebuilds the list from the fragment's full list,
        // which must no longer hold the removed station.
        search.setQuery("d", false);
        search.setQuery("", false);
        assertEquals(0, favorite.list_fav.getCount());
        // A row written straight into the table shows up only after pause and resume reload the
        // favourites, checked again through a search and its clearing.
        new DatabaseHandler(main).AddtoFavorite(new RadioItem("2", "City Talk", "url", "image"));
        controller.pause().resume();
        search.setQuery("c", false);
        search.setQuery("", false);
        assertEquals(List.of("City Talk"), labels(favorite.list_fav));
    }

    @Test
    public void searchFiltersEachListByNameAndEmptyRestores() throws Exception {
        MainActivity main = main();
        ListView latest = this.<RadioList>page(main, 0).lsv_allradio;
        SearchView search = searchView(main.getWindow().getDecorView());
        // Matching on names ignores case: "JAZ" keeps Smooth Jazz, "nEw" keeps News, and "top"
        // keeps Top Forty.
        search.setQuery("JAZ", false);
        assertEquals(List.of("Smooth Jazz"), labels(latest));
        // An empty query restores all seven stations.
        search.setQuery("", false);
        assertEquals(7, latest.getCount());

        CategoryFragment categories = page(main, 1);
        waitFor(() -> categories.lsv_allcategory.getCount() == 3);
        searchView(main.getWindow().getDecorView()).setQuery("nEw", false);
        assertEquals(List.of("News"), labels(categories.lsv_allcategory));

        // RadioCatItem reads its category from this static, so it can be built without an intent;
        // category 1 has three stations.
        Constant.CATEGORY_ID = 1;
        RadioCatItem item = Robolectric.buildActivity(RadioCatItem.class).setup().get();
        waitFor(() -> item.lsv_cat.getCount() == 3);
        searchView(item.getWindow().getDecorView()).setQuery("top", false);
        assertEquals(List.of("Top Forty"), labels(item.lsv_cat));
    }

    @Test
    public void twitterTabAndFacebookActivityLoadTheirPages() throws Exception {
        MainActivity main = main();
        page(main, 4);
        // Page 4 is the Twitter tab, which loads the mobile page for twitter_id into its static
        // webview.
        assertEquals("https://mobile.twitter.com/" + main.getString(R.string.twitter_id),
                shadowOf(TwitterActivity.webview).getLastLoadedUrl());
        // Progress reaching 100 hides the loading bar.
        shadowOf(TwitterActivity.webview).getWebChromeClient().onProgressChanged(TwitterActivity.webview, 100);
        assertEquals(View.GONE, TwitterActivity.bar.getVisibility());
        // A load error is shown as a toast of its description.
        shadowOf(TwitterActivity.webview).getWebViewClient().onReceivedError(TwitterActivity.webview, -2, "offline", "");
        assertEquals("offline", ShadowToast.getTextOfLatestToast());

        // FacebookActivity does the same for the mobile Facebook page of facebook_id.
        Robolectric.setupActivity(FacebookActivity.class);
        assertEquals("https://m.facebook.com/" + main.getString(R.string.facebook_id),
                shadowOf(FacebookActivity.webview).getLastLoadedUrl());
    }
}
