/*
 * Shows a scrollable list of movies that starts with items passed in its arguments and fetches
 * more over the network. The shared params map holds the request state (type, genre, page size,
 * page, query). Tab clicks, search and RefreshListener each reset the page to 1 and the scroll
 * listener before calling loadMovies. On phones a toolbar collapses and expands with the direction
 * of each finished scroll gesture. Picking a movie requests its details, and showMovieInfo puts
 * the result either in a side panel or in place of this list.
 */
package tv.evrodor.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import tv.evrodor.net.MwUrls;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import com.nineoldandroids.animation.ValueAnimator;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.adapters.MoviesAdapter;
import tv.evrodor.model.UserInfo;
import tv.evrodor.listeners.EndlessScrollListener;
import tv.evrodor.net.FormRequest;
import tv.evrodor.log.AppUtils;

public final class MoviesFragment extends BaseFragment implements
        View.OnClickListener, ObservableScrollViewCallbacks {
    final static String TYPE_NEW = "last";
    final static String TYPE_POPULAR = "best";
    /**
     * The same list instance is handed to MoviesAdapter, so items added to it belong to what the
     * adapter shows.
     */
    ArrayList<UserInfo> movies;
    ArrayList<String> urls = new ArrayList<String>();
    /**
     * Shared request parameters, changed here and by RefreshListener, and read each time
     * loadMovies builds a request.
     */
    Map<String, String> params = new HashMap<String, String>();
    Button newButton, popularButton;
    int page;
    boolean loading;
    MoviesAdapter adapter;
    ScaleInAnimationAdapter wrappedAdapter;
    EndlessScrollListener scrollListener;
    SwipeRefreshLayout refreshLayout;
    String selectedTitle;

    /**
     * If no arguments are given this stays 0, which is not -1, so a genre of "0" is sent.
     */
    private int genreId;
    private View toolbarView;
    private boolean hasInfoPanel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.movies_layout, container,
                false);

        // On tablets the toolbar is hidden and toolbarView, newButton and popularButton are never
        // assigned.
        if (isTablet()) {
            View toolbar = view.findViewById(R.id.movies_toolbar);
            toolbar.setVisibility(View.GONE);
        } else {
            toolbarView = view.findViewById(R.id.movies_toolbar);
            toolbarView.setVisibility(View.VISIBLE);

            newButton = (Button) view.findViewById(R.id.toggle_new);
            newButton.setOnClickListener(this);
            // "New" starts selected to match the default "last" type set for phones below.
            newButton.setSelected(true);
            popularButton = (Button) view.findViewById(R.id.toggle_popular);
            popularButton.setOnClickListener(this);
        }

        SearchView search = (SearchView) view.findViewById(R.id.searchview);
        final SearchView.SearchAutoComplete searchInput = (SearchView.SearchAutoComplete) search
                .findViewById(R.id.search_src_text);
        searchInput.setTextSize(16);
        searchInput.setTextColor(Color.WHITE);
        searchInput.setOnEditorActionListener(new SearchSubmitListener(this, searchInput));
        search.setOnSearchClickListener(new SearchExpandListener(this, search));
        search.setOnCloseListener(new SearchCloseListener(this, search));
        View plate = search.findViewById(R.id.search_plate);
        plate.setBackgroundResource(R.drawable.search_line);

        Bundle moviesData = getArguments();
        // All three keys must be present, otherwise the list starts empty and the default genre is
        // used.
        if (moviesData != null && moviesData.containsKey("vod_items")
                && moviesData.containsKey("urls")
                && moviesData.containsKey("idGenre")) {

            urls = moviesData.getStringArrayList("urls");
            movies = (ArrayList<UserInfo>) moviesData.getSerializable("vod_items");
            genreId = moviesData.getInt("idGenre");
        }
        // Starts at 2 here, while tab changes, search and refresh reset it to 1.
        page = 2;
        if (movies == null)
            movies = new ArrayList<>();
        if (movies.isEmpty())
            KTVApplication.showSnackbar(getActivity(), getString(R.string.no_vod));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.darkorange,
                R.color.orange);

        adapter = new MoviesAdapter(this, movies);
        wrappedAdapter = new ScaleInAnimationAdapter(adapter);
        wrappedAdapter.setInterpolator(new OvershootInterpolator());

        ObservableRecyclerView moviesList = (ObservableRecyclerView) view.findViewById(R.id.movies_list);
        // The scale-in animation wrapper is used only when AppUtils reports Honeycomb or later;
        // otherwise the plain adapter is attached.
        moviesList.setAdapter(AppUtils.isHoneycombOrLater() ? wrappedAdapter : adapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        moviesList.setLayoutManager(layoutManager);
        moviesList.setHasFixedSize(true);
        moviesList.setScrollViewCallbacks(this);

        // Kept in a field so that tab changes, search and refresh can reset it.
        scrollListener = new MoviesScrollListener(this, layoutManager);
        moviesList.setOnScrollListener(scrollListener);

        // A genre id of -1 leaves out the genre parameter entirely.
        if (genreId != -1) { //-1: all genres
            params.put("genre", String.valueOf(genreId));
        }
        if (isTablet()) {
            // On tablets the type follows the parent GenresFragment2's toggle, and the cast
            // assumes the parent is of that class.
            boolean isNew = ((GenresFragment2) getParentFragment()).isNewSelected();
            params.put("type", isNew ? TYPE_NEW : TYPE_POPULAR);
        } else {
            params.put("type", TYPE_NEW);
        }
        // Each page asks for 40 items.
        params.put("nums", "40");
        params.put("page", String.valueOf(page));

        return view;
    }

    @Override
    public final void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Returning early here also keeps the code away from toolbarView, which is only assigned
        // on phones.
        if (isTablet()) {
            return;
        }
        if (scrollState == ScrollState.UP) {
            if (toolbarView.getVisibility() == View.VISIBLE) {
                View toolbar = toolbarView;
                if (isAdded()) {
                    // collapse the toolbar from its full height down to zero
                    ValueAnimator animator = ValueAnimator.ofInt(new int[]{getResources()
                            .getDimensionPixelSize(R.dimen.movies_toolbar_height), 0});
                    // Collapses over 200 ms. ToolbarHeightUpdater writes each height, and
                    // ListHideAnimationListener receives the animation's lifecycle events.
                    animator.setDuration(200L);
                    animator.addUpdateListener(new ToolbarHeightUpdater(this, toolbar));
                    animator.addListener(new ListHideAnimationListener(this, toolbar));
                    animator.start();
                }
            }
        } else if (scrollState == ScrollState.DOWN) {
            // This branch only runs once the toolbar has been made INVISIBLE, which leaves a
            // collapsed toolbar that is still VISIBLE untouched.
            if (toolbarView.getVisibility() == View.INVISIBLE) {
                View toolbar = toolbarView;
                if (isAdded()) {
                    // expand the toolbar back to its full height
                    ValueAnimator animator = ValueAnimator.ofInt(new int[]{0,
                            getResources().getDimensionPixelSize(R.dimen.movies_toolbar_height)});
                    animator.setDuration(200L);
                    // Made visible before the animation starts, so the growing height is drawn
                    // from the first frame.
                    toolbar.setVisibility(View.VISIBLE);
                    animator.addUpdateListener(new ToolbarHeightUpdater(this, toolbar));
                    animator.start();
                }
            }
        }
    }

    // Only the finished gesture's direction matters; the other two callbacks do nothing.
    @Override
    public final void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public final void onDownMotionEvent() {
    }

    @Override
    public final void onClick(View v) {
        // Clicking a tab that is already selected does nothing, so the same list is not reloaded.
        switch (v.getId()) {
            case R.id.toggle_new:
                if (!v.isSelected()) {
                    params.put("type", "last");
                    selectTab(v, true);
                }
                break;
            case R.id.toggle_popular:
                if (!v.isSelected()) {
                    params.put("type", "best");
                    selectTab(v, false);
                }
                break;
        }
    }

    private void selectTab(View v, boolean showNew) {
        v.setSelected(true);
        // Removes any earlier search text, so that it is not sent along with the tab's type.
        params.remove("query");
        page = 1;
        params.put("page", String.valueOf(page));
        // Setting loading and resetting the scroll listener starts paging over for the new result
        // set.
        loading = true;
        scrollListener.reset();
        if (showNew) {
            // The other button is checked for null because it is only assigned on phones.
            if (popularButton != null) {
                popularButton.setSelected(false);
            }
        } else {
            if (newButton != null) {
                newButton.setSelected(false);
            }
        }
        loadMovies(true);
    }

    void loadMovies(boolean showProgress) {
        // The same flag goes to both listeners. Refresh passes false, since the swipe spinner
        // already shows progress.
        if (showProgress) {
            AppUtils.showProgress(getActivity());
        }

        final FormRequest request = new FormRequest(MwUrls.movies(), params,
                new VideoListSuccessListener(this, showProgress),
                new VideoListErrorListener(this, showProgress));

        // Queued under the tag "vod_list", the same tag that openMovie uses.
        KTVApplication.getInstance().addToRequestQueue(request, "vod_list");
    }

    public final void search(String query) {
        page = 1;
        loading = true;
        scrollListener.reset();
        // Searching uses the "text" type and keeps any genre already in params.
        params.put("type", "text");
        params.put("page", String.valueOf(page));
        params.put("query", query);
        loadMovies(true);
    }

    public final void openMovie(int position) {
        selectedTitle = movies.get(position).getPoster();
        // This local map shadows the field, so opening a movie leaves the list's paging parameters
        // unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(movies.get(position).getId()));
        // Reads the stored protection code, which is an empty string if none has been saved.
        String protCode = getActivity()
                .getSharedPreferences("KartinaTV", Context.MODE_PRIVATE)
                .getString("protectedPass", "");
        params.put("protect_code", protCode);
        AppUtils.showProgress(getActivity());
        final FormRequest request = new FormRequest(MwUrls.movieInfo(), params,
                new MovieInfoSuccessListener(this),
                new MovieInfoErrorListener(this));

        KTVApplication.getInstance().addToRequestQueue(request, "vod_list");
    }

    public final ArrayList<String> getUrls() {
        return urls;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Checked once, after the activity's layout exists. A visible info container means a
        // two-pane layout.
        View info = getActivity().findViewById(R.id.movie_info_fragment);
        hasInfoPanel = info != null && info.getVisibility() == View.VISIBLE;
    }

    public final void showMovieInfo(Bundle movieInfo) {
        MovieInfoFragment frag = new MovieInfoFragment();
        frag.setArguments(movieInfo);
        // In two-pane mode the side panel is replaced without a back-stack entry. Otherwise this
        // fragment's own container is replaced and the change is added to the back stack, so Back
        // returns to the list.
        if (hasInfoPanel) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.movie_info_fragment, frag)
                    .commit();
        } else {
            getFragmentManager().beginTransaction().replace(getId(), frag).addToBackStack(null)
                    .commit();
        }
    }
}
