/*
 * Checks three ResponseParser methods for the movie section on hand-written replies. parseGenres
 * builds a FavoriteList, and parseVod builds a CategoryList of UserInfo rows. parseMovieInfo
 * builds a MovieResponse whose Movie holds its files as Category entries. The replies mix in
 * ignored keys, reordered keys and null values. The shared ERROR reply checks that errors keep
 * their code while the data stays null, and several kinds of broken text check that each parser
 * gives null.
 */
package tv.evrodor.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.evrodor.model.Category;
import tv.evrodor.model.CategoryList;
import tv.evrodor.model.FavoriteList;
import tv.evrodor.model.Movie;
import tv.evrodor.model.MovieResponse;
import tv.evrodor.model.UserInfo;

/** The movie replies (vod_genres, vod_list, vod_info) in the shapes the middleware sends. */
@RunWith(RobolectricTestRunner.class)
public class VodParserTest {

    /**
     * Error code 7, shared by all three tests.
     */
    private static final String ERROR = "{\"error\":{\"code\":7,\"message\":\"Movie not found\"}}";

    @Test
    public void parseGenres() {
        // The second genre puts name before id and adds an icon object; it still parses.
        FavoriteList genres = ResponseParser.parseGenres("{\"genres\":[{\"id\":1,\"name\":\"Comedy\"},"
                + "{\"name\":\"Drama\",\"id\":2,\"icon\":{\"w\":[1]}}],\"messages\":2}");
        assertNull(genres.getProgress());
        assertEquals(2, genres.getFavorites().size());
        assertEquals(1, genres.getFavorites().get(0).getId());
        assertEquals("Comedy", genres.getFavorites().get(0).getName());
        assertEquals(2, genres.getFavorites().get(1).getId());
        assertEquals("Drama", genres.getFavorites().get(1).getName());

        assertEquals(7, ResponseParser.parseGenres(ERROR).getProgress().getCode());
        // A text id, a cut-off array, HTML and null all give null.
        assertNull(ResponseParser.parseGenres("{\"genres\":[{\"id\":\"one\"}]}"));
        assertNull(ResponseParser.parseGenres("{\"genres\":["));
        assertNull(ResponseParser.parseGenres("<html>502</html>"));
        assertNull(ResponseParser.parseGenres(null));
    }

    @Test
    public void parseVod() {
        // The first row carries many keys the row model does not read back here. The second row
        // has a JSON null name and an unknown tags array.
        CategoryList page = ResponseParser.parseVod("{\"type\":\"last\",\"count\":2,\"page\":1,\"total\":2,\"rows\":["
                + "{\"id\":4,\"name\":\"Little Fox\",\"name_orig\":\"Little Fox\",\"description\":\"A fox cub.\","
                + "\"poster\":\"img/poster/4.png\",\"year\":\"2018\",\"rate_imdb\":\"7.2\",\"rate_kinopoisk\":\"7.4\","
                + "\"rate_mpaa\":\"G\",\"country\":\"France\",\"genre_str\":\"Animation, Comedy\",\"dt_modify\":\"2024-01-01 10:00:00\"},"
                + "{\"id\":7,\"name\":null,\"poster\":\"img/poster/7.png\",\"tags\":[\"x\"]}],\"messages\":2}");
        assertNull(page.getError());
        assertEquals(2, page.getCategories().size());
        UserInfo fox = page.getCategories().get(0);
        assertEquals(4, fox.getId());
        assertEquals("Little Fox", fox.getName());
        assertEquals("A fox cub.", fox.getDescription());
        assertEquals("img/poster/4.png", fox.getPoster());
        assertEquals(7, page.getCategories().get(1).getId());
        // A JSON null name reads as null, not as the text null.
        assertNull(page.getCategories().get(1).getName());
        // A reply with no rows gives an empty list.
        assertEquals(0, ResponseParser.parseVod("{\"count\":0,\"rows\":[]}").getCategories().size());

        assertEquals(7, ResponseParser.parseVod(ERROR).getError().getCode());
        assertNull(ResponseParser.parseVod(ERROR).getCategories());
        // A text id, a cut-off row and empty text all give null.
        assertNull(ResponseParser.parseVod("{\"rows\":[{\"id\":\"four\"}]}"));
        assertNull(ResponseParser.parseVod("{\"rows\":[{\"id\":4"));
        assertNull(ResponseParser.parseVod(""));
    }

    @Test
    public void parseMovieInfo() {
        // The length key is spelled lenght as the middleware sends it, and studio is null. The
        // second file lists width first and has fewer keys.
        MovieResponse reply = ResponseParser.parseMovieInfo("{\"film\":{\"id\":4,\"name\":\"Little Fox\","
                + "\"name_orig\":\"Little Fox\",\"description\":\"A fox cub.\",\"poster\":\"img/poster/4.png\",\"lenght\":82,"
                + "\"year\":2018,\"director\":\"N. Wolf\",\"scenario\":\"O. Bear\",\"actors\":\"P. Reed\",\"rate_imdb\":\"7.2\","
                + "\"rate_kinopoisk\":\"7.4\",\"rate_mpaa\":\"G\",\"country\":\"France\",\"genre_str\":\"Animation\","
                + "\"studio\":null,\"protected\":0,\"videos\":[{\"id\":401,\"title\":\"Russian\",\"format\":\"hd\","
                + "\"url\":\"protected\",\"size\":1100,\"length\":\"82\",\"codec\":\"h264\",\"width\":1280,\"height\":720},"
                + "{\"width\":640,\"id\":402,\"title\":\"French\",\"format\":\"dvd\"}]},\"messages\":2}");
        assertNull(reply.getError());
        Movie film = reply.getMovie();
        assertEquals("Little Fox", film.getTitle());
        assertEquals("A fox cub.", film.getDescription());
        assertEquals(2018, film.getYear());
        assertEquals("France", film.getCountry());
        assertEquals("Animation", film.getGenre());
        assertEquals("N. Wolf", film.getDirector());
        assertEquals("O. Bear", film.getScenario());
        assertEquals("P. Reed", film.getActors());
        assertEquals("7.2", film.getImdb());
        assertEquals("7.4", film.getKinopoisk());
        // File fields map by slot: id to getId, title to getName and format to getUrl. The url key
        // itself is not what getUrl returns.
        assertEquals(2, film.getVariants().size());
        for (int i = 0; i < 2; i++) {
            Category file = film.getVariants().get(i);
            // Ids run 401 and 402 in reply order.
            assertEquals(401 + i, file.getId());
            assertEquals(i == 0 ? "Russian" : "French", file.getName());
            assertEquals(i == 0 ? "hd" : "dvd", file.getUrl());
        }

        assertEquals(7, ResponseParser.parseMovieInfo(ERROR).getError().getCode());
        assertNull(ResponseParser.parseMovieInfo(ERROR).getMovie());
        // A text year, a cut-off files list and a non-JSON page all give null.
        assertNull(ResponseParser.parseMovieInfo("{\"film\":{\"year\":\"new\"}}"));
        assertNull(ResponseParser.parseMovieInfo("{\"film\":{\"videos\":[{\"id\":401}"));
        assertNull(ResponseParser.parseMovieInfo("Bad Gateway"));
    }
}
