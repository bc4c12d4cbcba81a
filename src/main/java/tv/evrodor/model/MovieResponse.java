/*
 * Serializable reply bean for one movie's details, an error object and a message count.
 */
package tv.evrodor.model;

import java.io.Serializable;

/** Movie details reply. */
public class MovieResponse implements Serializable {
    private Movie movie;
    private Progress error;
    private long messages;

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public Progress getError() {
        return error;
    }

    public void setError(Progress error) {
        this.error = error;
    }

    /**
     * Setter only; the count is not read through this class.
     */
    public void setMessages(long messages) {
        this.messages = messages;
    }
}
