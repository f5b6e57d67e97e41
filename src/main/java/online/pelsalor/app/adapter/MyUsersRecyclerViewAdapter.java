/*
 * Shows users in a RecyclerView, each row with an avatar, the name joined with any availability
 * text, an optional duty icon, and extra info chosen by the list type passed in. The selection
 * lives in selectedValues and isSelected matches entries by user key. Taps and the long-press
 * bottom sheet call toggleSelected, which updates the selection, refreshes rows and reports to the
 * owning UserListFragment through onSelectionChanged. The bottom sheet also reports through
 * authorToggled. setSelectionList replaces the whole selection, and getSelectedUsers hands out the
 * live list. In the task-assignee type, assignee records read from Hawk once in the constructor
 * drive the accepted and seen icons.
 */
package online.pelsalor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.activity.BaseActivity;
import online.pelsalor.app.activity.UserDetailActivity;
import online.pelsalor.app.component.AvatarView;
import online.pelsalor.app.fragment.UserListFragment;
import online.pelsalor.app.model.Assignee;
import online.pelsalor.app.model.User;
import online.pelsalor.app.util.DateUtils;
import online.pelsalor.app.util.ResolutionUtils;

public class MyUsersRecyclerViewAdapter extends RecyclerView.Adapter<MyUsersRecyclerViewAdapter.ViewHolder> {
    /**
     * Rows are read from this list by position, and getItemCount reports its size.
     */
    private final List<User> mValues;
    private final List<User> selectedValues = new ArrayList<>();
    /**
     * onBindViewHolder casts this listener to BaseActivity to fetch row colors, so outside the
     * dialog type it must be a BaseActivity.
     */
    private final UserListFragment.OnListFragmentInteractionListener mListener;
    private final UserListFragment fragment;
    private final int mListType;
    /**
     * Set only for TYPE_SHOW_TASK_ASSIGNEES, and null when Hawk holds nothing under the key, which
     * onBindViewHolder checks for.
     */
    List<Assignee> taskAssignees;
    private final Context mContext;
    /**
     * With true, a toggle adds or removes one user. With false, each toggle replaces the whole
     * selection with that single user.
     */
    private boolean multipleSelection = true;

