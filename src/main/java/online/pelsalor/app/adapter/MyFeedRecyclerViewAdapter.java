/*
 * Shows a mixed list of news and event feed items in a RecyclerView. getItemViewType passes each
 * item's type to onCreateViewHolder, which inflates the event layout into an EventViewHolder or
 * the plain layout into a NewsViewHolder. onBindViewHolder fills the fields both row kinds share
 * through the NewsViewHolder type. Only for events does it then cast to EventViewHolder to fill
 * dates, place and owner. The adapter reads the list it was given directly, so that list's size
 * and order define every position.
 */
package online.pelsalor.app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.model.Feed;
import online.pelsalor.app.util.DateUtils;
import online.pelsalor.app.util.ResolutionUtils;

public class MyFeedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list reference is kept as given, so changes to it appear only after the caller notifies
     * the adapter.
     */
    private final List<Feed> mValues;
    private final Context mContext;

    public MyFeedRecyclerViewAdapter(List<Feed> items, Context context) {
        mValues = items;
        mContext = context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Example: an item whose getType() is Feed.TYPE_EVENT gets item_feed_event and an
        // EventViewHolder. That holder still fits the NewsViewHolder return type because it
        // extends NewsViewHolder.
        switch (viewType) {
            case Feed.TYPE_NEWS:
                View view0 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_feed, parent, false);
                return new NewsViewHolder(view0);
            case Feed.TYPE_EVENT:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_feed_event, parent, false);
                return new EventViewHolder(view1);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return mValues.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This cast holds for both view types, since EventViewHolder is a NewsViewHolder.
        NewsViewHolder holder = (NewsViewHolder) viewHolder;
        holder.mItem = mValues.get(position);
        holder.title.setText(holder.mItem.getTitle());
        holder.description.setText(Html.fromHtml(holder.mItem.getContent()));
        // Resetting to three lines on every bind makes a recycled row that was expanded start
        // collapsed again.
        holder.description.setMaxLines(3);
        holder.date.setText(DateUtils.toSimpleDateFormatWithMonthName(holder.mItem.getCreatedAt()));

        List<String> imageURLs = holder.mItem.getImageURLs();
        // Only the first URL is shown. With no URLs the image view is hidden, so a recycled row
        // doesn't show the previous item's picture.
        if(imageURLs.size() > 0){
            holder.image.setVisibility(View.VISIBLE);
            // The requested height is 250dp converted to pixels for this device, and the drawable
            // placeholder shows until loading ends.
            Glide.with(mContext)
                    .load(imageURLs.get(0))
                    .apply(new RequestOptions().override(0, (int) ResolutionUtils.convertDpToPx(mContext, 250))
                    .centerInside()
                    .placeholder(R.drawable.ic_image_black_24dp))
                    .into(holder.image);
        }else {
            holder.image.setVisibility(View.GONE);
        }

        holder.mView.setOnClickListener(v -> {
            // TextView.getMaxLines exists only from API 16 on, so on older devices a click does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // A click switches between the collapsed three lines and 3000, which in practice
                // means no limit.
                if (holder.description.getMaxLines() == 3) {
                    holder.description.setMaxLines(3000);
                } else {
                    holder.description.setMaxLines(3);
                }
            }
        });

        // Both a null link and an empty link hide the whole link section.
        if(holder.mItem.getLink() != null && !holder.mItem.getLink().isEmpty()){
            holder.sectionLink.setVisibility(View.VISIBLE);
            holder.eventLink.setText(holder.mItem.getLink());
        }else {
            holder.sectionLink.setVisibility(View.GONE);
        }

        // This uses the item's own type, which also chose the holder class, so the cast below
        // matches the layout that was inflated.
        if(holder.mItem.getType() == Feed.TYPE_EVENT){
            EventViewHolder eventHolder = (EventViewHolder) viewHolder;
            // The start and finish dates use the short date format joined by " - ", while the
            // created date above uses the format with the month name.
            eventHolder.eventDates.setText(DateUtils.toSimpleDateFormat(eventHolder.mItem.getStartAt()) +
                    " - " + DateUtils.toSimpleDateFormat(eventHolder.mItem.getFinishAt()));

            eventHolder.eventPlace.setText(eventHolder.mItem.getPlace());
            // Without an author the owner section is hidden, so it can't keep text from an earlier
            // bind.
            if(eventHolder.mItem.getAuthor() != null){
                eventHolder.sectionOwner.setVisibility(View.VISIBLE);
                eventHolder.eventOwner.setText(eventHolder.mItem.getAuthor().getTitle());
            }else {
                eventHolder.sectionOwner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        @BindView(R.id.image)
        public ImageView image;
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.description)
        public TextView description;
        @BindView(R.id.section_link)
        public LinearLayout sectionLink;
        @BindView(R.id.event_link)
        public TextView eventLink;
        Feed mItem;

        /**
         * ButterKnife.bind fills the annotated view fields from the row view before any bind uses
         * them.
         */
        NewsViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Adds the event-only views. It redeclares sectionLink and eventLink, bound to the same ids as
     * the parent's fields. Code that uses the NewsViewHolder type, such as onBindViewHolder, reads
     * the parent's copies.
     */
    public class EventViewHolder extends NewsViewHolder {
        @BindView(R.id.event_dates)
        TextView eventDates;
        @BindView(R.id.event_place)
        TextView eventPlace;
        @BindView(R.id.event_owner)
        TextView eventOwner;
        @BindView(R.id.section_owner)
        LinearLayout sectionOwner;
        @BindView(R.id.section_link)
        LinearLayout sectionLink;
        @BindView(R.id.event_link)
        TextView eventLink;

        EventViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }
}
