package tv.evrodor.settings;

final class GenresRefreshListener implements android.support.v4.widget.ah {
    private GenresFragment fragment;

    GenresRefreshListener(GenresFragment fragment) {
        this.fragment = fragment;
    }

    // Pull to refresh: reload the genres
    @Override
    public void a() {
        // Passes true here. Both genre listeners pass false once the reply or error arrives.
        fragment.swipeRefresh.a(true);
        fragment.loadGenres();
    }
}
