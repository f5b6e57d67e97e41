/*
 * Binds the question label, root layout, checkbox container and send button of a poll row on top
 * of the base fields. On unbind it clears them before the base fields are cleared.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class MyDialogRecyclerViewAdapter$PollViewHolder_ViewBinding extends MyDialogRecyclerViewAdapter$BaseHolder_ViewBinding {
  private MyDialogRecyclerViewAdapter.PollViewHolder target;

  public MyDialogRecyclerViewAdapter$PollViewHolder_ViewBinding(MyDialogRecyclerViewAdapter.PollViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    // The field name differs from the id: checkboxes is looked up under R.id.checkbox_layout, and
    // the adapter adds one CheckBox per poll choice into it on every bind.
    target.checkboxes = Utils.findRequiredViewAsType(source, R.id.checkbox_layout, "field 'checkboxes'", LinearLayout.class);
    // Every lookup here is required, so the poll layout needs all four ids with these view types,
    // or creating the holder throws.
    target.sendPollAnswerBtn = Utils.findRequiredViewAsType(source, R.id.send_poll_answer, "field 'sendPollAnswerBtn'", Button.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.PollViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.root = null;
    target.checkboxes = null;
    target.sendPollAnswerBtn = null;

    super.unbind();
  }
}
