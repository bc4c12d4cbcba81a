/*
 * Drives GenresFragment2, the movies screen, inside a bare AppCompatActivity after a real login,
 * on both the phone and the "large" layout. Before each scenario a listener on the app's Volley
 * queue, reached by reflection, records every queued request and tracks the ones not yet finished.
 * Each record is the URL's last path segment plus its form parameters sorted by name, without the
 * session id parameter. Waits combine an empty pending set with what the views show. Helpers find
 * the movie list and details panes, whose container ids differ between tablet and phone, and read
 * titles. Other helpers fake search and pull gestures and read the intent that starts the player.
 */
package tv.evrodor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.videolan.vlc.KTVApplication;
import org.videolan.vlc.VideoPlayerVodActivity;

import tv.evrodor.MwTest;
import tv.evrodor.R;
import tv.evrodor.view.EllipsizeSpan;

/**
 * Movies, movie details and playing, against the middleware stand-in: GenresFragment2 in a
 * plain activity after a real login, driven through its views.
 */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

    private AppCompatActivity activity;
    private GenresFragment2 movies;
    /** Method and form parameters of every request the app queues (after the genres request). */
    private final List<String> sent = new ArrayList<>();
    /** Those of them not yet answered. */
    private final Set<Object> pending = Collections.synchronizedSet(new HashSet<>());

    @Before
    public void openMoviesTab() throws Exception {
        MwTest.logIn("1001", "1234");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        movies = new GenresFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, movies).commitNow();

        // A queued request is added to pending and recorded; a finished one is removed. The
        // listener is added after the fragment is attached, so a request queued before that never
        // enters pending.
        requestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.remove(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.add(request);
                try {
                    Map<String, String> form = new TreeMap<>();
                    // The body is decoded as UTF-8, split into pairs on "&" and on the first "=",
                    // and each value is URL-decoded. Any exception while parsing fails the
                    // scenario.
                    for (String pair : new String(request.getBody(), StandardCharsets.UTF_8).split("&")) {
                        String[] nv = pair.split("=", 2);
                        form.put(nv[0], URLDecoder.decode(nv[1], "UTF-8"));
                    }
                    // The session id parameter is removed so the records do not depend on the
                    // session.
                    form.remove(KTVApplication.getInstance().getSession().getSidName());
                    String url = request.getUrl();
                    // The record has the form "vod_list{nums=40, page=1, type=last}": the endpoint
                    // name plus the TreeMap's string form, keys in order.
                    sent.add(url.substring(url.lastIndexOf('/') + 1) + form);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Six genre rows mean the genres have arrived and the screen can be tapped.
        MwTest.waitFor(() -> genres().getChildCount() == 6);
    }

    /** The application's Volley queue. */
    private static RequestQueue requestQueue() throws Exception {
        // Reads the application's private requestQueue field by reflection.
        Field queue = KTVApplication.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(KTVApplication.getInstance());
    }

    private ListView genres() {
        return (ListView) activity.findViewById(R.id.genres_list);
    }

    private void tapGenre(int position) {
        // Taps a genre row, passing its position as both the position and the id.
        genres().performItemClick(genres().getChildAt(position), position, position);
    }

    private Fragment pane(int id) {
        return movies.getChildFragmentManager().findFragmentById(id);
    }

    private MoviesFragment moviesPane() {
        // On a tablet the movie list has its own container; on a phone it replaces the genres in
        // genres_fragment. Anything else gives null.
        Fragment f = pane(movies.isTablet() ? R.id.movies_fragment : R.id.genres_fragment);
        return f instanceof MoviesFragment ? (MoviesFragment) f : null;
    }

    /** The titles the movie list shows, top to bottom. */
    private List<String> shownMovies() {
        // Only laid-out children are read, so the titles are the rows currently on screen.
        RecyclerView list = (RecyclerView) moviesPane().getView().findViewById(R.id.movies_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.movies_item_name)).getText().toString());
        }
        return titles;
    }

    /**
     * Waits until no request is pending and the list's first titles equal the given ones, in the
     * same order.
     */
    private void waitForMovies(String... first) {
        MwTest.waitFor(() -> pending.isEmpty() && moviesPane() != null && shownMovies().size() >= first.length
                && shownMovies().subList(0, first.length).equals(List.of(first)));
    }

    /**
     * Searches the view tree depth-first for a shown TextView whose text matches exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean shows(int text) {
        return shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    /** Types the query in the search field and presses the keyboard's search key. */
    private void search(View root, String query) {
        // Opens the search view, puts the query in its text field and sends the keyboard search
        // action that submits it.
        root.findViewById(R.id.search_button).performClick();
        TextView field = (TextView) root.findViewById(R.id.search_src_text);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A finger pulling the list down by 400 px. */
    private void pull(View layout) {
        // Presses at y=10, moves 40 px at a time down to y=400, and lifts there. The layout must
        // then be refreshing.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
        // The spinner's move ends in the view's onAnimationEnd, which tells the app's listener; Robolectric
        // runs the move but calls no onAnimationEnd of the view, so it is called here.
        MwTest.waitFor(() -> true);
        try {
            // onAnimationEnd is protected on View, so it is reached by reflection. It is called on
            // every ImageView child, which includes the refresh spinner.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
                if (((ViewGroup) layout).getChildAt(i) instanceof ImageView) {
                    end.invoke(((ViewGroup) layout).getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void openMovie(int row) {
        RecyclerView list = (RecyclerView) moviesPane().getView().findViewById(R.id.movies_list);
        list.getChildAt(row).findViewById(R.id.container).performClick();
        // Waits until the details pane holds MovieInfoFragment.
        MwTest.waitFor(() -> info() != null);
    }

    private MovieInfoFragment info() {
        // On a tablet the details have their own container; on a phone they replace the list in
        // genres_fragment.
        Fragment f = pane(movies.isTablet() ? R.id.movie_info_fragment : R.id.genres_fragment);
        return f instanceof MovieInfoFragment ? (MovieInfoFragment) f : null;
    }

    private Bundle startedPlayer() {
        // getNextStartedActivity consumes the intent, so each started player can be read only
        // once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerVodActivity.class.getName(), started.getComponent().getClassName());
        return started.getBundleExtra("channel");
    }

    /**
     * Gives 0 until the poster is a loaded bitmap, so a wait can poll for the loaded image's width
     * of 48.
     */
    private static int posterWidth(View poster) {
        Drawable d = ((ImageView) poster).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    @Test
    public void moviesTabShowsGenresMoviesTogglesSearchAndRefresh() {
        assertEquals("All", ((TextView) genres().getChildAt(0).findViewById(R.id.genres_item_text)).getText().toString());
        assertEquals("Drama", ((TextView) genres().getChildAt(2).findViewById(R.id.genres_item_text)).getText().toString());

        tapGenre(2);
        waitForMovies("Midnight Affair", "Long Road", "Cold Harbour");
        View screen = moviesPane().getView();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.movies_list);
        // Waits for the first row's poster to finish loading.
        MwTest.waitFor(() -> posterWidth(list.getChildAt(0).findViewById(R.id.movies_item_poster)) == 48);

        // The popular toggle reorders the same three films and swaps the selected toggle.
        screen.findViewById(R.id.toggle_popular).performClick();
        waitForMovies("Long Road", "Cold Harbour", "Midnight Affair");
        assertTrue(screen.findViewById(R.id.toggle_popular).isSelected());
        assertFalse(screen.findViewById(R.id.toggle_new).isSelected());

        search(screen, "road");
        // While searching, the ordering toggles are hidden but keep their space.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.toggle_new).getVisibility());
        MwTest.waitFor(() -> pending.isEmpty() && shownMovies().equals(List.of("Long Road")));
        search(screen, "no such film");
        // A search with no results empties the list and shows the no_vod text.
        MwTest.waitFor(() -> pending.isEmpty() && shownMovies().isEmpty() && shows(R.string.no_vod));
        screen.findViewById(R.id.search_close_btn).performClick(); // clears the text
        screen.findViewById(R.id.search_close_btn).performClick(); // closes the search
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toggle_new).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toggle_popular).getVisibility());

        // A pull reloads the list in its earlier order, and the refresh indicator then stops.
        pull(screen.findViewById(R.id.swipe_refresh_layout));
        waitForMovies("Midnight Affair", "Long Road", "Cold Harbour");
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    /**
     * The "large" qualifier selects the tablet layout. There the toggles and search sit in
     * GenresFragment2's own view, the movie list's toolbar is gone, and the genres stay shown.
     */
    @Test
    @Config(qualifiers = "large")
    public void tabletKeepsTogglesAndSearchBesideTheLists() {
        View bar = movies.getView();
        assertTrue(bar.findViewById(R.id.toggle_new).isSelected());
        tapGenre(0);
        waitForMovies("Office Party", "Little Fox", "Summer Holiday");
        assertTrue(genres().isShown());
        assertEquals(View.GONE, moviesPane().getView().findViewById(R.id.movies_toolbar).getVisibility());

        bar.findViewById(R.id.toggle_popular).performClick();
        // Popular order across all genres.
        waitForMovies("Long Road", "Cold Harbour", "Little Fox");
        assertFalse(bar.findViewById(R.id.toggle_new).isSelected());

        search(bar, "fox");
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.toggle_popular).getVisibility());
        MwTest.waitFor(() -> pending.isEmpty() && shownMovies().equals(List.of("Little Fox")));

        openMovie(0);
        // The movie list stays shown beside the details.
        assertTrue(moviesPane().getView().isShown());
        assertEquals("Little Fox", info().title.getText().toString());
    }

    /** Turned while the first genres request is on its way: the new screen still gets the genres. */
    @Test
    public void genresComeWhenTurnedWhileTheyLoad() throws Exception {
        // Stopping the queue holds the genres request while the screen is recreated. After the
        // restart, the new screen still lists six genres.
        RequestQueue queue = requestQueue();
        queue.stop(); // holds the request until the screen has turned
        ActivityController<AppCompatActivity> turned = Robolectric.buildActivity(AppCompatActivity.class).setup();
        turned.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GenresFragment2()).commitNow();
        turned.recreate();
        queue.start();
        MwTest.waitFor(() -> ((ListView) turned.get().findViewById(R.id.genres_list)).getChildCount() == 6);
    }

    @Test
    public void movieDetailsPlayTheChosenFile() {
        tapGenre(0);
        waitForMovies("Office Party", "Little Fox");
        openMovie(1);
        View details = info().getView();
        assertEquals("Little Fox", ((TextView) details.findViewById(R.id.movie_info_title)).getText().toString());
        assertEquals("2018", ((TextView) details.findViewById(R.id.year)).getText().toString());
        assertEquals("N. Wolf", ((TextView) details.findViewById(R.id.director)).getText().toString());
        TextView description = (TextView) details.findViewById(R.id.movie_info_description);
        // Waits until the description has been styled and the poster has loaded.
        MwTest.waitFor(() -> description.getText() instanceof Spanned && posterWidth(details.findViewById(R.id.poster)) == 48);
        assertEquals("A fox cub looks for a new home in the forest.", description.getText().toString());
        // The description carries one EllipsizeSpan.
        assertEquals(1, ((Spanned) description.getText()).getSpans(0, description.length(), EllipsizeSpan.class).length);
        ViewGroup files = (ViewGroup) details.findViewById(R.id.series);
        assertEquals(2, files.getChildCount());
        assertEquals("Little Fox (French)", ((TextView) files.getChildAt(1).findViewById(R.id.serie_type_name)).getText().toString());

        files.getChildAt(1).performClick();
        // peekNextStartedActivity leaves the intent in place so startedPlayer can still take it.
        MwTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bundle channel = startedPlayer();
        // The second file plays vod/402 from the server's base URL, and its ad path is ad/402.
        assertEquals(MwTest.server().getBaseUrl().replace("api", "vod/402"), channel.getString("path"));
        assertEquals(MwTest.server().getBaseUrl().replace("api", "ad/402"), channel.getString("adPath"));
        assertEquals("Little Fox", channel.getString("info"));

        // another player chosen in the settings: the URL goes to an outside app, if there is one
        KTVApplication.getAppPreferences().edit().putInt("playerChosen", 1).commit();
        files.getChildAt(0).performClick();
        MwTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(MwTest.server().getBaseUrl().replace("api", "vod/401"), outside.getDataString());
        assertEquals("video/*", outside.getType());
        // Robolectric now requires a started intent to resolve to an activity. None is registered,
        // so the next tap shows no_player instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        files.getChildAt(0).performClick();
        MwTest.waitFor(() -> shows(R.string.no_player));
    }

    @Test
    public void protectedFilmPlaysOnlyWithTheStoredCode() {
        tapGenre(2);
        waitForMovies("Midnight Affair");
        openMovie(0);
        ((ViewGroup) info().getView().findViewById(R.id.series)).getChildAt(0).performClick();
        MwTest.waitFor(() -> shows(R.string.password_required));
        assertNull(shadowOf(activity).getNextStartedActivity());

        KTVApplication.getAppPreferences().edit().putString("protectedPass", "0000").commit();
        // Back to the list, then the film is reopened with protectedPass stored.
        movies.getChildFragmentManager().popBackStackImmediate(); // back, as FragmentTabsPager does it
        waitForMovies("Midnight Affair");
        openMovie(0);
        // Keeps only the details requests. The first went out with an empty protect_code and the
        // second with the stored one.
        sent.removeIf(request -> !request.startsWith("vod_info"));
        assertEquals(List.of("vod_info{id=6, protect_code=}", "vod_info{id=6, protect_code=0000}"), sent);
        ((ViewGroup) info().getView().findViewById(R.id.series)).getChildAt(0).performClick();
        MwTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // With the code accepted, the film's file vod/601 plays.
        assertEquals(MwTest.server().getBaseUrl().replace("api", "vod/601"), startedPlayer().getString("path"));
    }

    @Test
    public void listRequestsCarryGenreTypePageAndQuery() {
        tapGenre(0);
        waitForMovies("Office Party");
        // the 8 films fit the screen, so the end is in reach at once and the next page is asked for
        assertEquals(List.of("vod_list{nums=40, page=1, type=last}", "vod_list{nums=40, page=2, type=last}"), sent);

        // Back to the genres. The records are cleared so only the genre 2 requests are compared.
        movies.getChildFragmentManager().popBackStackImmediate();
        MwTest.waitFor(() -> genres().getChildCount() == 6);
        sent.clear();
        tapGenre(2);
        waitForMovies("Midnight Affair");
        View screen = moviesPane().getView();
        search(screen, "road");
        waitForMovies("Long Road");
        screen.findViewById(R.id.toggle_popular).performClick();
        waitForMovies("Long Road", "Cold Harbour", "Midnight Affair");
        screen.findViewById(R.id.toggle_new).performClick();
        waitForMovies("Midnight Affair", "Long Road", "Cold Harbour");
        // Every list change sends page 1 and then page 2. A search adds query with type=text,
        // popular uses type=best and new uses type=last. The final return to new sends only page
        // 1.
        assertEquals(List.of("vod_list{genre=2, nums=40, page=1, type=last}", "vod_list{genre=2, nums=40, page=2, type=last}",
                "vod_list{genre=2, nums=40, page=1, query=road, type=text}", "vod_list{genre=2, nums=40, page=2, query=road, type=text}",
                "vod_list{genre=2, nums=40, page=1, type=best}", "vod_list{genre=2, nums=40, page=2, type=best}",
                "vod_list{genre=2, nums=40, page=1, type=last}"), sent);
    }
}
