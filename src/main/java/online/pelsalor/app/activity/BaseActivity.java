package online.pelsalor.app.activity;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.hawk.Hawk;

import online.pelsalor.app.App;
import online.pelsalor.app.R;
import online.pelsalor.app.model.Message;
import online.pelsalor.app.rtc.model.event.ChatMessageEvent;
import online.pelsalor.app.service.ApiService;
import online.pelsalor.app.util.TakePictureHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Superclass of every activity. It hands out the REST service, keeps the activity on EventBus
 * while it is started, and tells the user of messages for rooms other than the open one.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Starts the camera or an image app for the attachment picker. The result comes back to this
     * activity's onActivityResult, which must ask this same instance, since it holds the camera
     * file's Uri.
     */
    public TakePictureHelper takePictureHelper = new TakePictureHelper();

    public ApiService getApiService() {
        return ((App) getApplication()).getApiService();
    }

    /**
     * Registered from onStart to onStop: a result from a started activity is delivered after
     * onStart, so the events that its upload posts reach the screen, while a stopped screen shows
     * no dialogs and no notices.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A message for a room other than the one open in DialogActivity (Hawk "ACTIVE_ROOM") is
     * announced with a toast naming its sender. Messages without a sender, and the user's own,
     * are not announced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageEvent(ChatMessageEvent chatMessageEvent) {
        Message message = chatMessageEvent.getMessage();
        if (message == null || message.getSender() == null || message.getSender().isMe()) {
            return;
        }

        String activeRoom = Hawk.get("ACTIVE_ROOM", "");
        if (activeRoom.equals(chatMessageEvent.getDialogKey())) {
            return;
        }

        Toast.makeText(getApplicationContext(),
                getString(R.string.in_app_message_from, message.getSender().getTitle()),
                Toast.LENGTH_SHORT).show();
    }
}
