/*
 * Exercises SDK library calls under Robolectric against a JDK HttpServer on a free local port. It
 * covers an encrypted, gzipped form post, a digest-checked download with retries, log sending and
 * its retry limit, AES, MD5 and the device token layout. Each handler records the raw request body
 * into one shared list that the assertions inspect. After each test the server stops and
 * Host.reset clears the app's static state.
 */
package com.bribeno.newonesdk.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.bribeno.newonesdk.crypto.AesCipher;
import com.bribeno.newonesdk.crypto.ApiUrls;
import com.bribeno.newonesdk.crypto.ByteUtils;
import com.bribeno.newonesdk.crypto.BytesEncoder;
import com.bribeno.newonesdk.crypto.Md5Util;
import com.bribeno.newonesdk.crypto.StringHash;
import com.bribeno.newonesdk.crypto.TokenGenerator;
import com.bribeno.newonesdk.host.SdkHost;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.web.game.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The SDK's public library calls, against local HTTP servers. */
@RunWith(RobolectricTestRunner.class)
public class SdkLibraryTest {

    /**
     * Application context, used for cache-directory files.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Thread-safe because handlers run on server threads while the test thread reads it; every
     * path shares it, so its size counts requests across all contexts.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port; the URL is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.start();
        url = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        Host.reset();
    }

    /** Answers each request on path with the next body, the last one from then on. */
    private void answer(String path, int status, byte[]... bodies) {
        server.createContext(path, exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            // Stored as ISO-8859-1 so each byte maps to exactly one char and binary bodies such as
            // gzip can be turned back into the same bytes.
            requests.add(new String(request, StandardCharsets.ISO_8859_1));
            // The index comes from the total request count: with two bodies the first request gets
            // bodies[0], and the second and every later request get bodies[1].
            byte[] body = bodies[Math.min(requests.size(), bodies.length) - 1];
            // A length of -1 tells HttpServer there is no response body, which is how an empty
            // answer is sent.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Test
    public void postMapSendsTheFormEncryptedAndGzippedAndDecryptsTheAnswer() throws Exception {
        // The server answers with encrypted JSON, which postMap must decrypt before returning it.
        answer("/form", 200, ApiUrls.encrypt("{\"code\":1}").getBytes(StandardCharsets.UTF_8));
        HashMap<String, String> form = new HashMap<>();
        form.put("name", "张三");
        form.put("level", "30");
        form.put("empty", "");

        assertEquals("{\"code\":1}", HttpClient.getInstance().postMap(url + "/form", form));
        // The recorded body is gunzipped and then decrypted back to the URL query.
        byte[] sent = new GZIPInputStream(new java.io.ByteArrayInputStream(requests.get(0).getBytes(StandardCharsets.ISO_8859_1))).readAllBytes();
        String query = ApiUrls.decrypt(new String(sent, StandardCharsets.UTF_8));
        // Compared as sets because map order is not fixed; the empty value is not sent, and the
        // non-ASCII value arrives percent-encoded as UTF-8.
        assertEquals(new HashSet<>(Arrays.asList("name=%E5%BC%A0%E4%B8%89", "level=30")), new HashSet<>(Arrays.asList(query.split("&"))));

        answer("/broken", 500, "{\"code\":1}".getBytes(StandardCharsets.UTF_8));
        // A 500 status yields an empty string, not the body.
        assertEquals("", HttpClient.getInstance().postMap(url + "/broken", form));
    }

    @Test
    public void downloadFileSavesAndChecksTheFileAndGivesUpAfterThreeWrongDigests() throws Exception {
        answer("/pack.zip", 200, "game pack".getBytes(StandardCharsets.UTF_8));
        File target = new File(app.getCacheDir(), "pack.zip");

        // The expected digest is given in upper case and still matches, so a single request
        // suffices.
        HttpClient.downloadFile(url + "/pack.zip", Md5Util.md5("game pack").toUpperCase(), target);
        assertEquals("game pack", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, requests.size());

        // A digest that never matches is fetched three times before RuntimeException, so the
        // request count goes from 1 to 4.
        assertThrows(RuntimeException.class, () -> HttpClient.downloadFile(url + "/pack.zip", Md5Util.md5("other"), target));
        assertEquals(4, requests.size());
    }

    @Test
    public void logAsyncReachesTheSdkServerWithTheDeviceFields() throws Exception {
        // Starts the stub SDK server so the log has somewhere to go.
        Host.server();
        new LogSender().logAsync(2, "pay failed", "order-1");
        JSONObject record = null;
        // Polls up to 500 times with 10 ms sleeps, about five seconds, for the record that is sent
        // in the background.
        for (int i = 0; i < 500 && record == null; i++) {
            for (JSONObject log : Host.server().logs) {
                if (log.optString("logMsg").equals("order-1")) {
                    record = log;
                }
            }
            Thread.sleep(10);
        }
        assertEquals(2, record.getInt("level"));
        assertEquals("pay failed", record.getString("logType"));
        assertEquals("zx_game_app", record.getString("appId"));
        assertEquals("official", record.getString("channelId"));
        assertEquals("com.web.game", record.getString("packageName"));
        // The device uuid is sent as a 32-character string.
        assertEquals(32, record.getString("uuid").length());
    }

    @Test
    public void aLogAnswerThatIsEmptyOrNotJsonIsSentAtMostFourTimes() throws Exception {
        // The first send gets non-JSON text, and every later one gets an empty body.
        answer("/sdk/log", 200, "<html>busy</html>".getBytes(StandardCharsets.UTF_8), new byte[0]);
        // Points the SDK's host field at the local server.
        ReflectionHelpers.setStaticField(SdkHost.class, "host", url);
        // Both kinds of answer count as failures, so this record is sent four times in all.
        new LogSender().sendLog(1, "login", "");
        // the app's own start-up records may land here too: count this record's sends
        assertEquals(4, requests.stream().filter(request -> request.contains("\"logType\":\"login\"")).count());
    }

    @Test
    public void aesRoundTripsAndAWrongKeyGivesNothing() {
        byte[] plain = "{\"uid\":\"100001\"}".getBytes(StandardCharsets.UTF_8);
        // A 16-character key is used for both directions.
        byte[] sealed = AesCipher.encrypt(plain, "0123456789abcdef");
        assertArrayEquals(plain, AesCipher.decrypt(sealed, "0123456789abcdef"));
        // Decrypting with a different key returns null rather than throwing.
        assertNull(AesCipher.decrypt(sealed, "fedcba9876543210"));
    }

    @Test
    public void md5MatchesKnownDigests() throws Exception {
        // The known digest of "abc", in lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        File file = new File(app.getCacheDir(), "abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.fileMd5(file));
        // A missing file gives an empty string instead of an exception.
        assertEquals("", Md5Util.fileMd5(new File(app.getCacheDir(), "missing")));
    }

    @Test
    public void theTokenHoldsTimeDeviceHashAndSignature() throws Exception {
        // Grants the phone-state permissions so the device id set next can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                "android.permission.READ_PRIVILEGED_PHONE_STATE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        long now = System.currentTimeMillis() / 1000;

        // The token is Base64 without line wraps and decodes to 18 bytes.
        byte[] token = Base64.decode(TokenGenerator.buildToken(app), Base64.NO_WRAP);
        assertEquals(18, token.length);
        // Bytes 0 to 3 hold Unix seconds, big-endian; masking with 0xffL before shifting 24 keeps
        // a high first byte from going negative.
        long seconds = ((token[0] & 0xffL) << 24) | ((token[1] & 0xff) << 16) | ((token[2] & 0xff) << 8) | (token[3] & 0xff);
        // Allows two seconds between the token's time and the test's.
        assertTrue(Math.abs(seconds - now) <= 2);
        // Bytes 8 and 9 are each 1; bytes 4 to 7 are not checked.
        assertEquals(1, token[8]);
        assertEquals(1, token[9]);
        // Bytes 10 to 13 are the string hash of the device id.
        assertArrayEquals(ByteUtils.intToBytes(StringHash.stringHash("860000000000001")), Arrays.copyOfRange(token, 10, 14));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("YOUR_HMAC_KEY".getBytes(), "HmacSHA1"));
        // Bytes 14 to 17 are the string hash of the encoded HMAC-SHA1 over bytes 0 to 13.
        int signatureHash = StringHash.stringHash(BytesEncoder.encode(mac.doFinal(Arrays.copyOfRange(token, 0, 14))));
        assertArrayEquals(ByteUtils.intToBytes(signatureHash), Arrays.copyOfRange(token, 14, 18));
    }
}
