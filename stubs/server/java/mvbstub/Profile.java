/*
 * Part of the backend stand-in (see StubServer): the user's profile (myProfile, updateProfile), kept
 * in the "profiles" list beside the user's name and phone, and its photos (uploadPic, setprofilePic,
 * deleteProfilePic), stored as uploads under userprofile/.
 */
package mvbstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class Profile {

    /** As many photos as the profile screen has places for. */
    static final int MAX_PHOTOS = 5;

    /** The profile's own fields, under the names updateProfile sends and myProfile answers. */
    static final String[] FIELDS = {"nikName", "aboutMe", "dob", "gender", "occupation", "incomeRange",
            "address_line", "landmark", "pincode", "state", "city", "accName", "accNumber", "accRegMobile",
            "paytm_number", "accbankName", "accbankBranch", "accIFSC"};

    static void register() {
        StubServer.API.put("myProfile", Profile::myProfile);
        StubServer.API.put("updateProfile", Profile::update);
        StubServer.API.put("uploadPic", Profile::uploadPic);
        StubServer.API.put("setprofilePic", Profile::setPic);
        StubServer.API.put("deleteProfilePic", Profile::deletePic);
    }

    /** The user's profile record; a user without one gets an empty one. */
    static JsonObject profile(JsonObject user) {
        String id = user.get("MVB_subr_userID").getAsString();
        JsonObject profile = Store.find("profiles", "user_id", id);
        if (profile == null) {
            profile = new JsonObject();
            profile.addProperty("user_id", id);
            profile.add("listProfileImg", new JsonArray());
            Store.list("profiles").add(profile);
        }
        return profile;
    }

    static JsonElement myProfile(Req req) {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        JsonObject profile = profile(user);
        JsonObject answer = new JsonObject();
        String name = user.get("MVB_subr_name").getAsString();
        int space = name.indexOf(' ') < 0 ? name.length() : name.indexOf(' ');
        answer.addProperty("ID", user.get("MVB_subr_userID").getAsString());
        answer.addProperty("accNo", user.get("MVB_subr_no").getAsString());
        answer.addProperty("fName", profile.has("fName") ? profile.get("fName").getAsString() : name.substring(0, space));
        answer.addProperty("lName", profile.has("lName") ? profile.get("lName").getAsString() : name.substring(space).trim());
        answer.addProperty("mobile", user.get("MVB_phone").getAsString());
        answer.addProperty("eMail", Store.text(profile, "eMail"));
        for (String field : FIELDS) {
            answer.addProperty(field, Store.text(profile, field));
        }
        answer.add("listProfileImg", profile.get("listProfileImg"));
        JsonArray response = new JsonArray();
        response.add(answer);
        return Store.ok("Profile", response);
    }

    static JsonElement update(Req req) {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        if (req.get("fname").trim().isEmpty() || req.get("phone").trim().isEmpty()) {
            return Store.fail("Please enter your name and mobile number.");
        }
        JsonObject profile = profile(user);
        profile.addProperty("fName", req.get("fname"));
        profile.addProperty("lName", req.get("lname"));
        profile.addProperty("eMail", req.get("email"));
        for (String field : FIELDS) {
            profile.addProperty(field, req.get(field));
        }
        user.addProperty("MVB_subr_name", (req.get("fname") + " " + req.get("lname")).trim());
        user.addProperty("MVB_phone", req.get("phone"));
        return Store.ok("Profile updated successfully.");
    }

    static JsonElement uploadPic(Req req) throws IOException {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        byte[] image = req.files.get("image");
        if (image == null || image.length == 0) {
            return Store.fail("Please choose an image to upload.");
        }
        JsonArray photos = profile(user).getAsJsonArray("listProfileImg");
        if (photos.size() >= MAX_PHOTOS) {
            return Store.fail("You have already five images uploaded. Please remove one before uploading a new one.");
        }
        Path folder = StubServer.UPLOADS.resolve("userprofile");
        Files.createDirectories(folder);
        String name = req.get("user_id") + "_" + System.nanoTime() + ".jpeg";
        Files.write(folder.resolve(name), image);
        photos.add("https://" + req.host + "/mvb/uploads/userprofile/" + name);
        return photos(Store.ok("Your photo is uploaded."), photos);
    }

    static JsonElement setPic(Req req) {
        JsonObject user = Store.user(req);
        String photo = user == null ? null : photo(user, req.get("image_name"));
        if (photo == null) {
            return Store.fail("This photo was not found.");
        }
        user.addProperty("profile_pic", photo);
        return Store.ok("Your profile picture is changed.");
    }

    /** Deletes the photo; if it was the profile picture, the first photo left (or none) takes its place. */
    static JsonElement deletePic(Req req) {
        JsonObject user = Store.user(req);
        String photo = user == null ? null : photo(user, req.get("image_name"));
        if (photo == null) {
            return Store.fail("This photo was not found.");
        }
        JsonArray photos = profile(user).getAsJsonArray("listProfileImg");
        photos.remove(new JsonPrimitive(photo));
        if (Store.text(user, "profile_pic").equals(photo)) {
            user.addProperty("profile_pic", photos.size() > 0 ? photos.get(0).getAsString() : "");
        }
        return photos(Store.ok("Your photo is deleted."), photos);
    }

    /** The user's photo whose address ends in userprofile/ and the name, or null. */
    static String photo(JsonObject user, String name) {
        for (JsonElement e : profile(user).getAsJsonArray("listProfileImg")) {
            if (!name.isEmpty() && e.getAsString().endsWith("userprofile/" + name)) {
                return e.getAsString();
            }
        }
        return null;
    }

    static JsonObject photos(JsonObject answer, JsonArray photos) {
        answer.add("listProfileImg", photos.deepCopy());
        return answer;
    }
}
