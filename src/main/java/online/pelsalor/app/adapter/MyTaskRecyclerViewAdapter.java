/*
 * Lists tasks, and each row shows the author, avatar, subject, level as a rating, and deadline.
 * Each bind fills the row from the task at that position. Tapping a row passes the bound task to
 * the listener's onTaskSelected.
 */
package online.pelsalor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;
import online.pelsalor.app.fragment.TaskListFragment;
import online.pelsalor.app.model.Task;
import online.pelsalor.app.util.DateUtils;

public class MyTaskRecyclerViewAdapter extends RecyclerView.Adapter<MyTaskRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference, so the adapter sees later changes to this list once the caller notifies
     * it.
     */
    private final List<Task> mValues;
    private final TaskListFragment.OnTaskListFragmentInteractionListener mListener;
    private final Context mContext;
    private final TaskListFragment fragment;

    public MyTaskRecyclerViewAdapter(List<Task> items,
                                     TaskListFragment.OnTaskListFragmentInteractionListener listener,
                                     Context context,
                                     TaskListFragment fragment) {
        mValues = items;
        this.fragment = fragment;
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // getBy() must be non-null for every task, because its title and avatar are read without a
        // check.
        holder.by.setText(mValues.get(position).getBy().getTitle());
        holder.avatarView.setAvatar(mValues.get(position).getBy());
        holder.subject.setText(mValues.get(position).getSubject());
        // The task's level is set directly as the rating bar's star value.
        holder.ratingBar.setRating(mValues.get(position).getLevel());
        holder.deadline.setText(DateUtils.toSimpleDateFormat(mValues.get(position).getDeadline()));

        // The listener reads holder.mItem at click time, so a recycled holder reports the task it
        // is bound to then, not the one from an earlier bind.
        holder.mView.setOnClickListener(v -> mListener.onTaskSelected(holder.mItem));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.avatar)
        public AvatarView avatarView;
        @BindView(R.id.by)
        public TextView by;
        @BindView(R.id.subject)
        public TextView subject;
        @BindView(R.id.root)
        public RelativeLayout root;
        @BindView(R.id.ratingBar)
        public RatingBar ratingBar;
        @BindView(R.id.deadline)
        public TextView deadline;
        public Task mItem;

        /**
         * ButterKnife.bind fills the annotated view fields from the row, so they are ready before
         * onBindViewHolder uses them.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, itemView);
        }
    }
}
