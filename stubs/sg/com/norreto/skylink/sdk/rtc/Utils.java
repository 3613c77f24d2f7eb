// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): helpers. The connection
// string is the SDK's signed room credential: room?cred=<base64 HMAC-SHA1 of
// "room_duration_start" keyed with the app secret>&duration=<hours>&start=<ISO time, UTC>.
package sg.com.norreto.skylink.sdk.rtc;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    public static String getSkylinkConnectionString(String roomName, String appKey, String secret,
                                                    Date startTime, int duration) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String start = format.format(startTime);
        String data = roomName + "_" + duration + "_" + start;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // HMAC pads the key with zeros, so an empty secret signs as the key {0} (SecretKeySpec
            // refuses empty keys).
            byte[] key = secret.length() == 0 ? new byte[]{0} : secret.getBytes("UTF-8");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            String cred = Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
            return roomName + "?cred=" + URLEncoder.encode(cred, "UTF-8") + "&duration=" + duration
                    + "&start=" + URLEncoder.encode(start, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("Cannot sign the room credentials", e);
        }
    }

    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }
}
