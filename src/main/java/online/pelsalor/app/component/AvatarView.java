/*
 * Shows a round avatar for a user, chat room or service: either a picture loaded by Glide with a
 * circle crop, or initials over a color chosen from the title. Each object overload of setAvatar
 * first calls the String form, which resets the view to initials, hides the presence dot and
 * forgets the tracked user, and then switches to the picture when one exists. A presence dot shows
 * the tracked user's status string. While attached to a window the view is registered on the
 * default EventBus, and user events matching delegateUser or the room's from-user redraw the dot
 * or the avatar on the main thread.
 */
package online.pelsalor.app.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.hawk.Hawk;

import java.math.BigInteger;

import online.pelsalor.app.R;
import online.pelsalor.app.activity.UserDetailActivity;
import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.Service;
import online.pelsalor.app.model.User;
import online.pelsalor.app.rtc.model.event.ChatUserUpdatedEvent;
import online.pelsalor.app.rtc.model.event.UserInEvent;
import online.pelsalor.app.rtc.model.event.UserOutEvent;
import online.pelsalor.app.rtc.model.event.UserStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvatarView extends FrameLayout {
    @BindView(R.id.avatar_image)
    ImageView imageView;
    @BindView(R.id.avatar_text)
    TextView textView;
    @BindView(R.id.presence_status)
    View presenceStatus;

    /**
     * The user whose events this view follows. It is cleared by the String form of setAvatar and
     * by setRoleAvatar, so events stop applying once the view shows something else. The event
     * handlers call getKey().equals on it, so its key must be non-null.
     */
    private User delegateUser;
    /**
     * Set only by setAvatar(ChatRoom). onChatUserUpdatedEvent reads it to match the room's
     * from-user when delegateUser does not match.
     */
    private ChatRoom delegateRoom;

    /**
     * Read only by setPresenceStatus, so it must be set before setAvatar to take effect;
     * setRoleAvatar uses its own parameter instead.
     */
    private boolean showPresenceStatus = true;

    public AvatarView(Context context) {
        super(context);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the three bound fields are filled before any setter runs.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.component_avatar_view, this);
        ButterKnife.bind(this, view);
    }

    /**
     * Takes the first letter of the first word and of the third word, or of the second word when
     * there is no nonempty third word. Splitting on single spaces keeps empty words, so "Ana
     * Lopez" gives ["Ana", "", "Lopez"] and then "AL", while "Ana Maria" gives "AM" and "Ana"
     * gives "A". The title must be non-null.
     */
    public void setAvatar(String title) {
        imageView.setVisibility(GONE);
        presenceStatus.setVisibility(GONE);
        textView.setVisibility(VISIBLE);

        delegateUser = null;

        String[] name = title.trim().split(" ");
        if (name.length > 2 && name[2].length() > 0) {
            textView.setText(String.format("%s%s", name[0].length() > 0 ? name[0].substring(0, 1) : "",
                name[2].length() > 0 ? name[2].substring(0, 1) : ""));
        } else if (name.length > 1 && name[1].length() > 0) {
            textView.setText(String.format("%s%s", name[0].length() > 0 ? name[0].substring(0, 1) : "",
                name[1].length() > 0 ? name[1].substring(0, 1) : ""));
        } else {
            textView.setText(name[0].length() > 0 ? name[0].substring(0, 1) : "");
        }

        // The cast requires the layout to give the text view a GradientDrawable background; it is
        // recolored for every title.
        GradientDrawable shapeDrawable = (GradientDrawable) textView.getBackground();
        shapeDrawable.setColor(getAvatarColor(title));
    }

    /**
     * The same title always gets the same color. The title bytes in the platform charset are read
     * as a signed big-endian number, and the low 32 bits mod 10 pick a color. For "A", byte 65
     * gives 65 % 10 = 5. An empty title has no bytes and is read as zero.
     */
    public int getAvatarColor(String title) {
        BigInteger bi = title.isEmpty() ? BigInteger.ZERO : new BigInteger(title.getBytes());
        int color = bi.intValue();
        color = color % 10;
        // the remainder is negative for negative values; map it into 0..9
        if (color < 0) {
            color += 10;
        }

        switch (color) {
            case 0:
                return Color.parseColor("#9370db");
            case 1:
                return Color.parseColor("#8b7765");
            case 2:
                return Color.parseColor("#2f4f4f");
            case 3:
                return Color.parseColor("#1e90ff");
            case 4:
                return Color.parseColor("#00ced1");
            case 5:
                return Color.parseColor("#006400");
            case 6:
                return Color.parseColor("#556b2f");
            case 7:
                return Color.parseColor("#b8860b");
            case 8:
                return Color.parseColor("#a0522d");
            case 9:
                return Color.parseColor("#b03060");
        }
        return color;
    }

    /**
     * Only later presence refreshes see the new value; a dot already on screen stays until the
     * next refresh.
     */
    public void setShowPresenceStatus(boolean showPresenceStatus) {
        this.showPresenceStatus = showPresenceStatus;
    }

    /**
     * When the room has no picture of its own and exactly two users, it is shown as a direct chat:
     * the from-user's presence is shown and that user is tracked, and if the user has a picture
     * setAvatar(User) replaces the initials. Rooms of any other size keep the initials with the
     * dot hidden. When the room has its own picture, delegateUser stays null and presence comes
     * from room.getUser().
     */
    public void setAvatar(ChatRoom room) {
        delegateRoom = room;

        setAvatar(room.getAvatarTitle());

        if (room.getAvatar() == null) {
            User user = room.getFromUser();

            if (room.getUsers().size() == 2) {
                setPresenceStatus(user);
                delegateUser = user;
                if (user != null && user.getAvatar() != null) {
                    setAvatar(user);
                }
            }
        } else {
            Glide.with(getContext())
                .load(room.getAvatarUrl())
                .apply(new RequestOptions().circleCrop())
                .into(imageView);

            setPresenceStatus(room.getUser());

            imageView.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
        }

        // This also removes the listener that setAvatar(User) installs in the direct-chat case, so
        // room avatars do not open the user detail screen.
        setOnClickListener(null);
    }

    /**
     * No user is tracked here, so the dot stays hidden and the user status events do not change
     * it.
     */
    public void setAvatar(Service service) {
        setAvatar(service.getTitle());

        if (service.getAvatar() != null) {
            Glide.with(getContext())
                .load(service.getAvatarUrl())
                .apply(new RequestOptions().circleCrop())
                .into(imageView);

            imageView.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
        }

        setOnClickListener(null);
    }

    /**
     * Tracks this user for events. A tap opens UserDetailActivity only when the boolean resource
     * is true; the user goes into Hawk under the key shown, and the Intent carries no extras.
     */
    public void setAvatar(User user) {
        setAvatar(user.getTitle());

        delegateUser = user;

        if (user.getAvatar() != null) {
            Glide.with(getContext())
                .load(user.getAvatarUrl())
                .apply(new RequestOptions().circleCrop())
                .into(imageView);

            imageView.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
        }

        setPresenceStatus(user);

        setOnClickListener(view -> {
            if (getResources().getBoolean(R.bool.show_user_detail_screen)) {
                Hawk.put("BUNDLE_USER_DETAIL_ACTIVITY_USER", user);
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Loads a drawable resource id instead of a URL. With showPresence, the dot only gets the star
     * background and keeps whatever visibility it already had.
     */
    public void setRoleAvatar(Integer avatarId, boolean showPresence) {
        delegateUser = null;

        Glide.with(getContext())
            .load(avatarId)
            .apply(new RequestOptions().circleCrop())
            .into(imageView);

        imageView.setVisibility(VISIBLE);
        textView.setVisibility(GONE);

        if (!showPresence) {
            presenceStatus.setVisibility(GONE);
        } else {
            presenceStatus.setBackgroundResource(R.drawable.star);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * "online", "busy" and "away" show a matching drawable; "offline" and "invisible" hide the
     * dot. Any other status matches no case and leaves the dot unchanged.
     */
    private void setPresenceStatus(User user) {
        if (!showPresenceStatus || user == null || user.getStatus() == null) {
            presenceStatus.setVisibility(GONE);
            return;
        }
        switch (user.getStatus()) {
            case "online":
                presenceStatus.setBackgroundResource(R.drawable.presence_online);
                presenceStatus.setVisibility(VISIBLE);
                break;
            case "offline":
            case "invisible":
                presenceStatus.setVisibility(GONE);
                break;
            case "busy":
                presenceStatus.setBackgroundResource(R.drawable.presence_busy);
                presenceStatus.setVisibility(VISIBLE);
                break;
            case "away":
                presenceStatus.setBackgroundResource(R.drawable.presence_away);
                presenceStatus.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration and unregistration are paired with attach and detach, so the bus holds this
        // view only while it is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On a match the stored user is replaced by the event's copy, so later events and redraws use
     * the newest status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusEvent(UserStatusEvent userStatusEvent) {
        if (delegateUser != null && delegateUser.getKey().equals(userStatusEvent.getUser().getKey())) {
            delegateUser = userStatusEvent.getUser();
            setPresenceStatus(delegateUser);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInEvent(UserInEvent userInEvent) {
        if (delegateUser != null && delegateUser.getKey().equals(userInEvent.getUser().getKey())) {
            delegateUser = userInEvent.getUser();
            setPresenceStatus(delegateUser);
        }
    }

    /**
     * Only hides the dot; the user stays tracked, so a later status or in event shows it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOutEvent(UserOutEvent userOutEvent) {
        if (delegateUser != null && delegateUser.getKey().equals(userOutEvent.getUser().getKey())) {
            presenceStatus.setVisibility(GONE);
        }
    }

    /**
     * A match on the tracked user redraws it through setAvatar(User), which also installs the tap
     * listener. Otherwise, a match on the room's from-user updates the dot, and if that user has a
     * picture it replaces the room avatar and the user becomes tracked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatUserUpdatedEvent(ChatUserUpdatedEvent event) {
        if (delegateUser != null && delegateUser.getKey().equals(event.getUser().getKey())) {
            setAvatar(event.getUser());
            setPresenceStatus(event.getUser());
        } else if (delegateRoom != null && delegateRoom.getFromUser() != null && delegateRoom.getFromUser().getKey().equals(event.getUser().getKey())) {
            setPresenceStatus(event.getUser());
            if (event.getUser().getAvatar() != null) {
                setAvatar(event.getUser());
            }
        }
    }
}
