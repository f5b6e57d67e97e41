/*
 * Service data whose getAvatarUrl builds a full avatar address by prefixing the base URL from the
 * AppConstraintProvider singleton.
 */
package online.pelsalor.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import online.pelsalor.app.helper.AppConstraintProvider;

@Data public class Service {
    private String key;
    private String name;
    private String title;
    /**
     * Gson reads the JSON key "public" into this field, because public is a Java keyword.
     */
    @SerializedName("public")
    private boolean publicProp;
    private boolean favorite;
    private boolean locked;
    private boolean subscribed;
    private String avatar;

    public String getAvatarUrl(){
        // Without an avatar the result is null rather than the base URL joined with "null".
        if(avatar == null) return null;
        return AppConstraintProvider.getInstance().getBaseUrl() + avatar;
    }
}
