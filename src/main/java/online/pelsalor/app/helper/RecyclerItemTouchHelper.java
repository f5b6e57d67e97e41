/*
 * Handles swipes in the dialog message list. Each swipe goes to the listener with the item's
 * adapter position. Date separators, info rows and messages whose content has a deletedAt cannot
 * be swiped. Drawing, selection and clearing go to each holder's mView through the default UI
 * util, so only that view is moved, not the whole item view.
 */
package online.pelsalor.app.helper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import online.pelsalor.app.adapter.MyDialogRecyclerViewAdapter;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;


    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports every move as done without reordering any data.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be NO_POSITION (-1) if the item has left the adapter since the
        // swipe began.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 turns off swiping for that row. Every other holder must be a BaseHolder, or
        // the casts below throw ClassCastException.
        if (viewHolder instanceof MyDialogRecyclerViewAdapter.DateSeparatorViewHolder || viewHolder instanceof MyDialogRecyclerViewAdapter.InfoViewHolder) {
            return 0;
        } else if (((MyDialogRecyclerViewAdapter.BaseHolder) viewHolder).mItem != null && ((MyDialogRecyclerViewAdapter.BaseHolder) viewHolder).mItem.getContent() != null && ((MyDialogRecyclerViewAdapter.BaseHolder) viewHolder).mItem.getContent().getDeletedAt() != null) {
            return 0;
        }

        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when a selection ends, so the util is only told about new selections.
        if (viewHolder != null) {
            final View foregroundView = ((MyDialogRecyclerViewAdapter.BaseHolder) viewHolder).mView;
            getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
        final View foregroundView = ((MyDialogRecyclerViewAdapter.BaseHolder) viewHolder).mView;
        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY,
                actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Undoes the translation left by onChildDraw once the swipe or drag ends or is cancelled.
        final View foregroundView = ((MyDialogRecyclerViewAdapter.BaseHolder) viewHolder).mView;
        getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // dX moves mView only: a swipe of -200 px shifts that view 200 px left while the rest of
        // the row stays put.
        final View foregroundView = ((MyDialogRecyclerViewAdapter.BaseHolder) viewHolder).mView;
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY,
                actionState, isCurrentlyActive);
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
