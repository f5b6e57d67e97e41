package online.pelsalor.app.util;

import java.util.ArrayList;
import java.util.List;

import online.pelsalor.app.model.User;

import org.json.JSONArray;

public class UserUtils {

    /**
     * Returns string key array unless there is exactly one user.
     *
     * If {@code userList} contains a single user, then only {@code user.getKey()} will be returned.
     * Otherwise a string JSON array will be returned with all user keys.
     *
     * @return {@link String}
     */
    public static String getKeyArray(List<User> userList) {
        // Example: keys "a" and "b" give ["a","b"], but "a" alone gives a bare a with no brackets
        // or quotes. An empty list gives "[]".
        String keys = null;
        if (userList.size() == 1) {
            keys = userList.get(0).getKey();
        } else {
            JSONArray userKeys = new JSONArray();
            for (User user : userList) {
                userKeys.put(user.getKey());
            }
            keys = userKeys.toString();
        }
        return keys;
    }

    /**
     * Maps {@link User} list to {@link String} key list
     *
     * @return {@link List<String>}
     */
    public static List<String> getKeyStringList(List<User> userList) {
        List<String> keyList = new ArrayList<>();
        for (User user : userList) {
            keyList.add(user.getKey());
        }
        return keyList;
    }

    /**
     * Maps {@link User} list to {@link JSONArray}
     *
     * @return {@link JSONArray }
     */
    public static JSONArray getKeyJsonArray(List<User> userList) {
        JSONArray keyJsonArray = new JSONArray();
        for (User user : userList) {
            keyJsonArray.put(user.getKey());
        }
        return keyJsonArray;
    }


    /**
     * Users are matched by key only, not by object identity or equals().
     */
    public static boolean contains(List<User> list, User user){
        for (User listUser : list) {
            if (listUser.getKey().equals(user.getKey())){
                return true;
            }
        }
        return false;
    }

    /**
     * Removes from allUserList every user whose key appears in existingUserList. Order and any
     * duplicates of the kept users are preserved.
     */
    public static void subtract(List<User> allUserList, List<User> existingUserList) {
        List<User> proUserList = new ArrayList<>();
        for (User user : allUserList) {
            if (!UserUtils.contains(existingUserList, user)) {
                proUserList.add(user);
            }
        }
        // The survivors are collected first and then copied back. This keeps the same list
        // instance for anyone holding it, and avoids editing the list while iterating it.
        allUserList.clear();
        allUserList.addAll(proUserList);
    }
}
