/*
 * Attaches the extra views of an event row to an EventViewHolder and clears them again. The
 * constructor first lets the news-row binding fill the shared fields, then looks up the event-only
 * views. unbind reverses this: it clears the event fields before handing off to the parent's
 * unbind.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyFeedRecyclerViewAdapter$EventViewHolder_ViewBinding extends MyFeedRecyclerViewAdapter$NewsViewHolder_ViewBinding {
  private MyFeedRecyclerViewAdapter.EventViewHolder target;

  public MyFeedRecyclerViewAdapter$EventViewHolder_ViewBinding(
      MyFeedRecyclerViewAdapter.EventViewHolder target, View source) {
    // The parent binding has to run first, because it keeps its own target and fills the fields
    // both row kinds share from the same source view.
    super(target, source);
    this.target = target;

    // Each lookup throws an exception naming the field if the layout lacks the id or the view
    // there has another type.
    target.eventDates = Utils.findRequiredViewAsType(source, R.id.event_dates, "field 'eventDates'", TextView.class);
    target.eventPlace = Utils.findRequiredViewAsType(source, R.id.event_place, "field 'eventPlace'", TextView.class);
    target.eventOwner = Utils.findRequiredViewAsType(source, R.id.event_owner, "field 'eventOwner'", TextView.class);
    target.sectionOwner = Utils.findRequiredViewAsType(source, R.id.section_owner, "field 'sectionOwner'", LinearLayout.class);
    // section_link and event_link are looked up again for the event holder's own fields of those
    // names, so they point at the same views the parent binding stored.
    target.sectionLink = Utils.findRequiredViewAsType(source, R.id.section_link, "field 'sectionLink'", LinearLayout.class);
    target.eventLink = Utils.findRequiredViewAsType(source, R.id.event_link, "field 'eventLink'", TextView.class);
  }

  @Override
  public void unbind() {
    MyFeedRecyclerViewAdapter.EventViewHolder target = this.target;
    // A second unbind throws here, before super.unbind gets a chance to run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventDates = null;
    target.eventPlace = null;
    target.eventOwner = null;
    target.sectionOwner = null;
    target.sectionLink = null;
    target.eventLink = null;

    super.unbind();
  }
}
