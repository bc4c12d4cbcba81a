/*
 * Serializable reply bean for one page of movies, holding the items, an error object and a message
 * count.
 */
package tv.evrodor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of the movie list. */
public class CategoryList implements Serializable {
    private ArrayList<UserInfo> categories;
    private Progress error;
    private long messages;

    public ArrayList<UserInfo> getCategories() {
        return categories;
    }

    public void setCategories(List<UserInfo> categories) {
        // The given list is copied into a new ArrayList, so later changes to the caller's list
        // don't reach it; null stays null.
        this.categories = categories == null ? null : new ArrayList<>(categories);
    }

    public Progress getError() {
        return error;
    }

    public void setError(Progress error) {
        this.error = error;
    }

    /**
     * Setter only; the count is never read back here.
     */
    public void setMessages(long messages) {
        this.messages = messages;
    }
}
