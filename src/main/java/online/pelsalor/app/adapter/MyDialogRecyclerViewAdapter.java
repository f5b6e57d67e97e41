/*
 * Shows a chat conversation in a RecyclerView. Each Message's view type picks one of fourteen
 * layouts and a matching holder class, and a bind method for that kind of content fills the holder
 * from the message. onBindViewHolder stores the message in holder.mItem before it calls the bind
 * method, because every bind method reads its data from there; it then adds the long-press menu,
 * seen ticks, upload progress, the reply preview, the highlight and the pin icon. The message list
 * and the DialogActivity given to the constructor are shared by all methods. Downloads, playback,
 * deletes and poll answers go through FileUtils, AudioUtils and RtcUtils, and Hawk carries
 * messages to other screens.
 */
package online.pelsalor.app.adapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.pelsalor.app.R;
import online.pelsalor.app.activity.DialogActivity;
import online.pelsalor.app.activity.GalleryActivity;
import online.pelsalor.app.component.AvatarView;
import online.pelsalor.app.fragment.ChatRoomFragment;
import online.pelsalor.app.fragment.UserListFragment;
import online.pelsalor.app.helper.WebSitePreviewHelper;
import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.Message;
import online.pelsalor.app.model.PollContent;
import online.pelsalor.app.model.User;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.util.AudioUtils;
import online.pelsalor.app.util.DateUtils;
import online.pelsalor.app.util.FileUtils;

/**
 * Holders come in two levels: a base holder for each kind of content (text, image, file, audio,
 * location), with a Me subclass for the user's own messages and a From subclass that adds avatar
 * and sender fields. Info, date, poll and empty rows have holders of their own.
 */
public class MyDialogRecyclerViewAdapter extends RecyclerView.Adapter<MyDialogRecyclerViewAdapter.BaseHolder> {

    /**
     * The list is held by reference and not copied, so later changes by its owner appear once the
     * adapter is notified. Positions and the indexOf lookups in the menu and poll callbacks both
     * index into this list.
     */
    private final List<Message> mValues;
    /**
     * The hosting activity serves as the Context for inflating, Glide, toasts, receivers and the
     * clipboard. It also supplies the room name, the conference flag and the fragment manager.
     */
    private final DialogActivity mListener;
    /**
     * Holds the last message picked with the Forward menu entry. Only that entry sets it, nothing
     * in this class clears it, and getForwardingMessage reads it.
     */
    private Message forwardingMessage;

