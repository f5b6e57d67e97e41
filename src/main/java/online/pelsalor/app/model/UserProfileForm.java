/*
 * Profile edit form in which Gson maps firstName and lastName to the JSON keys first_name and
 * last_name.
 */
package online.pelsalor.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UserProfileForm {
    private String description;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;

}
