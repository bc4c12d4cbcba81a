// Stand-in for recyclerview-animators' ScaleInAnimationAdapter (jp.wasabeef), the RecyclerView
// wrapper adapter that scales rows in; the versions served (1.0.3, 1.1.0) lack setInterpolator,
// which the app calls. It hands everything to the wrapped adapter and lets each newly shown row
// grow from half size with the given interpolator.
package jp.wasabeef.recyclerview.animators.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ScaleInAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final float FROM_SCALE = 0.5f;
    private static final long DURATION = 300L;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private Interpolator interpolator = new LinearInterpolator();
    // Rows up to this position have already been animated once.
    private int lastPosition = -1;

    @SuppressWarnings("unchecked")
    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        View view = holder.itemView;
        if (position > lastPosition) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(new Animator[]{
                    ObjectAnimator.ofFloat(view, "scaleX", FROM_SCALE, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", FROM_SCALE, 1f)});
            set.setDuration(DURATION);
            set.setInterpolator(interpolator);
            set.start();
            lastPosition = position;
        } else {
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        holder.itemView.setScaleX(1f);
        holder.itemView.setScaleY(1f);
        adapter.onViewRecycled(holder);
    }

    // The RecyclerView also hears the wrapped adapter's own change notices.
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }
}
