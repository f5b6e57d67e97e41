/*
 * Gson maps the snake_case JSON keys onto the three date fields of this feed item. The item lists
 * the URLs of its image media and turns its string type into an int constant.
 */
package online.pelsalor.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class Feed {
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_EVENT = 1;

    private String key;
    private String title;
    private String content;
    private List<Media> media = new ArrayList<>();
    private String type;
    private String link;
    private String place;
    private User author;

    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("start_at")
    private Date startAt;
    @SerializedName("finish_at")
    private Date finishAt;

    /**
     * Keeps media whose MIME type contains "image", such as "image/png", and builds each URL
     * through Media.getUrl.
     */
    public List<String> getImageURLs() {
        List<String> res = new ArrayList<>();

        for (Media m :
                this.media) {
            if (m.getMime().contains("image"))
                res.add(m.getUrl());
        }

        return res;
    }

    /**
     * Replaces the getter Lombok would generate: "event" maps to TYPE_EVENT (1), while "news" and
     * any other string map to TYPE_NEWS (0).
     */
    public int getType() {
        switch (this.type) {
            case "news":
                return Feed.TYPE_NEWS;
            case "event":
                return Feed.TYPE_EVENT;
            default:
                return Feed.TYPE_NEWS;
        }
    }
}
