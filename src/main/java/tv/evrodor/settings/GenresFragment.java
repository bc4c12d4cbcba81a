/*
 * Shows the VOD genre list and, when a genre is tapped, requests its movies and opens them in a
 * MoviesFragment. The genres load through loadGenres, whose response listener refills the same
 * list object the adapter holds, and pull-to-refresh calls loadGenres again. The list survives
 * recreation through the saved-state key "data". twoPane, set in onActivityCreated, decides
 * whether the movies replace the side pane or replace this fragment with a back-stack entry.
 */
package tv.evrodor.settings;

import android.os.Bundle;
import tv.evrodor.net.MwUrls;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.adapters.GenresAdapter;
import tv.evrodor.model.FavoriteList;
import tv.evrodor.net.FormRequest;
import tv.evrodor.log.AppUtils;

public final class GenresFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The adapter is built on genres.getFavorites(), and GenresResponseListener refills that same
     * list in place.
     */
    FavoriteList genres;
    GenresAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Id of the last tapped genre, read by VodListResponseListener when it builds the movies
     * arguments; -1 stands for the "All" row.
     */
    int genreId;

    /*
    * TWO PANE MODE
    */
    private boolean twoPane = false;

    // Creates the genre list view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.genres_fragment, container, false);

        ListView genresList;

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("data"))
                genres = (FavoriteList) savedInstanceState.getSerializable("data");
        }

        swipeRefresh = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.orange,
                R.color.darkorange,
                R.color.orange);

        genresList = (ListView) layout.findViewById(R.id.genres_list);

        swipeRefresh.setOnRefreshListener(new GenresRefreshListener(this));

        genresList.setOnItemClickListener(this);


        // Only a fragment with nothing restored starts a request; the empty list lets the adapter
        // be built now and filled when the reply arrives.
        if (genres == null) {
            genres = new FavoriteList();
            loadGenres();
        }

        adapter = new GenresAdapter(getActivity(), genres.getFavorites());
        genresList.setAdapter(adapter);

        return layout;
    }

    // Detects whether the movies pane is shown next to the genres
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View frame = getActivity().findViewById(R.id.movies_fragment);
        // onActivityCreated runs after onCreateView, so twoPane is false until then; the pane
        // counts only when its frame exists and is visible.
        twoPane = frame != null && frame.getVisibility() == View.VISIBLE;
    }

    void loadGenres() {
        Map<String, String> params = new HashMap<String, String>();


        FormRequest genresRequest = new FormRequest(MwUrls.genres(), params,
                new GenresResponseListener(this),
                new GenresErrorListener(this));
        KTVApplication.getInstance().addToRequestQueue(genresRequest, "genres");
    }

    // Keeps the loaded genres across recreation
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null list, or one still empty while the first load is pending, is not saved.
        if (genres != null && !genres.getFavorites().isEmpty()) {
            outState.putSerializable("data", genres);
        }

        super.onSaveInstanceState(outState);
    }

    public void showVodList(Bundle args) {
        MoviesFragment fragment = new MoviesFragment();
        fragment.setArguments(args);
        // In two-pane mode the movies replace the side pane with no back-stack entry; otherwise
        // they take this fragment's container and Back returns to the genres.
        if (twoPane) {
            getFragmentManager().beginTransaction().replace(R.id.movies_fragment, fragment).commit();
        } else {
            getFragmentManager().beginTransaction().replace(getId(), fragment)
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        genreId = genres.getFavorites().get(position).getId();

        Map<String, String> params = new HashMap<String, String>();

        // -1 marks the "All" row added by GenresResponseListener, so no genre parameter is sent
        // for it.
        if(genreId != -1) {
            params.put("genre", String.valueOf(genreId));
        }

        // On tablets the cast requires the parent to be a GenresFragment2, whose selection picks
        // "last" or "best"; phones always ask for "last".
        if(isTablet()) {
            if (((GenresFragment2) getParentFragment()).isNewSelected()) {
                params.put("type", "last");
            } else {
                params.put("type", "best");
            }
        } else {
            params.put("type", "last");
        }
        // Requests the first page of 40 movies.
        params.put("nums", "40");
        params.put("page", "1");

        AppUtils.showProgress(getActivity());

        FormRequest vodRequest = new FormRequest(MwUrls.movies(), params,
                new VodListResponseListener(this),
                new VodListErrorListener(this));
        KTVApplication.getInstance().addToRequestQueue(vodRequest, "vod_list");
    }
}
