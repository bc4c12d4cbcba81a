/*
 * Serializable reply bean for the movie genres, an error object and a message count.
 */
package tv.evrodor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Genres reply; a new instance starts with an empty genre list. */
public class FavoriteList implements Serializable {
    /**
     * Starts empty, so getFavorites returns a list even if the reply never set one;
     * setFavorites(null) still leaves it null.
     */
    private ArrayList<Genre> favorites = new ArrayList<>();
    private Progress error;
    private long messages;

    public ArrayList<Genre> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<Genre> favorites) {
        // The list is copied, so later changes to the caller's list don't reach this one.
        this.favorites = favorites == null ? null : new ArrayList<>(favorites);
    }

    /**
     * The error field is exposed under the Progress accessor names.
     */
    public Progress getProgress() {
        return error;
    }

    public void setProgress(Progress error) {
        this.error = error;
    }

    public void setMessages(long messages) {
        this.messages = messages;
    }
}
