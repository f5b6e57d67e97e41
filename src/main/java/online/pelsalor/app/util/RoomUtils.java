/*
 * Ensures chat rooms carry a user list, whether the rooms are parsed from JSON or taken from
 * messages. A room with no list gets one holding the room's user and the current user stored in
 * Hawk under "ME".
 */
package online.pelsalor.app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.Message;
import online.pelsalor.app.model.User;

public class RoomUtils {

    /**
     * Each parsed room gets its user list before the list is returned.
     */
    public static List<ChatRoom> buildRooms(String json) {
        Type roomListType = new TypeToken<List<ChatRoom>>(){}.getType();
        List<ChatRoom> rooms = new Gson().fromJson(json, roomListType);
        for(ChatRoom chatRoom : rooms) {
            createUserList(chatRoom);
        }
        return rooms;
    }

    public static void buildRooms(List<Message> messages) {
        for(Message message : messages) {
            ChatRoom chatRoom = message.getRoom();
            createUserList(chatRoom);
        }
    }

    public static void buildRoom(ChatRoom chatRoom) {
        createUserList(chatRoom);
    }

    /**
     * Only a null list is filled, and an existing list, even an empty one, stays as it is. The new
     * list holds the room's user first and the stored current user second, and either may be null.
     */
    public static void createUserList(ChatRoom chatRoom) {
        if(chatRoom.getUsers() == null) {
            chatRoom.setUsers(new ArrayList<>());
            User me = Hawk.get("ME");
            chatRoom.getUsers().add(chatRoom.getUser());
            chatRoom.getUsers().add(me);
        }
    }
}