    public MyUsersRecyclerViewAdapter(Context context, List<User> items,
                                      UserListFragment.OnListFragmentInteractionListener listener,
                                      UserListFragment fragment,
                                      int mListType) {
        mValues = items;
        mListener = listener;
        this.fragment = fragment;
        this.mListType = mListType;
        this.mContext = context;
        if (mListType == UserListFragment.TYPE_SHOW_TASK_ASSIGNEES) {
            // Read once here, so assignee changes stored in Hawk later are not seen by this
            // adapter.
            this.taskAssignees = Hawk.get("SELECTED_TASK_USERS");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching to the RecyclerView, while the parent still supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listeners set below read holder.mItem when they fire, so they act on the row's
        // current user rather than a captured position.
        holder.mItem = mValues.get(position);

        holder.avatarView.setAvatar(mValues.get(position));
        // Holders are recycled, so both icons are hidden first, and the loop below shows them
        // again only for a matching assignee.
        holder.accept.setVisibility(View.GONE);
        holder.seen.setVisibility(View.GONE);

        if (mListType == UserListFragment.TYPE_SHOW_TASK_ASSIGNEES && taskAssignees != null) {
            for (Assignee taskAssignee : taskAssignees) {
                // Assignees are matched by user key. The first match decides both icons, and break
                // stops the search there.
                if (taskAssignee.getUser()
                                .getKey()
                                .equals(holder.mItem.getKey())) {
                    if (taskAssignee.getAccepted_at() != null) {
                        holder.accept.setVisibility(View.VISIBLE);
                    }
                    if (taskAssignee.getSeen_at() != null) {
                        holder.seen.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }

        // The role icon needs the show_user_role_icons flag and a non-empty duty. Each of the five
        // known duties sets its own icon and title, and any other value hides both views. In the
        // create-task and assignee types the organization block further down may later replace or
        // hide this title.
        if (mContext.getResources().getBoolean(R.bool.show_user_role_icons) &&
            mValues.get(position).getDuty() != null &&
            mValues.get(position).getDuty().length() > 0) {
            holder.roleAvatarView.setVisibility(View.VISIBLE);
            switch (mValues.get(position).getDuty()) {
                case "CAPTAIN_PILOT":
                    holder.roleAvatarView.setRoleAvatar(R.drawable.flight_captain_pilot, true);
                    holder.title.setText(R.string.thy_duty_captain_pilot);
                    holder.title.setVisibility(View.VISIBLE);
                    break;
                case "CAPTAIN_PILOT_2":
                    holder.roleAvatarView.setRoleAvatar(R.drawable.flight_captain_pilot, false);
                    holder.title.setText(R.string.thy_duty_captain_pilot_2);
                    holder.title.setVisibility(View.VISIBLE);
                    break;
                case "CABIN_CREW":
                    holder.roleAvatarView.setRoleAvatar(R.drawable.flight_cabin_crew, false);
                    holder.title.setText(R.string.thy_duty_cabin_crew);
                    holder.title.setVisibility(View.VISIBLE);
                    break;
                case "CABIN_CREW_SUPERVISOR":
                    holder.roleAvatarView.setRoleAvatar(R.drawable.flight_cabin_crew, true);
                    holder.title.setText(R.string.thy_duty_cabin_crew_supervisor);
                    holder.title.setVisibility(View.VISIBLE);
                    break;
                case "OPERATIONAL_OFFICER":
                    holder.roleAvatarView.setRoleAvatar(R.drawable.flight_operational_officer, false);
                    holder.title.setText(R.string.thy_duty_operational_officer);
                    holder.title.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.roleAvatarView.setVisibility(View.GONE);
                    holder.title.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.roleAvatarView.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
        }

        // For example, title "Ann" with availability text "Away" shows "Ann - Away", and without
        // availability it shows just "Ann".
        if (holder.mItem.getAvailability() == null) {
            holder.name.setText(mValues.get(position).getTitle());
        } else {
            String textAvailabilityText =
                    mValues.get(position).getTitle() + " - " + holder.mItem.getAvailability().getText();
            holder.name.setText(textAvailabilityText);
        }


        // The dialog type marks a selected user with the author label in rightInfo, and the other
        // types tint the row background. Each branch also resets the opposite state left by a
        // recycled holder.
        if (isSelected(mValues.get(position))) {
            if (mListType == UserListFragment.TYPE_DIALOG_USER_LIST) {
                holder.rightInfo.setVisibility(View.VISIBLE);
                holder.rightInfo.setText(R.string.author);
            } else {

                holder.root.setBackgroundColor(((BaseActivity) mListener).getResources()
                                                                         .getColor(R.color.blue_transparent));
            }
        } else {
            if (mListType == UserListFragment.TYPE_DIALOG_USER_LIST) {
                holder.rightInfo.setVisibility(View.GONE);
            } else {
                holder.root.setBackgroundColor(((BaseActivity) mListener).getResources()
                                                                         .getColor(R.color.transparent));
            }
        }


        // In the dialog type a tap opens the detail screen only when show_user_detail_screen is
        // set. The assignee list ignores taps, and every other type toggles the selection.
        holder.mView.setOnClickListener(v -> {
            if (mListType == UserListFragment.TYPE_DIALOG_USER_LIST) {
                if (mContext.getResources().getBoolean(R.bool.show_user_detail_screen)) {
                    // The user reaches UserDetailActivity through Hawk under this key, since the
                    // intent carries no extras.
                    Hawk.put("BUNDLE_USER_DETAIL_ACTIVITY_USER", holder.mItem);
                    Intent intent = new Intent(mContext, UserDetailActivity.class);
                    mContext.startActivity(intent);
                }
            } else if (mListType == UserListFragment.TYPE_SHOW_TASK_ASSIGNEES) {
                // selection does not change in this list type
            } else {
                toggleSelected(holder.mItem);
            }
        });

        // Returning false leaves the long press unconsumed. That happens for the assignee and
        // manager-create-task types, for the current user's own row, and when the current user
        // (read from Hawk under ME) is not selected.
        holder.mView.setOnLongClickListener(v -> {

            if (mListType == UserListFragment.TYPE_SHOW_TASK_ASSIGNEES) {
                return false;
            }

            if (mListType == UserListFragment.TYPE_CREATE_TASK_FROM_MANAGER) {
                return false;
            }

            User me = Hawk.get("ME");
            if (holder.mItem.isMe() || !isSelected(me)) {
                return false;
            }

            // The PopupMenu is never shown and only supplies a Menu to inflate into, which is then
            // handed to the bottom sheet.
            PopupMenu popup = new PopupMenu(mContext, null);
            Menu menu = popup.getMenu();
            MenuInflater inflater = new MenuInflater(mContext);
            inflater.inflate(R.menu.chat_users_menu, menu);
            MenuItem addAuthor = menu.findItem(R.id.add_author);
            MenuItem removeAuthor = menu.findItem(R.id.remove_author);
            // Only one of the two items is visible, picked by whether this user is currently
            // selected.
            if (isSelected(holder.mItem)) {
                addAuthor.setVisible(false);
                removeAuthor.setVisible(true);
            } else {
                addAuthor.setVisible(true);
                removeAuthor.setVisible(false);
            }
            BottomSheetBuilder builder =
                    new BottomSheetBuilder(mContext, R.style.AppTheme_BottomSheetDialog).setMode(BottomSheetBuilder.MODE_LIST)
                                                                                        .setMenu(menu)
                                                                                        .setItemClickListener(item -> {
                                                                                            // Both items run the same code, so the visible item
                                                                                            // only labels the direction. The fragment is told
                                                                                            // before the selection flips, so authorToggled sees
                                                                                            // the previous state.
                                                                                            if (item.getItemId() == R.id.add_author ||
                                                                                                item.getItemId() == R.id.remove_author) {
                                                                                                fragment.authorToggled(
                                                                                                        holder.mItem);
                                                                                                toggleSelected(holder.mItem);
                                                                                            }
                                                                                        });
            builder.createDialog()
                   .show();
            // Consuming the long press keeps the click listener from also firing.
            return true;
        });


        // The last-seen list always shows rightInfo, holding either the formatted last activity
        // time or the not-logged-in text.
        if (mListType == UserListFragment.TYPE_LAST_SEEN_LIST) {
            holder.rightInfo.setVisibility(View.VISIBLE);
            if (mValues.get(position)
                       .getLast_activity() != null) {
                holder.rightInfo.setText(DateUtils.toSimpleDateFormat(mValues.get(position)
                                                                             .getLast_activity()));
            } else {
                holder.rightInfo.setText(R.string.not_logged_in);
            }
        } else if (mListType == UserListFragment.TYPE_CREATE_TASK || mListType == UserListFragment.TYPE_CREATE_TASK_FROM_MANAGER ||
            mListType == UserListFragment.TYPE_SHOW_TASK_ASSIGNEES) {


            // indent by organization depth
            int size = 0;
            // The depth is the number of dot-separated segments in the organization path. For
            // example, "1.4.9" gives 3, so the left padding is 36dp converted to pixels, and a
            // user without an organization gets 0.
            if (holder.mItem.getOrganization() != null) {
                size = holder.mItem.getOrganization()
                                   .getPath()
                                   .split("\\.").length;
            }
            holder.mView.setPadding((int) (ResolutionUtils.convertDpToPx(mContext, size * 12)),
                                    0,
                                    0,
                                    0);


            // An organization title here overrides the duty title set earlier, and without one the
            // title view is hidden.
            if (holder.mItem.getOrganization() != null && holder.mItem.getOrganization()
                                                                      .getTitle() != null) {
                holder.title.setText(holder.mItem.getOrganization()
                                                 .getTitle());
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }
        }


    }

    /**
     * A linear scan comparing keys, so a different User instance with the same key counts as
     * selected.
     */
    public boolean isSelected(User user) {
        for (User u : selectedValues) {
            if (u.getKey()
                 .equals(user.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The selection is cleared before copying, so the result holds exactly the given users, and
     * every row is rebound to redraw the markers.
     */
    public void setSelectionList(List<User> preselecteds) {
        selectedValues.clear();
        selectedValues.addAll(preselecteds);
        notifyDataSetChanged();
    }

    /**
     * In multiple mode only the toggled row is refreshed, found by indexOf in mValues. In single
     * mode the previously selected row also changes, so the whole list is refreshed.
     */
    public void toggleSelected(User user) {
        if (multipleSelection) {
            if (isSelected(user)) {
                selectedValues.remove(user);
            } else {
                selectedValues.add(user);
            }
            notifyItemChanged(mValues.indexOf(user));
            fragment.onSelectionChanged();
        } else {
            selectedValues.clear();
            selectedValues.add(user);
            notifyDataSetChanged();
            fragment.onSelectionChanged();
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * This is the adapter's own list, so callers see later toggles, and changes they make alter
     * the selection directly.
     */
    public List<User> getSelectedUsers() {
        return selectedValues;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    /**
     * The annotated fields are filled by ButterKnife.bind in the constructor, and mItem is set
     * again on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.avatar)
        public AvatarView avatarView;
        @BindView(R.id.role_avatar)
        public AvatarView roleAvatarView;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.right_info)
        public TextView rightInfo;
        @BindView(R.id.root)
        public RelativeLayout root;
        @BindView(R.id.accept_icon)
        public ImageView accept;
        @BindView(R.id.seen_icon)
        public ImageView seen;
        public User mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // The bound fields stay null until this call runs.
            ButterKnife.bind(this, view);
        }
    }
}
