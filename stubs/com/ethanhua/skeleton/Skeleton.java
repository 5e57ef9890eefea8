// Stand-in for skeleton 1.1 (com.ethanhua.skeleton.Skeleton), RecyclerView case: show() puts an
// adapter of placeholder rows (the given layout, repeated) on the RecyclerView, and hide() puts the
// real adapter back. Without shimmer.
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Skeleton {

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }

    public static class RecyclerViewSkeletonScreen implements SkeletonScreen {
        private final RecyclerView recyclerView;
        private final RecyclerView.Adapter actualAdapter;
        private final RecyclerView.Adapter skeletonAdapter;

        RecyclerViewSkeletonScreen(Builder b) {
            recyclerView = b.recyclerView;
            actualAdapter = b.adapter;
            skeletonAdapter = new PlaceholderAdapter(b.layoutRes, b.count);
        }

        @Override
        public void show() {
            recyclerView.setAdapter(skeletonAdapter);
        }

        @Override
        public void hide() {
            recyclerView.setAdapter(actualAdapter);
        }

        public static class Builder {
            private final RecyclerView recyclerView;
            private RecyclerView.Adapter adapter;
            private int layoutRes;
            private final int count = 10;

            Builder(RecyclerView recyclerView) {
                this.recyclerView = recyclerView;
            }

            public Builder adapter(RecyclerView.Adapter adapter) {
                this.adapter = adapter;
                return this;
            }

            public Builder load(int skeletonLayoutResID) {
                this.layoutRes = skeletonLayoutResID;
                return this;
            }

            public RecyclerViewSkeletonScreen show() {
                RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
                screen.show();
                return screen;
            }
        }
    }

    private static class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layoutRes;
        private final int count;

        PlaceholderAdapter(int layoutRes, int count) {
            this.layoutRes = layoutRes;
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            return new RecyclerView.ViewHolder(v) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
