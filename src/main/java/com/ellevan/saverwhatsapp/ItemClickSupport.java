/*
 * Turns taps on RecyclerView item views into item clicks that carry the adapter position. addTo
 * registers a child-attach listener that gives every attached item view one shared click listener.
 * On a tap, that listener looks up the view's adapter position and passes it to the
 * OnItemClickListener set last, if there is one.
 */
package com.ellevan.saverwhatsapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item taps for a RecyclerView: each attached item view reports its adapter position.
 */
public class ItemClickSupport {

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is read when the tap happens, not when the view was bound, so it
                // follows items that have moved. It is RecyclerView.NO_POSITION for a view that is
                // being removed.
                int position = mRecyclerView.getChildAdapterPosition(v);
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
