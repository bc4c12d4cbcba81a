/*
 * Shows a movie's details, poster and one clickable row per file variant, all from the
 * MovieResponse passed under "movieItem". Tapping a row requests that file's stream URL with
 * fileid and ad=1, and onVodUrlResponse then either starts VideoPlayerVodActivity or hands the URL
 * to an external player, chosen by the playerChosen preference. prefs and title are set in
 * onCreateView and read by that URL handler.
 */
package tv.evrodor.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import tv.evrodor.net.MwUrls;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.videolan.vlc.KTVApplication;
import org.videolan.vlc.VideoPlayerVodActivity;

import tv.evrodor.R;
import tv.evrodor.model.MovieResponse;
import tv.evrodor.model.api.ProgramRequest;
import tv.evrodor.net.FormRequest;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;

public final class MovieInfoFragment extends BaseFragment implements View.OnClickListener {
    MovieResponse movie;
    TextView description;
    /**
     * Filled only when "movieItem" is present; its text becomes the player's info string.
     */
    TextView title;
    SharedPreferences prefs;

    // Plays the stream returned for the chosen file, in the own or an external player
    static void onVodUrlResponse(MovieInfoFragment fragment, String response, FormRequest request) {
        // Returns at once when the fragment is detached, before prefs, title or the activity are
        // used.
        if (!fragment.isAdded()) return;

        // A null parse means a malformed reply; a non-null getError() carries a server error
        // turned into text by AppUtils.errorMessage.
        ProgramRequest vodUrl = ResponseParser.parseChannel(response);

        if (vodUrl == null) {
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.server_response_corr));
        } else if (vodUrl.getError() != null) {
            KTVApplication.showSnackbar(fragment.getActivity(), AppUtils.errorMessage(vodUrl.getError(), fragment.getActivity(), request));
        } else if (vodUrl.getUrl().equals("protected")) {
            // The literal URL "protected" marks content needing a password; no player is started.
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.password_required));
        } else {
            int player = fragment.prefs.getInt("playerChosen", 0);
            if (player != 0) {
                // Only for external players, every "/ts" and every backslash is removed, e.g.
                // "x\/y/ts/z" becomes "x\/y/z" and then "x/y/z".
                vodUrl.setUrl(vodUrl.getUrl().replace("/ts", "").replaceAll("\\\\", ""));
            }

            if (player == 0) {
                // The built-in player gets path, adPath and the shown title, packed as one
                // "channel" bundle extra.
                Bundle channel = new Bundle();
                channel.putString("path", vodUrl.getUrl());
                channel.putString("adPath", vodUrl.getAdUrl());
                channel.putString("info", fragment.title.getText().toString());
                Intent intent = new Intent(fragment.getActivity(), VideoPlayerVodActivity.class);
                intent.putExtra("channel", channel);
                fragment.startActivity(intent);
            } else {
                // startActivity throws when no installed app handles the intent; that case and any
                // other exception end in the no_player snackbar.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.parse(vodUrl.getUrl()), "video/*");
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.no_player));
                }
            }
        }
    }

    /**
     * Converts dp to pixels as densityDpi / 160 × dp, e.g. 10 dp at 320 dpi gives 20 px; it needs
     * an attached activity.
     */
    public float dpToPx(float dp) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        return ((float)displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT) * dp;
    }

    // Creates the movie details view with one row per file variant
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.movie_info_layout, container, false);

        Bundle args = this.getArguments();
        // prefs is set before the argument check, so it is available even without movie data.
        prefs = KTVApplication.getAppPreferences();

        // Without "movieItem" the layout is returned unfilled and title and description stay null.
        if (args != null && args.containsKey("movieItem")) {
            description = (TextView) layout.findViewById(R.id.movie_info_description);
            title = (TextView) layout.findViewById(R.id.movie_info_title);
            TextView country = (TextView) layout.findViewById(R.id.country);
            TextView year = (TextView) layout.findViewById(R.id.year);
            TextView genre = (TextView) layout.findViewById(R.id.genre);
            TextView director = (TextView) layout.findViewById(R.id.director);
            TextView actors = (TextView) layout.findViewById(R.id.actors);
            TextView scenario = (TextView) layout.findViewById(R.id.scenario);
            TextView imdb = (TextView) layout.findViewById(R.id.IMDB);
            TextView kinopoisk = (TextView) layout.findViewById(R.id.kinopoisk);

            movie = (MovieResponse) args.getSerializable("movieItem");

            // The title is passed through Html.fromHtml, so markup and entities in it are rendered
            // rather than shown raw.
            title.setText(Html.fromHtml(movie.getMovie().getTitle()));
            country.setText(movie.getMovie().getCountry());
            year.setText(String.valueOf(movie.getMovie().getYear()));
            genre.setText(movie.getMovie().getGenre());
            director.setText(movie.getMovie().getDirector());
            actors.setText(movie.getMovie().getActors());
            scenario.setText(movie.getMovie().getScenario());
            imdb.setText(movie.getMovie().getImdb());
            kinopoisk.setText(movie.getMovie().getKinopoisk());

            if(args.containsKey("bitmap")) {
                // The "bitmap" argument is a path relative to getMwUrl(); the image loads
                // asynchronously and EllipsizedDescriptionUpdater gets this fragment as its
                // listener.
                String bitmapLink = KTVApplication.getInstance().getMwUrl() + args.getString("bitmap");
                ImageView poster = (ImageView) layout.findViewById(R.id.poster);
                ImageLoader.getInstance().displayImage(bitmapLink, poster,
                        KTVApplication.getInstance().getImageOptions(),
                        new EllipsizedDescriptionUpdater(this));
            }


            LinearLayout series = (LinearLayout)layout.findViewById(R.id.series);
            // Each variant gets one inflated row added to the series container, in list order.
            for (int i = 0; i < movie.getMovie().getVariants().size(); i++) {
                View serieItem = View.inflate(getActivity(), R.layout.series_list_item, null);
                ImageView serieType = (ImageView) serieItem.findViewById(R.id.serie_type);
                // The variant's getUrl() value selects the icon; any value other than the four
                // cases leaves it without a background.
                switch (movie.getMovie().getVariants().get(i).getUrl()) {
                    case "dvd":
                        serieType.setBackgroundResource(R.drawable.dvd);
                        break;
                    case "hd":
                        serieType.setBackgroundResource(R.drawable.hd);
                        break;
                    case "tv":
                        serieType.setBackgroundResource(R.drawable.tv);
                        break;
                    case "fullhd":
                        serieType.setBackgroundResource(R.drawable.full_hd);
                        break;
                }
                TextView serieTypeName = (TextView)serieItem.findViewById(R.id.serie_type_name);
                serieTypeName.setText(movie.getMovie().getVariants().get(i).getName());

                // Only the last row hides its divider; a single variant is that last row, e.g.
                // with 3 variants rows 0 and 1 keep it.
                if(movie.getMovie().getVariants().size() == 1 || i == movie.getMovie().getVariants().size() - 1) {
                    serieItem.findViewById(R.id.divider).setVisibility(View.GONE);
                }

                series.addView(serieItem);

                // The tag holds the variant id, the movie title and the movie id, in that order;
                // onClick uses only index 0 as fileid.
                List<String> values = new ArrayList<>();
                values.add(String.valueOf(movie.getMovie().getVariants().get(i).getId()));
                values.add(movie.getMovie().getTitle());
                values.add(String.valueOf(movie.getMovie().getId()));
                serieItem.setTag(values);
                serieItem.setOnClickListener(this);
            }
        }
        return layout;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored, so only variant rows start a request.
        if(v.getTag() != null) {
            AppUtils.showProgress(getActivity());

            List<String> values = (List<String>)v.getTag();

            Map<String, String> params = new HashMap<String, String>();

            params.put("fileid", values.get(0));
            params.put("ad", "1");

            FormRequest movieRequest = new FormRequest(MwUrls.vodUrl(), params,
                    new MovieInfoCallback(this), new ErrorResponseListener(this));
            KTVApplication.getInstance().addToRequestQueue(movieRequest, "get_vod_url");
        }
    }
}
