/*
 * Receives content shared from other apps. On start it shows a ChatRoomFragment in
 * conversation-pick mode. When a room is picked, a non-text ACTION_SEND stream is uploaded through
 * FileUploadHelper, while other content goes out as text through RtcUtils.sendChatMessages. For
 * uploads the screen stays open, and its progress bar follows FileMessageUpdatedEvent, which is
 * delivered on the main thread.
 */
package online.pelsalor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import online.pelsalor.app.R;
import online.pelsalor.app.fragment.ChatRoomFragment;
import online.pelsalor.app.helper.FileUploadHelper;
import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.rtc.model.event.FileMessageUpdatedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SharingReceiverActivity extends BaseActivity implements ChatRoomFragment.OnListFragmentInteractionListener {

  @BindView(R.id.progressBar)
  ProgressBar progressBar;
  @BindView(R.id.loading)
  ProgressBar loading;
  @BindView(R.id.message)
  TextView message;

  /**
   * Uri of the shared stream; it is set only on the upload path.
   */
  private Uri file;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sharing_receiver);
    ButterKnife.bind(this);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    ChatRoomFragment dialog = ChatRoomFragment.newInstance(ChatRoomFragment.TYPE_CONVERSATION_PICK);
    dialog.show(getSupportFragmentManager(), "UserListDialog");
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      case android.R.id.home:
        finish();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onChatRoomSelected(ChatRoom chatRoom) {
    loading.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
    message.setVisibility(View.VISIBLE);
    Intent intent = getIntent();
    String action = intent.getAction();
    String type = intent.getType();

    // Any action other than ACTION_SEND, or a type of "text/plain", takes the text branch and
    // sends EXTRA_TEXT instead.
    if (Intent.ACTION_SEND.equals(action) && !type.equals("text/plain")) {
      file = intent.getParcelableExtra(Intent.EXTRA_STREAM);
      FileUploadHelper.UploadHolder holder = new FileUploadHelper.UploadHolder(chatRoom.getName(), file, "");
      FileUploadHelper.getInstance().sendFile(this, holder, false);
    } else {
      String text = intent.getStringExtra(Intent.EXTRA_TEXT);

      RtcUtils.sendChatMessages(chatRoom.getName(), text, null, message1 -> {
      });
      // The text path closes the screen right away; the send callback does nothing with its
      // result.
      finish();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFileMessageUpdatedEvent(FileMessageUpdatedEvent event) {
    progressBar.setProgress(event.getMessage().getContent().getProgress());
    // The screen closes when the reported progress is 0; any other value only moves the bar.
    if (event.getMessage().getContent().getProgress() == 0) {
      finish();
    }
  }
}
