/*
 * Uploads a file from a content Uri to the file server in 1,000,000-byte chunks and keeps a queue
 * of pending uploads in Hawk, so an upload can resume at its saved chunk. sendFile returns a
 * Message at once, while a background thread posts the chunks, updates that Message's progress
 * through EventBus events and finally emits it to the room over Rtc. Three queue methods share the
 * busyQueueOperation flag to take turns reading and rewriting the stored list. The uploading set
 * keeps resumeAll from starting an upload that is already running.
 */
package online.pelsalor.app.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.Data;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSource;
import okio.Okio;

import online.pelsalor.app.R;
import online.pelsalor.app.model.Message;
import online.pelsalor.app.model.MessageContent;
import online.pelsalor.app.rtc.Rtc;
import online.pelsalor.app.rtc.model.event.FileMessageUpdatedEvent;
import online.pelsalor.app.service.FileApiService;
import online.pelsalor.app.service.model.response.LoginResponse;
import online.pelsalor.app.util.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class FileUploadHelper {
    private static FileUploadHelper instance;
    /**
     * Bytes per request, and also the unit of currentChunk: resuming at chunk n skips n *
     * 1,000,000 bytes.
     */
    public static final int CHUNK_SIZE = 1000000;
    private final FileApiService apiService;


    /**
     * Lazy singleton without locking.
     */
    public static FileUploadHelper getInstance() {
        if (instance == null) {
            instance = new FileUploadHelper();
        }
        return instance;
    }

    /**
     * LOGIN_RESPONSE, app key and secret are re-read from storage on each request, so uploads
     * carry the session of the current login.
     */
    public FileUploadHelper() {
        // Headers carry the session token and application secret, so they are not logged
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                LoginResponse loginResponse = Hawk.get("LOGIN_RESPONSE", null);
                Request newRequest = chain.request().newBuilder()
                        .header("Authorization", loginResponse.getSession().getToken())
                        .header("application-key", AppConstraintProvider.getInstance().getAppKey())
                        .header("application-secret", AppConstraintProvider.getInstance().getAppSecret())
                        .build();
                return chain.proceed(newRequest);
            }
        }).addInterceptor(interceptor).build();

        apiService = new Retrofit.Builder()
                .baseUrl(AppConstraintProvider.getInstance().getFileServerUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(FileApiService.class);
    }

    /**
     * addQueue, removeFromQueue and changeCurrentChunkForItemInQueue each wait in 100 ms sleeps
     * while this is set. Then they set it, read, change and write the stored list, and clear it.
     */
    private boolean busyQueueOperation = false;

    /**
     * Ids of the uploads running in this process, so a reconnect does not start them twice.
     */
    private final Set<String> uploading = Collections.synchronizedSet(new HashSet<>());

    /**
     * Sends every upload left in the queue again from its current chunk, under its own fileId.
     */
    public void resumeAll(Context context) {
        // An id leaves uploading only when its upload thread ends, so a holder still stored after
        // its thread has ended is sent again here.
        List<UploadHolder> queue = Hawk.get("FILE_MESSAGE_UPLOAD_QUEUE3", new ArrayList<>());
        for (UploadHolder holder : queue) {
            if (!uploading.contains(holder.getFileId())) {
                sendFile(context, holder, false);
            }
        }
    }

    /**
     * Returns a Message right away with the mime type, name, size, key and progress 1. The
     * background thread then changes that same object, so later FileMessageUpdatedEvents carry it.
     * Only after the last chunk is the content emitted to holder.roomName.
     */
    public Message sendFile(Context context, UploadHolder holder, boolean shouldMarkAsLastMessage) {

        // An existing fileId is kept, so a holder sent again uploads under the same id. A new
        // holder is queued until its message is sent.
        boolean queued = holder.fileId != null;
        String fileId = queued ? holder.fileId : UUID.randomUUID().toString();
        holder.setFileId(fileId);
        if (!queued) {
            addQueue(holder);
        }
        // Added before the thread starts, so a resumeAll call in between does not start a second
        // upload of the same id.
        uploading.add(fileId);


        MessageContent messageContent = new MessageContent("filename");
        String mime = FileUtils.getMimeType(holder.getUri(), context);
        String filename = FileUtils.getFileName(holder.getUri(), context);

        messageContent.setMime(mime);
        messageContent.setType(FileUtils.getMessageTypeFromMime(mime));
        messageContent.setText(filename);
        messageContent.setName(filename);
        // The key is the fileId, so the chat message and the uploaded chunks carry the same id.
        messageContent.setKey(fileId);
        // Starts at 1 before any chunk is sent; 201 responses raise it toward 100, and the emit
        // callback sets it to 0.
        messageContent.setProgress(1);

        // replied is dereferenced here, so a holder with no reply needs an empty string, not null.
        if (!holder.replied.isEmpty()) {
            Message replyTo = new Message();
            replyTo.setKey(holder.replied);
            messageContent.setReply_to(replyTo);
        }

        Message message = new Message();
        message.setDate(new Date());
        message.setSender(Hawk.get("ME", null));
        message.setContent(messageContent);

        // Stays 0 if the descriptor cannot be opened. The progress division then gives infinity,
        // which Math.min caps at 100.
        long fileSize = 0;

        try {
            AssetFileDescriptor file = context.getContentResolver().openAssetFileDescriptor(holder.getUri(), "r");
            fileSize = file.getLength();
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        messageContent.setSize(fileSize);

        // Copied into an effectively final local so the lambda can capture it.
        long finalFileSize = fileSize;
        new Thread(() -> {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(holder.getUri());

                int sendingIndex = holder.getCurrentChunk();
                // Read through a buffer, since a stream may report fewer bytes available, or hand
                // out fewer in one read, than the file still holds.
                BufferedSource source = Okio.buffer(Okio.source(inputStream));
                // With currentChunk 3, the first 3,000,000 bytes are skipped and the upload goes
                // on with the fourth chunk.
                source.skip((long) sendingIndex * CHUNK_SIZE);

                while (!source.exhausted()) {


                    // Fills the buffer to at least CHUNK_SIZE bytes unless the stream ends first.
                    // The min keeps each read to one chunk even when the buffer holds more, so a
                    // 2,500,000-byte file goes out as 1,000,000, 1,000,000 and 500,000.
                    source.request(CHUNK_SIZE);
                    byte[] fileByteArray = source.readByteArray(Math.min(CHUNK_SIZE, source.buffer().size()));


                    RequestBody requestFile = RequestBody.create(MediaType.parse(mime), fileByteArray);

                    RequestBody fileNameBody = RequestBody.create(MediaType.parse("text/plain"), filename);
                    RequestBody fileIdBody = RequestBody.create(MediaType.parse("text/plain"), fileId);
                    RequestBody fileSizeBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(finalFileSize));
                    RequestBody mimeTypeBody = RequestBody.create(MediaType.parse("text/plain"), mime);

                    Map<String, RequestBody> bodyMap = new HashMap<>();
                    // The part name carries a filename attribute, so the file part reaches the
                    // server named file together with the real file name.
                    bodyMap.put("file\"; filename=\"" + filename + "\" ", requestFile);
                    bodyMap.put("fileName", fileNameBody);
                    bodyMap.put("fileId", fileIdBody);
                    bodyMap.put("fileSize", fileSizeBody);
                    bodyMap.put("mimeType", mimeTypeBody);

                    // Runs synchronously on this thread, so chunks go one after another in order.
                    // A request that throws IOException ends the loop, and the holder stays queued
                    // at its saved chunk for resumeAll.
                    int responseCode = apiService.upload(bodyMap).execute().code();

                    switch (responseCode) {
                        // Progress is chunks sent times CHUNK_SIZE over file size: after the first
                        // chunk of 2,500,000 bytes, 1,000,000 / 2,500,000 * 100 = 40. It stops at 100.
                        case 201:
                            float sentBytes = (float) ((sendingIndex + 1) * CHUNK_SIZE);
                            messageContent.setProgress((int) Math.min(100, (sentBytes / finalFileSize) * 100));
                            EventBus.getDefault().post(new FileMessageUpdatedEvent(message));
                            break;
                        // A 200 moves on to the next chunk without posting a progress event.
                        case 200:
                            break;
                        case 500:
                        case 400:
                            // The error is reported, but the remaining chunks are still sent
                            new Handler(Looper.getMainLooper()).post(() ->
                                    Toast.makeText(context, R.string.error_on_upload, Toast.LENGTH_SHORT).show());
                            break;
                        // Any other code ends the thread and leaves the holder in the queue at its
                        // current chunk.
                        default:
                            new Handler(Looper.getMainLooper()).post(() ->
                                    Toast.makeText(context, R.string.error_on_upload, Toast.LENGTH_SHORT).show());
                            return;
                    }
                    // The saved chunk advances after 200, 201, 400 and 500 alike, so a resume
                    // starts after the chunks already posted.
                    ++sendingIndex;
                    changeCurrentChunkForItemInQueue(fileId, sendingIndex);
                }

                // Reached only once the source is exhausted. The content goes to the room as JSON
                // built by Gson, and the callback resets progress and posts one more update.
                Rtc.getInstance().emit(args -> {
                    messageContent.setProgress(0);
                    EventBus.getDefault().post(new FileMessageUpdatedEvent(message));
                }, "chat send message", holder.roomName, new JSONObject(new Gson().toJson(messageContent)));
                // Removal does not wait for the emit callback.
                removeFromQueue(fileId);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including exceptions and the early return, so resumeAll can
                // pick the holder up again.
                uploading.remove(fileId);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        return message;
    }

    private void addQueue(UploadHolder holder) {
        // Runs on its own thread, so the holder reaches storage some time after sendFile returns.
        new Thread(() -> {

            while (busyQueueOperation) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            busyQueueOperation = true;

            List<UploadHolder> queue = Hawk.get("FILE_MESSAGE_UPLOAD_QUEUE3", new ArrayList<>());

            queue.add(holder);

            Hawk.put("FILE_MESSAGE_UPLOAD_QUEUE3", queue);
            busyQueueOperation = false;
        }).start();
    }

    private void removeFromQueue(String fileIdForRemove) {
        new Thread(() -> {

            while (busyQueueOperation) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            busyQueueOperation = true;

            List<UploadHolder> queue = Hawk.get("FILE_MESSAGE_UPLOAD_QUEUE3", new ArrayList<>());

            for (UploadHolder holder : queue) {
                if (holder.getFileId().equals(fileIdForRemove)) {
                    // The break right after the removal stops the for-each before its next step,
                    // which would throw ConcurrentModificationException.
                    queue.remove(holder);
                    break;
                }
            }

            Hawk.put("FILE_MESSAGE_UPLOAD_QUEUE3", queue);
            busyQueueOperation = false;
        }).start();
    }

    private void changeCurrentChunkForItemInQueue(String fileIdForModify, int index) {
        new Thread(() -> {

            while (busyQueueOperation) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            busyQueueOperation = true;

            List<UploadHolder> queue = Hawk.get("FILE_MESSAGE_UPLOAD_QUEUE3", new ArrayList<>());

            // Every holder with this id is updated, not only the first.
            for (UploadHolder holder : queue) {
                if (holder.getFileId().equals(fileIdForModify)) {
                    holder.setCurrentChunk(index);
                }
            }

            Hawk.put("FILE_MESSAGE_UPLOAD_QUEUE3", queue);
            busyQueueOperation = false;
        }).start();
    }

    /**
     * Lombok generates the getters, setters for the non-final fields, equals, hashCode and
     * toString. Instances are stored in Hawk inside the queue list.
     */
    @Data
    public static class UploadHolder {

        private final String roomName;
        /**
         * The Uri is kept as a string and parsed back by getUri on each call.
         */
        private final String uriString;
        private final String replied;
        /**
         * Index of the next chunk to send, moved forward by changeCurrentChunkForItemInQueue.
         */
        private int currentChunk = 0;
        /**
         * Null until sendFile assigns one; sendFile treats a holder with an id as already queued.
         */
        private String fileId;

        public UploadHolder(String roomName, Uri uri, String replied) {
            this.roomName = roomName;
            this.uriString = uri.toString();
            this.replied = replied;
        }

        public Uri getUri() {
            return Uri.parse(uriString);
        }
    }
}
