/*
 * Deferred task that ends the list's pull-to-refresh and redraws its adapter;
 * EpgFragment.updateView posts it 300 ms after a date change.
 */
package tv.evrodor.settings;

final class EpgRefreshRunnable implements Runnable {

    private EpgFragment fragment;

    EpgRefreshRunnable(EpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.onRefreshComplete();
        fragment.adapter.notifyDataSetChanged();
    }
}
