package tv.evrodor.listeners;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The next page is asked for once the list is scrolled to within the threshold of its end. */
@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    private int items = 40;
    private int loads;

    /** A list 1000 px high of rows 100 px high: 10 rows on screen. */
    private final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return items;
        }
    };

    /** Scrolls until the given row is the first on screen. */
    private void scrollTo(int firstRow) {
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        list.scrollBy(0, (firstRow - first) * 100);
        assertEquals(firstRow, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(10, list.getChildCount());
    }

    @Test
    public void asksOnceWithinTheThresholdUntilMoreItemsCome() {
        LinearLayoutManager manager = new LinearLayoutManager(list.getContext());
        EndlessScrollListener listener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore() {
                loads++;
            }
        };
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        list.addOnScrollListener(listener);
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);

        // 40 rows, 10 shown, threshold 8: 40 - 10 <= first + 8 from row 22 on
        scrollTo(21);
        assertEquals(0, loads);
        scrollTo(22);
        assertEquals(1, loads);
        scrollTo(30);
        assertEquals(1, loads); // still waiting: the page has not come

        items = 80; // the next page arrives
        adapter.notifyItemRangeInserted(40, 40);
        scrollTo(61);
        assertEquals(1, loads);
        scrollTo(62);
        assertEquals(2, loads);

        // a new list (toggle, search, refresh): from now on the threshold is 5
        listener.reset();
        items = 40;
        adapter.notifyDataSetChanged();
        scrollTo(0);
        scrollTo(24);
        assertEquals(2, loads);
        scrollTo(25);
        assertEquals(3, loads);
    }
}
