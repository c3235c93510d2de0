package com.melnelia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnelia.mvb.Entities.UserEntity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** What the tests do to the app as a user and the network would: sign in, wait for answers. */
public final class App {

    private App() {
    }

    /**
     * Runs the main looper until the condition holds, while Volley's threads talk to the server.
     */
    public static void until(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Leaves the seed user with this phone signed in, as SplashActivity and MobileVerificationActivity
     * leave a subscriber: "PrefFile", USER_ID in "MVBPreference" and the shared UserEntity.
     */
    public static UserEntity signIn(String phone) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("MVB_phone").getAsString().equals(phone)) {
                UserEntity user = new UserEntity(u.get("MVB_subr_userID").getAsString(), u.get("MVB_subr_no").getAsString(),
                        u.get("MVB_status").getAsString(), u.get("MVB_subr_name").getAsString(), phone,
                        u.get("MVB_accBal").getAsString(), u.get("MVB_rcoinBal").getAsString());
                user.saveUserState();
                new UserEntity(RuntimeEnvironment.getApplication()).setUserID(user.user_id);
                UserEntity.setInstance(user);
                return user;
            }
        }
        throw new IllegalArgumentException("no seed user with phone " + phone);
    }
}
