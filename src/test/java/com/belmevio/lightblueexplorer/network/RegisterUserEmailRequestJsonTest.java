/*
 * Checks RegisterUserEmailRequest against Moshi in both directions: the exact JSON written for a
 * sign-up, and the defaults filled in when reading a partial body.
 */
package com.belmevio.lightblueexplorer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;

/** The newsletter sign-up body as Moshi writes and reads it through the project's adapters. */
public class RegisterUserEmailRequestJsonTest {
    /**
     * A plain Moshi builder with no extra adapters.
     */
    private final JsonAdapter<RegisterUserEmailRequest> adapter =
            new Moshi.Builder().build().adapter(RegisterUserEmailRequest.class);

    @Test
    public void writesTheListServerBody() {
        // The expected string fixes the key names, their order and the nesting of `interests`.
        assertEquals("{\"email_address\":\"a@b.example\",\"interests\":{\"10390be713\":true},\"status\":\"subscribed\"}",
                adapter.toJson(new RegisterUserEmailRequest("a@b.example", new InterestsJsonBody(true), "subscribed")));
    }

    @Test
    public void readsWithDefaultsAndRejectsAMissingAddress() throws Exception {
        // With `status` absent and `interests` empty, reading falls back to an interest of true
        // and the status "subscribed".
        RegisterUserEmailRequest request = adapter.fromJson("{\"email_address\":\"a@b.example\",\"interests\":{}}");
        assertEquals("a@b.example", request.getEmailAddress());
        assertTrue(request.getInterests().getInterest());
        assertEquals("subscribed", request.getStatus());
        // A body without `email_address` is rejected with JsonDataException.
        assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"status\":\"subscribed\"}"));
    }
}