    /**
     * Both arguments are stored as given; no other setup is done, so the list and the activity
     * must be ready before the first bind.
     */
    public MyDialogRecyclerViewAdapter(List<Message> items, DialogActivity listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        switch (viewType) {
            case Message.VIEW_TYPE_TEXT_ME:
                // attachToRoot is false because RecyclerView adds the row to the parent itself;
                // the parent is passed only so the layout's own layout params apply.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_text_me, parent, false);
                return new TextViewHolderMe(view);
            case Message.VIEW_TYPE_TEXT_FROM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_text_from, parent, false);
                return new TextViewHolderFrom(view);
            case Message.VIEW_TYPE_IMAGE_ME:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_image_me, parent, false);
                return new ImageViewHolderMe(view);
            case Message.VIEW_TYPE_IMAGE_FROM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_image_from, parent, false);
                return new ImageViewHolderFrom(view);
            case Message.VIEW_TYPE_FILE_ME:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_file_me, parent, false);
                return new FileViewHolderMe(view);
            case Message.VIEW_TYPE_FILE_FROM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_file_from, parent, false);
                return new FileViewHolderFrom(view);
            case Message.VIEW_TYPE_INFO:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_info, parent, false);
                return new InfoViewHolder(view);
            case Message.VIEW_TYPE_DATE_SEPARATOR:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_date, parent, false);
                return new DateSeparatorViewHolder(view);
            case Message.VIEW_TYPE_AUDIO_FROM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_audio_from, parent, false);
                return new AudioViewHolderFrom(view);
            case Message.VIEW_TYPE_AUDIO_ME:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_audio_me, parent, false);
                return new AudioViewHolderMe(view);
            case Message.VIEW_TYPE_LOCATION_FROM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_location_from, parent, false);
                return new LocationHolderFrom(view);
            case Message.VIEW_TYPE_LOCATION_ME:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_location_me, parent, false);
                return new LocationHolderMe(view);
            case Message.VIEW_TYPE_EMPTY:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_empty, parent, false);
                return new EmptyHolder(view);
            case Message.VIEW_TYPE_POLL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_poll, parent, false);
                return new PollViewHolder(view);
        }

        // This is reached only for a view type that none of the cases lists, and the holder then
        // gets no inflated view.
        return new TextViewHolderFrom(null);
    }

    @Override
    public void onBindViewHolder(final BaseHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case Message.VIEW_TYPE_IMAGE_ME:
                ImageViewHolderMe imageViewHolderMe = (ImageViewHolderMe) holder;
                imageViewHolderMe.mItem = mValues.get(position);
                bindImageViewHolder(holder);
                addLongClickListener(imageViewHolderMe.mItem, imageViewHolderMe.itemView,
                        mListener.getRoomName(), imageViewHolderMe.mItem.getKey());
                // Progress and seen ticks apply only to outgoing messages that are not deleted. A
                // deleted message hides both, which also resets a recycled row that showed them
                // for an earlier message.
                if (mValues.get(position).getContent().getDeletedAt() == null) {
                    bindAttachmentSendProgress(imageViewHolderMe.progress, imageViewHolderMe.message, imageViewHolderMe.image, position);
                    bindSeenView(imageViewHolderMe.seen, position);
                } else {
                    imageViewHolderMe.progress.setVisibility(View.GONE);
                    imageViewHolderMe.seen.setVisibility(View.GONE);
                }
                break;
            case Message.VIEW_TYPE_IMAGE_FROM:
                ImageViewHolderFrom imageViewHolderFrom = (ImageViewHolderFrom) holder;
                imageViewHolderFrom.mItem = mValues.get(position);
                bindImageViewHolder(holder);

                // In a conference the avatar, without the presence dot, and the sender's title are
                // filled in; otherwise both views are hidden.
                if (mListener.isConference()) {
                    imageViewHolderFrom.avatar.setShowPresenceStatus(false);
                    imageViewHolderFrom.avatar.setAvatar(mValues.get(position).getSender());
                    imageViewHolderFrom.sender.setText(mValues.get(position).getSender().getTitle());
                } else {
                    imageViewHolderFrom.avatar.setVisibility(View.GONE);
                    imageViewHolderFrom.sender.setVisibility(View.GONE);
                }

                addLongClickListener(imageViewHolderFrom.mItem, imageViewHolderFrom.itemView,
                        mListener.getRoomName(), imageViewHolderFrom.mItem.getKey());
                break;
            case Message.VIEW_TYPE_TEXT_ME:
                TextViewHolderMe textViewHolderMe = (TextViewHolderMe) holder;
                textViewHolderMe.mItem = mValues.get(position);
                bindTextViewHolder(holder);

                addLongClickListener(textViewHolderMe.mItem, textViewHolderMe.itemView,
                        mListener.getRoomName(), textViewHolderMe.mItem.getKey());
                if (mValues.get(position).getContent().getDeletedAt() == null) {
                    bindSeenView(textViewHolderMe.seen, position);
                } else {
                    textViewHolderMe.seen.setVisibility(View.GONE);
                }
                break;
            case Message.VIEW_TYPE_TEXT_FROM:
                TextViewHolderFrom textViewHolderFrom = (TextViewHolderFrom) holder;
                textViewHolderFrom.mItem = mValues.get(position);
                bindTextViewHolder(holder);

                if (mListener.isConference()) {
                    textViewHolderFrom.avatar.setShowPresenceStatus(false);
                    textViewHolderFrom.avatar.setAvatar(mValues.get(position).getSender());
                    textViewHolderFrom.sender.setText(mValues.get(position).getSender().getTitle());
                } else {
                    textViewHolderFrom.avatar.setVisibility(View.GONE);
                    textViewHolderFrom.sender.setVisibility(View.GONE);
                }

                addLongClickListener(textViewHolderFrom.mItem, textViewHolderFrom.itemView,
                        mListener.getRoomName(), textViewHolderFrom.mItem.getKey());
                break;
            case Message.VIEW_TYPE_INFO:
                InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                infoViewHolder.mItem = mValues.get(position);
                bindInfoViewHolder(holder);
                break;
            case Message.VIEW_TYPE_FILE_ME:
                FileViewHolderMe fileViewHolderMe = (FileViewHolderMe) holder;
                fileViewHolderMe.mItem = mValues.get(position);
                bindFileViewHolder(holder);

                addLongClickListener(fileViewHolderMe.mItem, fileViewHolderMe.itemView,
                        mListener.getRoomName(), fileViewHolderMe.mItem.getKey());
                if (mValues.get(position).getContent().getDeletedAt() == null) {
                    bindAttachmentSendProgress(fileViewHolderMe.progress, fileViewHolderMe.fileName, fileViewHolderMe.icon, position);
                    bindSeenView(fileViewHolderMe.seen, position);
                } else {
                    fileViewHolderMe.progress.setVisibility(View.GONE);
                    fileViewHolderMe.seen.setVisibility(View.GONE);
                }

                break;
            case Message.VIEW_TYPE_FILE_FROM:
                FileViewHolderFrom fileViewHolderFrom = (FileViewHolderFrom) holder;
                fileViewHolderFrom.mItem = mValues.get(position);
                bindFileViewHolder(holder);

                if (mListener.isConference()) {
                    fileViewHolderFrom.avatar.setShowPresenceStatus(false);
                    fileViewHolderFrom.avatar.setAvatar(mValues.get(position).getSender());
                    fileViewHolderFrom.sender.setText(mValues.get(position).getSender().getTitle());
                } else {
                    fileViewHolderFrom.avatar.setVisibility(View.GONE);
                    fileViewHolderFrom.sender.setVisibility(View.GONE);
                }

                addLongClickListener(fileViewHolderFrom.mItem, fileViewHolderFrom.itemView,
                        mListener.getRoomName(), fileViewHolderFrom.mItem.getKey());
                break;
            case Message.VIEW_TYPE_DATE_SEPARATOR:
                DateSeparatorViewHolder dateSeparatorViewHolder = (DateSeparatorViewHolder) holder;
                dateSeparatorViewHolder.mItem = mValues.get(position);
                bindDateSeparatorViewHolder(holder);
                break;
            case Message.VIEW_TYPE_AUDIO_FROM:
                AudioViewHolderFrom audioViewHolderFrom = (AudioViewHolderFrom) holder;
                audioViewHolderFrom.mItem = mValues.get(position);
                bindAudioViewHolder(holder);
                // Unlike the other From rows, the audio row sets the sender's visibility in both
                // branches and fills its text in either case; bindAudioViewHolder handles its
                // avatar.
                if (mListener.isConference()) {
                    audioViewHolderFrom.sender.setVisibility(View.VISIBLE);
                } else {
                    audioViewHolderFrom.sender.setVisibility(View.GONE);
                }

                audioViewHolderFrom.sender.setText(mValues.get(position).getSender().getTitle());
                addLongClickListener(audioViewHolderFrom.mItem, audioViewHolderFrom.itemView,
                        mListener.getRoomName(), audioViewHolderFrom.mItem.getKey());
                break;
            case Message.VIEW_TYPE_AUDIO_ME:
                AudioViewHolderMe audioViewHolderMe = (AudioViewHolderMe) holder;
                audioViewHolderMe.mItem = mValues.get(position);
                bindAudioViewHolder(holder);

                addLongClickListener(audioViewHolderMe.mItem, audioViewHolderMe.itemView,
                        mListener.getRoomName(), audioViewHolderMe.mItem.getKey());
                if (mValues.get(position).getContent().getDeletedAt() == null) {
                    // Audio rows have no icon or image to reveal, so null is passed as the view to
                    // show.
                    bindAttachmentSendProgress(audioViewHolderMe.progress, audioViewHolderMe.fileName, null, position);
                    bindSeenView(audioViewHolderMe.seen, position);
                } else {
                    audioViewHolderMe.progress.setVisibility(View.GONE);
                    audioViewHolderMe.seen.setVisibility(View.GONE);
                }

                break;
            case Message.VIEW_TYPE_LOCATION_FROM:
                LocationHolderFrom locationHolderFrom = (LocationHolderFrom) holder;
                locationHolderFrom.mItem = mValues.get(position);
                bindLocationViewHolder(holder);
                if (mListener.isConference()) {
                    locationHolderFrom.avatar.setShowPresenceStatus(false);
                    locationHolderFrom.avatar.setAvatar(mValues.get(position).getSender());
                    locationHolderFrom.sender.setText(mValues.get(position).getSender().getTitle());
                } else {
                    locationHolderFrom.avatar.setVisibility(View.GONE);
                    locationHolderFrom.sender.setVisibility(View.GONE);
                }

                addLongClickListener(locationHolderFrom.mItem, locationHolderFrom.itemView,
                        mListener.getRoomName(), locationHolderFrom.mItem.getKey());
                break;
            case Message.VIEW_TYPE_LOCATION_ME:
                LocationHolderMe locationHolderMe = (LocationHolderMe) holder;
                locationHolderMe.mItem = mValues.get(position);
                bindLocationViewHolder(holder);

                addLongClickListener(locationHolderMe.mItem, locationHolderMe.itemView,
                        mListener.getRoomName(), locationHolderMe.mItem.getKey());
                if (mValues.get(position).getContent().getDeletedAt() == null) {
                    bindSeenView(locationHolderMe.seen, position);
                } else {
                    locationHolderMe.seen.setVisibility(View.GONE);
                }
                break;
            case Message.VIEW_TYPE_POLL:
                PollViewHolder pollViewHolder = (PollViewHolder) holder;
                pollViewHolder.mItem = mValues.get(position);
                bindPollViewHolder(holder);
                break;
            // Empty rows only record their message, so that the shared steps below can read mItem.
            case Message.VIEW_TYPE_EMPTY:
                holder.mItem = mValues.get(position);
                break;
        }

        // The reply preview needs both a replyTo container in the layout and a message being
        // replied to. When the container exists but there is no reply, it is hidden, so a recycled
        // row does not keep an earlier preview.
        if (holder.replyTo != null && holder.mItem.getReply_to() != null) {
            bindRepliedMessage(holder, holder.replyTo, holder.mItem.getReply_to());
        } else if (holder.replyTo != null) {
            holder.replyTo.setVisibility(View.GONE);
        }

        // Both branches set a color, so a recycled row loses any highlight left from its previous
        // message.
        if (holder.mItem.isReplyState()) {
            holder.mView.setBackgroundColor(mListener.getResources().getColor(R.color.blue));
        } else {
            holder.mView.setBackgroundColor(mListener.getResources().getColor(R.color.transparent));
        }

        // pinned exists only in some layouts, hence the null check; its visibility is set both
        // ways because rows are recycled.
        if (holder.pinned != null) {
            if (holder.mItem.isPinned()) {
                holder.pinned.setVisibility(View.VISIBLE);
            } else {
                holder.pinned.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the preview of the replied-to message inside container. It creates a new holder of
     * that message's own view type through createViewHolder, with the row view as parent, and
     * fills it with the same bind methods as a list row. Time and seen ticks are hidden, From rows
     * drop the avatar and, outside conferences, the sender name, and no long-press menu, seen tick
     * or progress binding is added. Every bind of the row makes a new holder and a new view.
     */
    private void bindRepliedMessage(BaseHolder listHolder, LinearLayout container, Message message) {
        // mView is cast to ViewGroup, so every row layout with a replyTo container must have a
        // ViewGroup root. createViewHolder also records the view type on the new holder, which
        // bindAudioViewHolder reads to place the avatar.
        BaseHolder holder = createViewHolder((ViewGroup) listHolder.mView, message.getViewType());

        if (holder.seen != null) {
            holder.seen.setVisibility(View.GONE);
        }
        if (holder.time != null) {
            holder.time.setVisibility(View.GONE);
        }
        // mItem has to be set before the bind calls below, because they read the message only from
        // the holder.
        holder.mItem = message;

        switch (message.getViewType()) {
            case Message.VIEW_TYPE_IMAGE_ME:
                // The upload bar is hidden right after binding, because a preview shows the
                // message and not its sending state.
                bindImageViewHolder(holder);
                ((ImageViewHolderMe) holder).progress.setVisibility(View.GONE);
                break;
            case Message.VIEW_TYPE_IMAGE_FROM:
                bindImageViewHolder(holder);
                if (mListener.isConference()) {
                    ((ImageViewHolderFrom) holder).sender.setText(message.getSender().getTitle());
                } else {
                    ((ImageViewHolderFrom) holder).sender.setVisibility(View.GONE);
                }
                ((ImageViewHolderFrom) holder).avatar.setVisibility(View.GONE);
                break;
            case Message.VIEW_TYPE_TEXT_ME:
                bindTextViewHolder(holder);
                break;
            case Message.VIEW_TYPE_TEXT_FROM:
                bindTextViewHolder(holder);
                if (mListener.isConference()) {
                    ((TextViewHolderFrom) holder).sender.setText(message.getSender().getTitle());
                } else {
                    ((TextViewHolderFrom) holder).sender.setVisibility(View.GONE);
                }
                ((TextViewHolderFrom) holder).avatar.setVisibility(View.GONE);
                break;
            // Date separators get no binding here, so their preview keeps the inflated layout as
            // it is; info, poll and empty replies are not listed and are shown the same way.
            case Message.VIEW_TYPE_DATE_SEPARATOR:
                break;
            case Message.VIEW_TYPE_AUDIO_FROM:
                bindAudioViewHolder(holder);
                if (mListener.isConference()) {
                    ((AudioViewHolderFrom) holder).sender.setText(message.getSender().getTitle());
                } else {
                    ((AudioViewHolderFrom) holder).sender.setVisibility(View.GONE);
                }
                break;
            case Message.VIEW_TYPE_AUDIO_ME:
                bindAudioViewHolder(holder);
                break;
            case Message.VIEW_TYPE_FILE_ME:
                bindFileViewHolder(holder);
                break;
            case Message.VIEW_TYPE_FILE_FROM:
                bindFileViewHolder(holder);
                if (mListener.isConference()) {
                    ((FileViewHolderFrom) holder).sender.setText(message.getSender().getTitle());
                } else {
                    ((FileViewHolderFrom) holder).sender.setVisibility(View.GONE);
                }
                ((FileViewHolderFrom) holder).avatar.setVisibility(View.GONE);
                break;
            case Message.VIEW_TYPE_LOCATION_ME:
                bindLocationViewHolder(holder);
                break;
            case Message.VIEW_TYPE_LOCATION_FROM:
                bindLocationViewHolder(holder);
                if (mListener.isConference()) {
                    ((LocationHolderFrom) holder).sender.setText(message.getSender().getTitle());
                } else {
                    ((LocationHolderFrom) holder).sender.setVisibility(View.GONE);
                }
                ((LocationHolderFrom) holder).avatar.setVisibility(View.GONE);
                break;
        }

        // Old preview views are removed first; without this, each bind of a recycled row would add
        // another preview.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        container.addView(holder.itemView);
    }

    /**
     * Fills a location row: the bubble time, the root hidden while the message is deleted, and a
     * MapView with a single marker at the message's coordinates. A MapView needs its host to
     * forward lifecycle calls, so this method calls onCreate with an empty Bundle before
     * getMapAsync, and onResume once the map is ready.
     */
    private void bindLocationViewHolder(RecyclerView.ViewHolder holder) {
        final LocationHolder itemHolder = (LocationHolder) holder;

        itemHolder.time.setText(DateUtils.toChatBubbleTime(itemHolder.mItem.getDate()));
        if (itemHolder.mItem.getContent().getDeletedAt() != null) {
            itemHolder.root.setVisibility(View.GONE);
        } else {
            itemHolder.root.setVisibility(View.VISIBLE);
        }

        itemHolder.mapView.onCreate(new Bundle());
        itemHolder.mapView.getMapAsync(googleMap -> {
            MapsInitializer.initialize(mListener);
            LatLng location = new LatLng(itemHolder.mItem.getContent().getLat(), itemHolder.mItem.getContent().getLon());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(location);
            // clear removes any marker a recycled row still shows for its previous message before
            // the new one is added, so each map holds exactly one marker.
            googleMap.clear();
            Marker marker = googleMap.addMarker(markerOptions);
            marker.setTitle("Konum");
            // The camera moves with an animation to zoom level 15, centred on the marker's
            // coordinates.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            itemHolder.mapView.onResume();
            // A tap opens the point in an external map app through a geo: URI whose query repeats
            // the point with a label. For lat 41.0 and lon 29.0 the URI is
            // geo:41.0,29.0?q=41.0,29.0(Konum), because Uri.encode leaves parentheses unchanged.
            googleMap.setOnMapClickListener(latLng -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("geo:" + itemHolder.mItem.getContent().getLat() + "," + itemHolder.mItem.getContent().getLon() + "?q=" + itemHolder.mItem.getContent().getLat() + "," + itemHolder.mItem.getContent().getLon() + Uri.encode("(Konum)")));
                mListener.startActivity(intent);
            });
            // The map consumes touches, so a long press on it is passed on to root, where the
            // row's long-press handling can pick it up.
            googleMap.setOnMapLongClickListener(point -> itemHolder.root.performLongClick());
        });
    }

    /**
     * Fills an audio row and wires up its player. The avatar goes on the right for incoming audio
     * and on the left otherwise. While an upload is in progress, meaning progress above zero, the
     * file name takes the place of the player. Tapping play uses the copy in the public Downloads
     * folder if one exists. Otherwise it starts a download and plays the file once the download
     * manager reports that request as complete.
     */
    private void bindAudioViewHolder(RecyclerView.ViewHolder holder) {

        final AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
        audioViewHolder.fileName.setText(audioViewHolder.mItem.getContent().getText());
        audioViewHolder.time.setText(DateUtils.toChatBubbleTime(audioViewHolder.mItem.getDate()));

        // Both RecyclerView and createViewHolder set the item view type, so this test works for
        // list rows and reply previews alike.
        if (holder.getItemViewType() == Message.VIEW_TYPE_AUDIO_FROM) {
            audioViewHolder.avatarRight.setShowPresenceStatus(false);
            audioViewHolder.avatarRight.setAvatar(audioViewHolder.mItem.getSender());
            audioViewHolder.avatarRight.setVisibility(View.VISIBLE);
            audioViewHolder.avatarLeft.setVisibility(View.GONE);
        } else {
            audioViewHolder.avatarLeft.setShowPresenceStatus(false);
            audioViewHolder.avatarLeft.setAvatar(audioViewHolder.mItem.getSender());
            audioViewHolder.avatarLeft.setVisibility(View.VISIBLE);
            // The right avatar is collapsed to zero width rather than hidden, so it takes up no
            // space while keeping its visibility.
            audioViewHolder.avatarRight.getLayoutParams().width = 0;
        }

        // A progress above zero marks an upload still running; at zero or below the player is
        // shown instead of the name.
        if (audioViewHolder.mItem.getContent().getProgress() > 0) {
            audioViewHolder.fileName.setVisibility(View.VISIBLE);
            audioViewHolder.playerRoot.setVisibility(View.GONE);
        } else {
            audioViewHolder.fileName.setVisibility(View.GONE);
            audioViewHolder.playerRoot.setVisibility(View.VISIBLE);
        }

        audioViewHolder.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = audioViewHolder.mItem.getRealUrl();
                // The local name comes from the message text, passed through localFileName so that
                // the path is a single name directly inside Downloads.
                String fileName = localFileName(audioViewHolder.mItem.getContent().getText());
                File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                if (dest.exists()) {
                    AudioUtils.getInstance().playFromLocal(mListener, dest.getAbsolutePath(),
                            audioViewHolder.seekBar, audioViewHolder.timeText, audioViewHolder.playPauseButton);
                } else {
                    // The returned request id is what the receiver below compares with, because
                    // the completion broadcast is sent for every download that finishes.
                    long reqId = FileUtils.downloadAndPromptUser(url, fileName, mListener, false);
                    audioViewHolder.playPauseButton.setVisibility(View.INVISIBLE);
                    audioViewHolder.loadingBar.setVisibility(View.VISIBLE);
                    // Plays the file once the download with this request id has finished
                    BroadcastReceiver onAttachmentDownloadComplete = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // These two lines run for every completed download, matching or not;
                            // only the matching id unregisters the receiver and tries to play.
                            audioViewHolder.playPauseButton.setVisibility(View.VISIBLE);
                            audioViewHolder.loadingBar.setVisibility(View.INVISIBLE);
                            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                            if (reqId == id) {
                                mListener.unregisterReceiver(this);
                                File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                                // The file is checked again after the download; playback starts
                                // only if the file is now at the expected path, and otherwise an
                                // error toast is shown.
                                if (dest.exists()) {
                                    AudioUtils.getInstance().playFromLocal(mListener, dest.getAbsolutePath(),
                                            audioViewHolder.seekBar, audioViewHolder.timeText, audioViewHolder.playPauseButton);
                                } else {
                                    Toast.makeText(mListener, R.string.error_on_play, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    };
                    // A new receiver is registered on each tap while the file is missing, and each
                    // one is removed only when its own request completes.
                    mListener.registerReceiver(onAttachmentDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            }
        });

        // A long press on the player is passed on to root; returning false leaves the event
        // unconsumed.
        audioViewHolder.playerRoot.setOnLongClickListener(view -> {
            audioViewHolder.root.performLongClick();
            return false;
        });
    }

    /**
     * Reduces a stored name to its last path segment, so the result contains no separator and
     * cannot name a directory. For example, docs/voice.m4a becomes voice.m4a, while an empty name,
     * . or .. gives the fixed fallback name. The argument must not be null, because the File
     * constructor throws NullPointerException on null.
     */
    private static String localFileName(String fileName) {
        String name = new File(fileName).getName();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return "filefilenamename";
        }
        return name;
    }

    /**
     * Labels a date separator with the localized string for today when its date falls on the
     * current day. Any other date is written as a two-digit day, a two-digit month and a
     * four-digit year separated by dots, using the device's default locale and time zone.
     */
    private void bindDateSeparatorViewHolder(RecyclerView.ViewHolder holder) {
        DateSeparatorViewHolder itemHolder = (DateSeparatorViewHolder) holder;
        Date date = itemHolder.mItem.getSeparatorDate();
        if (DateUtils.isSameDay(date, new Date())) {
            itemHolder.text.setText(R.string.today);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
            itemHolder.text.setText(simpleDateFormat.format(date));
        }
    }

    /**
     * Attaches the long-press action menu for one message. The listener goes on the row's
     * R.id.image view if the layout has one, else on R.id.root, else on the row itself. For a
     * deleted message the listener is removed instead, so rebinding a recycled row clears a menu
     * set for its previous message. item and key are captured at bind time and used when a menu
     * entry is chosen.
     */
    private void addLongClickListener(Message item, View holder, String room, String key) {

        View layout = holder.findViewById(R.id.root);
        View image = holder.findViewById(R.id.image);

        if (image != null) {
            holder = image;
        } else if (layout != null) {
            holder = layout;
        }

        if (item.getContent().getDeletedAt() != null) {
            holder.setOnLongClickListener(null);
            return;
        }

        holder.setOnLongClickListener(view -> {
            int menu;
            // The menu is chosen when the long press happens, not at bind time, from the message's
            // current type and sender; text messages get menu resources of their own.
            if (item.getContent().getType().equals("text")) {
                menu = R.menu.dialog_message_menu_for_text_msg;
            } else {
                menu = R.menu.dialog_message_menu;
            }
            // The current user is read from Hawk under ME on each press. A message without a
            // sender keeps the menu for the user's own messages.
            User me = Hawk.get("ME");
            // Messages from other users get the reduced menu
            if (item.getSender() != null && !item.getSender().getKey().equals(me.getKey())) {
                menu = R.menu.dialog_message_menu_from;
                if (item.getContent().getType().equals("text")) {
                    menu = R.menu.dialog_message_menu_from_for_text_msg;
                }
            }
            new BottomSheetBuilder(mListener, R.style.AppTheme_BottomSheetDialog)
                    .setMode(BottomSheetBuilder.MODE_LIST)
                    .setMenu(menu)
                    .setItemClickListener(menuItem -> {
                        // Delete sends the delete request and marks the local copy as deleted,
                        // with the current time as text. It then rebinds the row, which now shows
                        // the deleted state and drops this listener.
                        if (menuItem.getItemId() == R.id.menu_delete) {
                            RtcUtils.deleteMessage(key, item.isSeen());
                            Date date = new Date();
                            item.getContent().setDeletedAt(date.toString());
                            notifyItemChanged(mValues.indexOf(item));
                        } else if (menuItem.getItemId() == R.id.menu_forward) {
                            // Forward keeps the message both in forwardingMessage and in Hawk
                            // under USER_LIST_MESSAGE, then opens the conversation picker dialog
                            // in forward mode.
                            forwardingMessage = item;
                            Hawk.put("USER_LIST_MESSAGE", item);
                            ChatRoomFragment fragment = ChatRoomFragment.newInstance(ChatRoomFragment.TYPE_CONVERSATION_PICK_FOR_FORWARD);
                            fragment.show(mListener.getSupportFragmentManager(), "UserListDialog");
                        } else if (menuItem.getItemId() == R.id.create_task) {
                            // Creating a task stores the message under the same Hawk key and opens
                            // the user list in task-creation mode.
                            Hawk.put("USER_LIST_MESSAGE", item);
                            UserListFragment fragment = UserListFragment.newInstance(UserListFragment.TYPE_CREATE_TASK);
                            fragment.show(mListener.getSupportFragmentManager(), "UserListDialog");
                        } else if (menuItem.getItemId() == R.id.menu_copy_text) {
                            // Copy puts the message text on the clipboard as plain text and
                            // confirms with a toast in the centre of the screen.
                            ClipboardManager clipboard = (ClipboardManager) mListener.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Msg", item.getContent().getText());
                            clipboard.setPrimaryClip(clip);
                            Toast toast = Toast.makeText(mListener, R.string.message_copied, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    })
                    .createDialog()
                    .show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    /**
     * Shows one of three ticks, checked in order: seen beats delivered, and delivered beats merely
     * sent. A seen message therefore gets the blue double tick whatever its delivered flag says.
     * The view is made VISIBLE first, because deleted rows hide it and rows are recycled.
     */
    private void bindSeenView(ImageView view, int position) {
        view.setVisibility(View.VISIBLE);
        if (mValues.get(position).isSeen()) {
            view.setImageResource(R.drawable.ic_done_all_blue);
        } else if (mValues.get(position).isDelivered()) {
            view.setImageResource(R.drawable.ic_done_all_black);
        } else {
            view.setImageResource(R.drawable.ic_done_black_24dp);
        }
    }

    /**
     * Shows the upload progress bar with the message's progress when that value is above zero, and
     * hides the bar otherwise. From API 24 the bar moves to the new value with an animation
     * through the two-argument setProgress; older versions set the value directly.
     */
    private void bindAttachmentSendProgress(ProgressBar progressBar, TextView textView, View view, int position) {
        // view is optional: when it is given, it is made visible; audio rows pass null.
        if (view != null) view.setVisibility(View.VISIBLE);
        if (mValues.get(position).getContent().getProgress() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(mValues.get(position).getContent().getProgress(), true);
            } else {
                progressBar.setProgress(mValues.get(position).getContent().getProgress());
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Info rows reuse the text holder's message label; the text comes from getInfoText with the
     * activity as context, followed by the bubble time.
     */
    private void bindInfoViewHolder(RecyclerView.ViewHolder holder) {

        InfoViewHolder itemHolder = (InfoViewHolder) holder;
        itemHolder.message.setText(itemHolder.mItem.getContent().getInfoText(mListener));
        itemHolder.time.setText(DateUtils.toChatBubbleTime(itemHolder.mItem.getDate()));
    }

    /**
     * Fills a file row with time, name and type icon, and makes the icon open or download the
     * file. On a tap the local name is the content name, or else the text, or else the fallback,
     * and it is then reduced by localFileName. A copy already in Downloads is opened by a viewer
     * for the content's MIME type; a missing one is downloaded through FileUtils with the last
     * argument true, where audio passes false.
     */
    private void bindFileViewHolder(RecyclerView.ViewHolder holder) {

        final FileViewHolder itemHolder = (FileViewHolder) holder;
        itemHolder.time.setText(DateUtils.toChatBubbleTime(itemHolder.mItem.getDate()));
        itemHolder.fileName.setText(itemHolder.mItem.getContent().getText());
        itemHolder.icon.setText(itemHolder.mItem.getContent().getIconString());

        itemHolder.icon.setOnClickListener(view -> {
            String fileName;
            if (itemHolder.mItem.getContent().getName() == null) {
                if (itemHolder.mItem.getContent().getText() == null) {
                    fileName = "filefilenamename";
                } else {
                    fileName = itemHolder.mItem.getContent().getText();
                }
            } else {
                fileName = itemHolder.mItem.getContent().getName();
            }
            fileName = localFileName(fileName);
            File dest = new File(Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_DOWNLOADS), fileName);
            if (dest.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A file Uri may not leave the app, so the viewer gets the file through the app's provider.
                intent.setDataAndType(FileProvider.getUriForFile(mListener, mListener.getPackageName() + ".fileprovider", dest), itemHolder.mItem.getContent().getMime());
                // Without the read grant, the receiving app could not open the content Uri. The
                // authority must match a FileProvider declared with it whose paths cover
                // Downloads, otherwise getUriForFile throws IllegalArgumentException.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mListener.startActivity(intent);
            } else {
                FileUtils.downloadAndPromptUser(itemHolder.mItem.getRealUrl(), fileName, mListener, true);
            }
        });

        // A deleted file shows the deleted text and loses its icon, and the long-click listener of
        // the whole row is cleared as well.
        if (itemHolder.mItem.getContent().getDeletedAt() != null) {
            itemHolder.fileName.setText(R.string.deleted_message);
            itemHolder.icon.setVisibility(View.GONE);
            itemHolder.mView.setOnLongClickListener(null);
        } else {
            itemHolder.icon.setVisibility(View.VISIBLE);
        }

        // The icon has its own click listener, so a long press on it is passed on to root, where
        // the message menu can still be reached.
        itemHolder.icon.setOnLongClickListener(v -> {
            itemHolder.root.performLongClick();
            return false;
        });
    }

    /**
     * Fills an image row with the caption, the time and the thumbnail. A tap opens the gallery
     * only when progress is exactly zero, so neither a running upload (above zero) nor a negative
     * value opens it; the message is passed through Hawk under GALLERY_ACTIVITY_MESSAGE. A deleted
     * message replaces the caption, hides the image and removes the tap handler set just before.
     */
    private void bindImageViewHolder(RecyclerView.ViewHolder holder) {

        final ImageViewHolder itemHolder = (ImageViewHolder) holder;
        itemHolder.time.setText(DateUtils.toChatBubbleTime(itemHolder.mItem.getDate()));
        itemHolder.message.setText(itemHolder.mItem.getContent().getText());
        // Glide scales the thumbnail to 600 by 600 pixels, crops it to the centre and shows a
        // placeholder until it arrives. Loading into the same ImageView replaces any request the
        // recycled row had before.
        Glide.with(mListener)
                .load(itemHolder.mItem.getThumbUrl())
                .apply(new RequestOptions().override(600, 600)
                        .centerCrop()
                        .placeholder(R.drawable.ic_image_black_24dp))
                .into(itemHolder.image);
        itemHolder.image.setOnClickListener(view -> {
            if (itemHolder.mItem.getContent().getProgress() == 0) {
                Hawk.put("GALLERY_ACTIVITY_MESSAGE", itemHolder.mItem);
                mListener.startActivity(new Intent(mListener, GalleryActivity.class));
            }
        });
        if (itemHolder.mItem.getContent().getDeletedAt() != null) {
            itemHolder.message.setText(R.string.deleted_message);
            itemHolder.image.setVisibility(View.GONE);
            itemHolder.image.setOnClickListener(null);

        } else {
            itemHolder.image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a poll row with one CheckBox per choice; choices maps each choice key to its label.
     * Without a stored vote, the boxes act as a single-choice group, vote holds the checked key,
     * and the send button sends that key as a command. In the send callback the label is stored as
     * the local vote and the row is rebound. With a vote present, the boxes are disabled and the
     * one whose label equals the vote is checked.
     */
    private void bindPollViewHolder(RecyclerView.ViewHolder holder) {
        final PollViewHolder itemHolder = (PollViewHolder) holder;

        // The row may be recycled, so old checkboxes and their vote are removed before new ones
        // are added.
        itemHolder.checkboxes.removeAllViews();
        itemHolder.vote = null;
        if (itemHolder.mItem.getContent().getText() != null) {
            itemHolder.message.setText(itemHolder.mItem.getContent().getText().replace("\n", "<br>"));
        }
        itemHolder.time.setText(DateUtils.toChatBubbleTime(itemHolder.mItem.getDate()));

        HashMap<String, String> choices = itemHolder.mItem.getContent().getPoll().getChoices();
        if (itemHolder.mItem.getContent().getPoll().getVote() == null) {
            itemHolder.sendPollAnswerBtn.setVisibility(View.VISIBLE);
            itemHolder.sendPollAnswerBtn.setOnClickListener(view -> {
                // Nothing is sent until a box is checked, since vote is null or empty until then.
                if (itemHolder.vote == null || itemHolder.vote.isEmpty()) {
                    return;
                }
                PollContent content = new PollContent();
                content.setType("command");
                HashMap<String, String> command = new HashMap<>();
                command.put("key", itemHolder.mItem.getKey());
                command.put("poll", itemHolder.mItem.getContent().getPoll().getId());
                command.put("vote", itemHolder.vote);
                content.setCommand(command);
                // The room comes from Hawk under BUNDLE_CHAT_ROOM, not from the adapter. Hawk
                // returns the null default when nothing is stored there, and getName would then
                // throw.
                ChatRoom room = Hawk.get("BUNDLE_CHAT_ROOM", null);
                RtcUtils.sendPollAnswer(room.getName(), content, result -> {
                    // The local vote becomes the label, not the key, because the voted branch
                    // below compares labels. The rebind is posted to the row's view so that
                    // notifyItemChanged runs on the main thread, and indexOf finds the message's
                    // current position.
                    itemHolder.mItem.getContent().getPoll().setVote(choices.get(itemHolder.vote));
                    itemHolder.mView.post(() -> notifyItemChanged(mValues.indexOf(itemHolder.mItem)));
                });
            });

            // Boxes are added in the map's entry order. The listener maps a box back to its key
            // through keySet, which iterates in that same order as long as the HashMap is
            // unchanged, so box i stands for the i-th key.
            for (Map.Entry<String, String> pair : choices.entrySet()) {
                CheckBox checkBox = new CheckBox(itemHolder.mView.getContext());
                checkBox.setText(pair.getValue());
                checkBox.setChecked(false);

                // Single choice: checking one box unchecks the others; no box checked clears the vote
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        LinearLayout container = ((LinearLayout) buttonView.getParent());
                        // Example: with keys k0, k1 and k2, checking the box at index 1 unchecks
                        // boxes 0 and 2 and sets vote to k1. Those setChecked(false) calls fire
                        // this listener again with isChecked false; box 1 is already checked by
                        // then, so those calls leave vote alone.
                        int index = container.indexOfChild(buttonView);
                        List<String> list = new ArrayList<>(choices.keySet());
                        for (int i = 0; i < itemHolder.checkboxes.getChildCount(); i++) {
                            if (i != index) {
                                ((CheckBox) itemHolder.checkboxes.getChildAt(i)).setChecked(false);
                            }
                        }
                        itemHolder.vote = list.get(index);
                    }
                    // uncheck stays true only while every box seen so far is unchecked, and once
                    // false it cannot turn true again. It therefore ends true exactly when no box
                    // is checked, and vote is then cleared; unchecking the only checked box of
                    // three, for example, leaves vote null.
                    boolean uncheck = true;
                    for (int i = 0; i < itemHolder.checkboxes.getChildCount(); i++) {
                        if (uncheck && !((CheckBox) itemHolder.checkboxes.getChildAt(i)).isChecked()) {
                            uncheck = true;
                        } else {
                            uncheck = false;
                        }
                    }
                    if (uncheck) {
                        itemHolder.vote = null;
                    }
                });
                itemHolder.checkboxes.addView(checkBox);
            }
        } else {
            // A vote already exists, so the send button is hidden and the boxes only display the
            // result.
            itemHolder.sendPollAnswerBtn.setVisibility(View.GONE);

            for (Map.Entry<String, String> pair : choices.entrySet()) {
                CheckBox checkBox = new CheckBox(itemHolder.mView.getContext());
                checkBox.setText(pair.getValue());
                checkBox.setEnabled(false);
                if (pair.getValue().equals(itemHolder.mItem.getContent().getPoll().getVote())) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }

                itemHolder.checkboxes.addView(checkBox);
            }
        }
    }

    /**
     * Fills a text row: the message text with newlines replaced by <br>, the time, and the deleted
     * text for a deleted message. The link preview container is hidden and the row's click handler
     * removed first, so a recycled row does not keep an old preview. The container is then shown
     * again with a fresh preview from WebSitePreviewHelper when the content reports a first URL.
     */
    private void bindTextViewHolder(RecyclerView.ViewHolder holder) {

        final TextViewHolder itemHolder = (TextViewHolder) holder;
        if (itemHolder.mItem.getContent().getText() != null) {
            itemHolder.message.setText(itemHolder.mItem.getContent().getText()
                    .replace("\n", "<br>"));
        }
        itemHolder.time.setText(DateUtils.toChatBubbleTime(itemHolder.mItem.getDate()));
        if (itemHolder.mItem.getContent().getDeletedAt() != null) {
            itemHolder.message.setText(R.string.deleted_message);
        }

        // The container is used here without a null check, so every layout bound through this
        // method needs webSitePreviewContainer, even though the binding treats it as optional.
        itemHolder.webSitePreviewContainer.setVisibility(View.GONE);
        itemHolder.mView.setOnClickListener(null);

        final String firstUrl = itemHolder.mItem.getContent().getFirstUrl();
        if (firstUrl != null) {
            itemHolder.webSitePreviewContainer.setVisibility(View.VISIBLE);
            // Old preview views are removed before the helper adds one for this URL and message
            // key.
            itemHolder.webSitePreviewContainer.removeAllViews();
            WebSitePreviewHelper.create(mListener,
                    LayoutInflater.from(mListener),
                    itemHolder.webSitePreviewContainer,
                    firstUrl,
                    itemHolder.mItem.getKey());
        }
    }

    /**
     * The view type comes straight from the message; RecyclerView passes it to onCreateViewHolder
     * and records it on the holder, where holder.getItemViewType returns it.
     */
    @Override
    public int getItemViewType(int position) {
        return mValues.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Returns the message last chosen with Forward, or null if no message has been chosen on this
     * adapter.
     */
    public Message getForwardingMessage() {
        return forwardingMessage;
    }

    public class BaseHolder extends RecyclerView.ViewHolder {
        /**
         * This is the same object as itemView; the adapter uses it for the background color, as a
         * parent, for its context and to post work.
         */
        public final View mView;
        /**
         * onBindViewHolder or bindRepliedMessage sets this before any bind method runs, and every
         * bind method reads the message from here.
         */
        public Message mItem;
        @BindView(R.id.replyTo)
        @Nullable
        public LinearLayout replyTo;
        @BindView(R.id.seen)
        @Nullable
        public ImageView seen;
        @BindView(R.id.time)
        @Nullable
        public TextView time;
        @Nullable
        @BindView(R.id.pinned)
        public ImageView pinned;

        public BaseHolder(View view) {
            super(view);
            mView = view;
            // ButterKnife picks the binding for the runtime class of this, so the fields of the
            // concrete subclass are filled here too, and a missing required view makes
            // construction throw.
            ButterKnife.bind(this, view);
        }
    }

    public class DateSeparatorViewHolder extends BaseHolder {
        @BindView(R.id.text)
        public TextView text;

        public DateSeparatorViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Extends TextViewHolder so that bindInfoViewHolder can use its message label;
     * bindTextViewHolder is not called for info rows.
     */
    public class InfoViewHolder extends TextViewHolder {
        public InfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ImageViewHolder extends BaseHolder {

        @BindView(R.id.message)
        public TextView message;
        @BindView(R.id.image)
        public ImageView image;
        @BindView(R.id.root)
        public LinearLayout root;

        public ImageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public class PollViewHolder extends BaseHolder {
        @BindView(R.id.message)
        public TextView message;
        @BindView(R.id.root)
        public RelativeLayout root;
        @BindView(R.id.checkbox_layout)
        public LinearLayout checkboxes;
        @BindView(R.id.send_poll_answer)
        public Button sendPollAnswerBtn;
        /**
         * Holds the key of the checked choice, or null when none is checked; it is reset on every
         * bind of the row.
         */
        public String vote;

        public PollViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ImageViewHolderMe extends ImageViewHolder {

        @BindView(R.id.progress)
        public ProgressBar progress;

        public ImageViewHolderMe(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ImageViewHolderFrom extends ImageViewHolder {

        @BindView(R.id.avatar)
        public AvatarView avatar;
        @BindView(R.id.sender)
        public TextView sender;

        public ImageViewHolderFrom(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class FileViewHolder extends BaseHolder {

        @BindView(R.id.file_name)
        public TextView fileName;
        @BindView(R.id.icon)
        public TextView icon;
        @BindView(R.id.root)
        public LinearLayout root;

        public FileViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public class LocationHolder extends BaseHolder {

        @BindView(R.id.root)
        public LinearLayout root;
        @BindView(R.id.webSitePreviewContainer)
        @Nullable
        public LinearLayout webSitePreviewContainer;
        @BindView(R.id.mapView)
        public MapView mapView;

        public LocationHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Both avatars are bound here; bindAudioViewHolder chooses between them by view type.
     */
    public class AudioViewHolder extends BaseHolder {

        @BindView(R.id.file_name)
        public TextView fileName;
        @BindView(R.id.time_text)
        public TextView timeText;
        @BindView(R.id.seekbar)
        public SeekBar seekBar;
        @BindView(R.id.play_pause_button)
        public ImageView playPauseButton;
        @BindView(R.id.loading_bar)
        public ProgressBar loadingBar;
        @BindView(R.id.player_root)
        public RelativeLayout playerRoot;
        @BindView(R.id.root)
        public LinearLayout root;
        @BindView(R.id.avatarLeft)
        public AvatarView avatarLeft;
        @BindView(R.id.avatarRight)
        public AvatarView avatarRight;

        public AudioViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public class LocationHolderMe extends LocationHolder {
        public LocationHolderMe(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class LocationHolderFrom extends LocationHolder {

        @BindView(R.id.avatar)
        public AvatarView avatar;
        @BindView(R.id.sender)
        public TextView sender;

        public LocationHolderFrom(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class TextViewHolder extends BaseHolder {

        @BindView(R.id.message)
        public TextView message;
        @BindView(R.id.webSitePreviewContainer)
        @Nullable
        public LinearLayout webSitePreviewContainer;
        @BindView(R.id.root)
        public RelativeLayout root;

        public TextViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public class AudioViewHolderMe extends AudioViewHolder {
        @BindView(R.id.progress)
        public ProgressBar progress;

        public AudioViewHolderMe(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class AudioViewHolderFrom extends AudioViewHolder {

        @BindView(R.id.sender)
        public TextView sender;

        public AudioViewHolderFrom(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class TextViewHolderMe extends TextViewHolder {

        public TextViewHolderMe(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class TextViewHolderFrom extends TextViewHolder {

        @BindView(R.id.avatar)
        public AvatarView avatar;
        @BindView(R.id.sender)
        public TextView sender;

        public TextViewHolderFrom(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class FileViewHolderMe extends FileViewHolder {
        @BindView(R.id.progress)
        public ProgressBar progress;

        public FileViewHolderMe(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class FileViewHolderFrom extends FileViewHolder {

        @BindView(R.id.avatar)
        public AvatarView avatar;
        @BindView(R.id.sender)
        public TextView sender;

        public FileViewHolderFrom(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Binds nothing beyond the optional base fields, so the empty layout needs none of the bound
     * ids.
     */
    public class EmptyHolder extends BaseHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
