// Stand-in for the middleware's database: the state MiddlewareServer reads from middleware-data.json and changes.
package tv.evrodor.mw;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** Data file contents (filled by Gson field by field) plus the sessions opened on it. */
final class MwData {
    String sidName;
    long sessionTtl;
    int archiveDays;
    Map<String, Setting> settings;
    List<Account> accounts;
    List<Group> groups;
    List<Genre> genres;
    List<Movie> movies;

    /** One setting's options: list is strings or objects (stream_server: ip/descr/tz, stream_standard: title/value/description). */
    static final class Setting {
        String name, scope, value;
        JsonArray list, names;

        /** The values an account may choose: the strings, or each object's ip or value. */
        List<String> values() {
            List<String> result = new ArrayList<>();
            for (JsonElement e : list) {
                if (e.isJsonPrimitive()) {
                    result.add(e.getAsString());
                } else {
                    JsonElement v = e.getAsJsonObject().has("ip") ? e.getAsJsonObject().get("ip") : e.getAsJsonObject().get("value");
                    result.add(v.getAsString());
                }
            }
            return result;
        }
    }

    static final class Account {
        String login, password, protectCode;
        boolean blocked, inactive;
        Map<String, String> settings;
        List<Message> messages;
    }

    /** ageMinutes is turned into dt_create when the data is loaded; status is "new" or "read". */
    static final class Message {
        long id, ageMinutes, created;
        String title, body, type, from, status;
        int priority;
    }

    static final class Group {
        int id;
        String name;
        List<Channel> channels;
    }

    /** programmes: [title, minutes] pairs, laid out one after another from a midnight before now. */
    static final class Channel {
        int id;
        String name;
        int video = 1;
        boolean archive, protect, hidden;
        List<List<String>> programmes;
    }

    static final class Genre {
        int id;
        String name;
    }

    /** added: days since the film was added (smaller is newer). */
    static final class Movie {
        int id, lenght, added;
        String name, name_orig, description, year, director, scenario, actors, country, studio;
        String rate_imdb, rate_kinopoisk, rate_mpaa;
        boolean protect;
        List<Integer> genres;
        List<VideoFile> files;
    }

    static final class VideoFile {
        int id, width, height, size;
        String title, format, length, codec;
    }

    /** One programme of a channel's schedule, times in seconds. */
    static final class Programme {
        final String title;
        final long start, end;

        Programme(String title, long start, long end) {
            this.title = title;
            this.start = start;
            this.end = end;
        }
    }

    static final class Session {
        final String sid;
        final Account account;
        final long created;
        final Set<Integer> unlockedMovies = new HashSet<>();

        Session(String sid, Account account, long created) {
            this.sid = sid;
            this.account = account;
            this.created = created;
        }
    }

    static MwData load(String resource) {
        InputStream in = MwData.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("resource " + resource + " is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            MwData data = new Gson().fromJson(reader, MwData.class);
            long now = System.currentTimeMillis() / 1000L;
            for (Account a : data.accounts) {
                a.settings = a.settings != null ? a.settings : new java.util.HashMap<>();
                a.messages = a.messages != null ? a.messages : new ArrayList<>();
                for (Message m : a.messages) {
                    m.created = now - m.ageMinutes * 60L;
                }
            }
            return data;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Account account(String login) {
        return accounts.stream().filter(a -> a.login.equals(login)).findFirst().orElse(null);
    }

    Channel channel(int id) {
        return groups.stream().flatMap(g -> g.channels.stream()).filter(c -> c.id == id).findFirst().orElse(null);
    }

    Movie movie(int id) {
        return movies.stream().filter(m -> m.id == id).findFirst().orElse(null);
    }

    /** The film holding the file, or null. */
    Movie movieOfFile(int fileId) {
        return movies.stream().filter(m -> m.files.stream().anyMatch(f -> f.id == fileId)).findFirst().orElse(null);
    }

    String genreNames(Movie m) {
        return genres.stream().filter(g -> m.genres.contains(g.id)).map(g -> g.name).collect(Collectors.joining(", "));
    }

    static long unread(Account a) {
        return a.messages.stream().filter(m -> "new".equals(m.status)).count();
    }

    /**
     * The channel's programmes overlapping [from, to): its list repeated without gaps from local
     * midnight archiveDays before today until 8 days after today.
     */
    List<Programme> schedule(Channel c, long from, long to) {
        List<Programme> result = new ArrayList<>();
        if (c.programmes == null || c.programmes.isEmpty()) {
            return result;
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        long t = today.minusDays(archiveDays).atStartOfDay(zone).toEpochSecond();
        long last = today.plusDays(8).atStartOfDay(zone).toEpochSecond();
        for (int i = 0; t < last && t < to; i = (i + 1) % c.programmes.size()) {
            List<String> p = c.programmes.get(i);
            long end = t + Math.max(1L, Long.parseLong(p.get(1))) * 60L;
            if (end > from) {
                result.add(new Programme(p.get(0), t, end));
            }
            t = end;
        }
        return result;
    }
}
