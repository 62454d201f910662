// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, not served): a RecyclerView with
// header views, a loading footer, pull-to-refresh from the top and load-more at the end.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 10000;

    private final List<View> headers = new ArrayList<>();
    private final TextView footer;
    private LoadingListener listener;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData, refreshing;
    private String loadingHint = "正在加载...";
    private float downY = -1;
    private Adapter inner;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain text line stands in for the library's loading footer, which also shows a
        // progress indicator.
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setVisibility(GONE);
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headers.add(view);
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) footer.setVisibility(GONE);
    }

    public void setFootViewText(String loading, String noMore) {
        loadingHint = loading;
    }

    public void refreshComplete() {
        refreshing = false;
        loadingData = false;
        footer.setVisibility(GONE);
    }

    public void loadMoreComplete() {
        loadingData = false;
        footer.setVisibility(GONE);
    }

    public void refreshOrLoadMoreComplate(boolean isMore) {
        if (isMore) loadMoreComplete();
        else refreshComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        inner = adapter;
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    /** A pull of 60 dp down from the top, released, starts a refresh. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // XRecyclerView draws a refresh header that follows the finger as it pulls. Here nothing
        // moves, and only the distance at release counts.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = canScrollVertically(-1) ? -1 : e.getRawY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0) {
            float pulled = e.getRawY() - downY;
            downY = -1;
            if (pulled > 60 * getResources().getDisplayMetrics().density && listener != null && !refreshing && !loadingData) {
                refreshing = true;
                listener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || listener == null || lm == null || !loadingMoreEnabled
                || loadingData || refreshing) return;
        int last;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            last = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) last = Math.max(last, p);
        } else {
            return;
        }
        if (lm.getChildCount() > 0 && last >= lm.getItemCount() - 1 && lm.getItemCount() > lm.getChildCount()) {
            loadingData = true;
            footer.setText(loadingHint);
            footer.setVisibility(VISIBLE);
            listener.onLoadMore();
        }
    }

    /** Headers first, then the caller's rows, then the footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + headers.size(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        private boolean isInner(int position) {
            return position >= headers.size() && position < headers.size() + adapter.getItemCount();
        }

        private boolean isInner(ViewHolder holder) {
            return holder.itemView != footer && !headers.contains(holder.itemView);
        }

        @Override
        public int getItemCount() {
            return headers.size() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) return TYPE_HEADER + position;
            if (!isInner(position)) return TYPE_FOOTER;
            return adapter.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER && (viewType < TYPE_HEADER || viewType >= TYPE_HEADER + headers.size())) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            View view = viewType == TYPE_FOOTER ? footer : headers.get(viewType - TYPE_HEADER);
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(view.getLayoutParams());
                lp.setFullSpan(true);
                view.setLayoutParams(lp);
            }
            return new ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (isInner(position)) adapter.onBindViewHolder(holder, position - headers.size());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isInner(position)) adapter.onBindViewHolder(holder, position - headers.size(), payloads);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            if (getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isInner(position) ? 1 : grid.getSpanCount();
                    }
                });
            }
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (isInner(holder)) adapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (isInner(holder)) adapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (isInner(holder)) adapter.onViewRecycled(holder);
        }
    }
}
