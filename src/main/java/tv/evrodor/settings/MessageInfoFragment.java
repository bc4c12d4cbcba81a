/*
 * Shows one message passed in the arguments under "data" and, when its content is missing, fetches
 * it from the messages endpoint with cmd "get". MessageInfoResponseListener then fills contentView
 * and stores the content on the fragment's message object.
 */
package tv.evrodor.settings;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.Broadcast;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;
import tv.evrodor.log.AppUtils;

public final class MessageInfoFragment extends BaseFragment {
    TextView contentView;
    /**
     * Set from the arguments; the view code dereferences it, so the "data" argument must be
     * present.
     */
    Broadcast message;
    private Locale locale;

    // Creates the message view and loads the content if it is missing
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.messages_info_layout, container, false);

        TextView title;
        TextView date;
        TextView type;
        long time;
        locale = new Locale("ru");

        Bundle args = this.getArguments();

        if (args != null) {
            message = (Broadcast) args.getSerializable("data");
        }

        title = (TextView) layout.findViewById(R.id.message_title);
        date = (TextView) layout.findViewById(R.id.message_date);
        type = (TextView) layout.findViewById(R.id.message_type);
        contentView = (TextView) layout.findViewById(R.id.message_content);

        // Fields are shown as the model names them: title from getImage(), type from
        // getDescription(), content from getThumbnail().
        title.setText(message.getImage());

        //set date
        time = message.getEndTime();
        // getEndTime() is in seconds and is scaled to milliseconds as a long, e.g. 90 becomes
        // 90000, then formatted with Russian day and month names.
        SimpleDateFormat format = new SimpleDateFormat("EEE dd MMM, HH:mm", locale);
        date.setText(format.format(time * 1000));

        type.setText(message.getDescription());
        contentView.setText(message.getThumbnail());

        // A null content means only the header was passed, so the content is requested with the
        // message's getStartTime() value as its id.
        if (message.getThumbnail() == null) {
            Map<String, String> params = new HashMap<>();

            params.put("cmd", "get");
            params.put("id", String.valueOf(message.getStartTime()));

            AppUtils.showProgress(getActivity());

            FormRequest messagesRequest = new FormRequest(MwUrls.messages(), params,
                    new MessageInfoResponseListener(this),
                    new MessageInfoErrorListener(this));
            KTVApplication.getInstance().addToRequestQueue(messagesRequest, "messages_entity");
        }

        return layout;
    }
}
