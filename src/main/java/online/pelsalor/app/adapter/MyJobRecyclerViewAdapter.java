/*
 * Lists jobs, and each row shows the author's title, avatar, an HTML description and a date. An
 * answer action appears on parent jobs while the task status is "active". The status string is set
 * at construction, can be replaced through changeTaskStatus, and is read during each bind.
 * Clicking answer passes the row's job to the listener.
 */
package online.pelsalor.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.component.AvatarView;
import online.pelsalor.app.interfaces.OnJobAnswerClickedListener;
import online.pelsalor.app.model.Job;
import online.pelsalor.app.util.DateUtils;

public class MyJobRecyclerViewAdapter extends RecyclerView.Adapter<MyJobRecyclerViewAdapter.ViewHolder> {

    private final List<Job> mValues;
    private final OnJobAnswerClickedListener mListener;
    private final Context mContext;
    /**
     * This is compared with "active" on every bind, so it must not be null.
     */
    private String taskStatus;

    public MyJobRecyclerViewAdapter(List<Job> items, Context context, OnJobAnswerClickedListener listener,  String taskStatus) {
        mValues = items;
        mContext = context;
        mListener = listener;
        this.taskStatus = taskStatus;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_job, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // Every job needs a non-null getBy(), because its title and avatar are read without a
        // check.
        holder.by.setText(mValues.get(position).getBy().getTitle());
        holder.avatarView.setAvatar(mValues.get(position).getBy());
        holder.description.setText(Html.fromHtml(mValues.get(position).getDescription()));
        holder.at.setText(DateUtils.toSimpleDateFormat(mValues.get(position).getAt()));

        // Example: a parent job bound while the status is "active" shows the answer button and
        // sits flush left. A child job, or any job once the status is something else, hides the
        // button and is indented 30 pixels.
        if (holder.mItem.isParent() && taskStatus.equals("active")) {
            holder.answer.setVisibility(View.VISIBLE);
            holder.mView.setPadding(0, 0, 0, 0);
            // The lambda reads holder.mItem when clicked, so it reports whatever job the holder is
            // bound to at that moment.
            holder.answer.setOnClickListener(v -> mListener.onJobAnswerClicked(holder.mItem));
        } else {
            holder.mView.setPadding(30, 0, 0, 0);
            holder.answer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * This only swaps the stored value. Rows already bound keep their answer-button state until
     * they are bound again.
     */
    public void changeTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.avatar)
        public AvatarView avatarView;
        @BindView(R.id.by)
        public TextView by;
        @BindView(R.id.root)
        public RelativeLayout root;
        @BindView(R.id.description)
        public TextView description;
        @BindView(R.id.answer)
        public TextView answer;
        @BindView(R.id.at)
        public TextView at;
        public Job mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, itemView);
        }
    }
}
