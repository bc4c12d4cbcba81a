/*
 * Serializable bean for one movie's details: text fields, year, length and the list of file
 * variants, all stored as given without checks. id has only a getter and length only a setter, so
 * through this class one can be read but not set, and the other set but not read.
 */
package tv.evrodor.model;

import java.io.Serializable;
import java.util.List;

/** Movie details. */
public class Movie implements Serializable {
    /**
     * No setter, so it stays 0 unless filled by something other than a setter.
     */
    private int id;
    private String title;
    private String description;
    private String country;
    private String genre;
    private String director;
    private String scenario;
    private String actors;
    private String imdb;
    private String kinopoisk;
    private int year;
    /**
     * Minutes; with no getter, the value is kept but never read through this class.
     */
    private int length;
    /**
     * Each Category is one variant whose url holds a format name such as "hd", not an address. The
     * list is kept as given, not copied.
     */
    private List<Category> variants;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getImdb() {
        return imdb;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
    }

    public String getKinopoisk() {
        return kinopoisk;
    }

    public void setKinopoisk(String kinopoisk) {
        this.kinopoisk = kinopoisk;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** Takes the length in minutes. */
    public void setLength(int length) {
        this.length = length;
    }

    /** The file variants. */
    public List<Category> getVariants() {
        return variants;
    }

    public void setVariants(List<Category> variants) {
        this.variants = variants;
    }
}
