/*
 * Lists the user's messages, opens one in a MessageInfoFragment on tap, and deletes one on swipe.
 * The list is loaded with cmd "list" (page 1, up to 100), and MessagesListResponseListener refills
 * the same messages list the adapter wraps. A ContextualUndoAdapter wraps the adapter and calls
 * back deleteItem, which sends cmd "del" and drops the row at once. Messages are saved under
 * "data" and added back in onActivityCreated.
 */
package tv.evrodor.settings;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.adapters.MessagesAdapter;
import tv.evrodor.model.Broadcast;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;
import tv.evrodor.log.AppUtils;

public final class MessagesListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ContextualUndoAdapter.DeleteItemCallback {
    /**
     * Raw list of Broadcast items shared with the adapter and the response listener, which change
     * it in place.
     */
    ArrayList messages;
    MessagesAdapter adapter;
    private ListView listView;

    /*
    * TWO PANE MODE
    */
    private boolean twoPane = false;

    // Creates the message list view and loads the messages on first use
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.messages_list_fragment, container, false);

        // When the fragment instance already has a list, as when only its view is rebuilt, no
        // request is sent; otherwise an empty list is created for the adapter and filled by the
        // reply.
        if (messages == null) {
            messages = new ArrayList();

            Map<String, String> params = new HashMap<>();

            params.put("cmd", "list");
            params.put("page", "1");
            params.put("nums", "100");

            AppUtils.showProgress(getActivity());

            FormRequest messagesRequest = new FormRequest(MwUrls.messages(), params,
                    new MessagesListResponseListener(this),
                    new MessagesListErrorListener(this));
            KTVApplication.getInstance().addToRequestQueue(messagesRequest, "messages_list");
        }

        adapter = new MessagesAdapter(getActivity(), messages);

        listView = (ListView) layout.findViewById(R.id.messages_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The wrapper replaces the plain adapter on the list view and gets this fragment as its
        // delete callback; setAbsListView binds it to that list view.
        ContextualUndoAdapter swipeUndoAdapter = new ContextualUndoAdapter(
                adapter, R.layout.undo_row, R.id.undo_row_undobutton, this);
        swipeUndoAdapter.setAbsListView(listView);
        listView.setAdapter(swipeUndoAdapter);

        return layout;
    }

    // Deletes the dismissed message on the server and removes it from the list
    @Override
    public void deleteItem(int position) {
        // Positions at or past the adapter's count are ignored, e.g. position 3 with 3 rows does
        // nothing.
        if (adapter != null && adapter.getCount() > position) {
            Broadcast message = (Broadcast) adapter.getItem(position);

            Map<String, String> params = new HashMap<>();
            params.put("cmd", "del");
            params.put("id", String.valueOf(message.getStartTime()));

            FormRequest deleteMessageRequest = new FormRequest(MwUrls.messages(), params,
                    new DeleteMessageResponseListener(this),
                    new DeleteMessageErrorListener(this));
            KTVApplication.getInstance().addToRequestQueue(deleteMessageRequest, "messages_delete");

            // The row is removed without waiting for the reply; DeleteMessageResponseListener
            // reports only a null reply.
            adapter.remove(message);
            adapter.notifyDataSetChanged();
        }
    }

    // Detects the message pane and restores the saved messages
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View frame = getActivity().findViewById(R.id.messages_info_fragment);
        twoPane = frame != null && frame.getVisibility() == View.VISIBLE;

        // Messages saved under "data" go into the list the adapter already shows.
        if (savedInstanceState != null) {
            // onCreateView runs first, so messages already exists here; a list request it sent
            // will later clear and refill these entries.
            if (savedInstanceState.containsKey("data"))
                messages.addAll((ArrayList) savedInstanceState.getSerializable("data"));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The whole list, even when empty, is saved under "data".
        outState.putSerializable("data", messages);

        super.onSaveInstanceState(outState);
    }

    /**
     * Marks the tapped message by setting its title field to "read" before opening it; the closing
     * notifyDataSetChanged redraws the row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((Broadcast)messages.get(position)).setTitle("read");
        Broadcast message = (Broadcast)messages.get(position);

        MessageInfoFragment fragment = new MessageInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", message);
        fragment.setArguments(args);

        // In two-pane mode the message replaces the side pane; otherwise it takes this fragment's
        // container with a back-stack entry.
        if (twoPane) {
            getFragmentManager().beginTransaction().replace(R.id.messages_info_fragment, fragment).commit();
        } else {
            getFragmentManager().beginTransaction().replace(getId(), fragment)
                    .addToBackStack(null).commit();
        }

        adapter.notifyDataSetChanged();
    }
}
