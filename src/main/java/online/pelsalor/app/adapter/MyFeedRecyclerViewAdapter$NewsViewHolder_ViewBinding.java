/*
 * Fills a NewsViewHolder's view fields from an inflated feed row and nulls them on unbind. The
 * constructor resolves six ids from the source view. unbind may be called only once, and after it
 * the holder no longer references those views.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyFeedRecyclerViewAdapter$NewsViewHolder_ViewBinding implements Unbinder {
  private MyFeedRecyclerViewAdapter.NewsViewHolder target;

  public MyFeedRecyclerViewAdapter$NewsViewHolder_ViewBinding(
      MyFeedRecyclerViewAdapter.NewsViewHolder target, View source) {
    // Keeping the target lets unbind find the holder to clear later and notice a repeated call.
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the row layout must
    // contain all six views.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.sectionLink = Utils.findRequiredViewAsType(source, R.id.section_link, "field 'sectionLink'", LinearLayout.class);
    target.eventLink = Utils.findRequiredViewAsType(source, R.id.event_link, "field 'eventLink'", TextView.class);
  }

  @Override
  public void unbind() {
    MyFeedRecyclerViewAdapter.NewsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the fields makes any later unbind fail at the check above.
    this.target = null;

    target.image = null;
    target.title = null;
    target.date = null;
    target.description = null;
    target.sectionLink = null;
    target.eventLink = null;
  }
}
