package com.ray.manager.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ray.manager.assistance.connection.ConnectionManager;
import com.ray.manager.assistance.connection.OnConnectionChanged;
import com.ray.manager.assistance.connection.SkylinkConnectorWrapper;
import com.ray.manager.assistance.network.AssistanceRecord;
import com.ray.manager.assistance.network.GsonRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sg.com.norreto.skylink.sdk.listener.FileTransferListener;
import sg.com.norreto.skylink.sdk.rtc.SkylinkConnection;

/** The rules under the assistance jobs: the server's records as read, and the call's connection. */
@RunWith(RobolectricTestRunner.class)
public class AssistanceRulesTest {

    @SuppressWarnings("unchecked")
    private static <T> Response<T> parse(GsonRequest<T> request, String json) throws Exception {
        Method m = GsonRequest.class.getDeclaredMethod("parseNetworkResponse", NetworkResponse.class);
        m.setAccessible(true);
        return (Response<T>) m.invoke(request, new NetworkResponse(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void recordsAreAskedForInTheQueryAndNumbersSentAsEmptyTextReadAsZero() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", "query_ray_assistant");
        params.put("assistant", null);                       // an unknown part is left out
        params.put("client", "15550100100");
        GsonRequest<AssistanceRecord[]> query = new GsonRequest<>(Request.Method.GET,
                "http://127.0.0.1:1/app/RayAssistanceServlet", AssistanceRecord[].class, params, null, null);
        assertEquals("http://127.0.0.1:1/app/RayAssistanceServlet?action=query_ray_assistant&client=15550100100", query.getUrl());

        AssistanceRecord record = parse(query, "[{\"status\":\"success\",\"assistant\":\"15550100199\","
                + "\"static\":{\"version\":1,\"name\":\"Dana\",\"place\":\"\"},\"static_update_date\":\"\","
                + "\"dynamic\":{\"version\":\"2\",\"call_state\":\"2\",\"img_description\":\"\"},\"dynamic_update_date\":1700000000000}]").result[0];
        assertEquals(AssistanceRecord.STATUS_SUCCESS, record.getError());
        assertEquals(0, record.getStatic().getPlace());
        assertEquals(0, record.getStaticUpdated());
        assertEquals(2, record.getDynamic().getCallState());
        assertEquals(1700000000000L, record.getDynamicUpdated());
        // A number that is no number is a parse error, not a zero.
        assertTrue(parse(query, "[{\"static\":{\"place\":\"two\"}}]").error != null);
    }

    @Test
    public void aPauseReconnectsAfterTheSynchronousDisconnectAndAFailedConnectionIsNotConnected() throws Exception {
        for (Class<?> c : new Class<?>[] {ConnectionManager.class, SkylinkConnection.class}) {
            Field f = c.getDeclaredField(c == ConnectionManager.class ? "mInstance" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        OnConnectionChanged record = new OnConnectionChanged() {
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onDisconnected() { events.add("disconnected"); }
        };
        ConnectionManager connection = ConnectionManager.getInstance(app);
        connection.addConnectionListener("test", record);
        connection.setSessionName("ray_7_1700000000000");
        connection.setConnectionMode(ConnectionManager.MODE_SENDER);
        connection.connect();
        shadowOf(Looper.getMainLooper()).idle();
        SkylinkConnection room = SkylinkConnection.getInstance();
        room.remotePeerJoin("supporter");
        shadowOf(Looper.getMainLooper()).idle();
        connection.sendText("one");
        connection.pauseVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("connected", "disconnected", "connected"), events);
        connection.sendText("two");                          // the supporter has not joined the new session yet
        assertEquals(List.of("one"), room.getSentP2PMessages());

        events.clear();
        SkylinkConnectorWrapper wrapper = new SkylinkConnectorWrapper();
        wrapper.setOnConnectionChangedListener(record);
        wrapper.onConnect(false, "the room is locked");
        assertEquals(List.of("disconnected"), events);
    }

    @Test
    public void aChunkNotAcknowledgedInTimeDropsTheTransferByItsFileName() throws Exception {
        SkylinkConnection room = SkylinkConnection.getInstance();
        List<String> dropped = new ArrayList<>();
        Field listener = SkylinkConnection.class.getDeclaredField("fileTransferListener");
        listener.setAccessible(true);
        listener.set(room, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {FileTransferListener.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("onFileTransferDrop"))
                        dropped.add((String) args[1]);  // the file name
                    return null;
                }));
        String rtc = "sg.com.norreto.skylink.sdk.rtc.";
        Object manager = newInstance(rtc + "DataChannelManager", room, 60);
        Object transfer = newInstance(rtc + "DataChannelManager$FileTransferInfo", "tid-7");
        Field dcHandler = transfer.getClass().getDeclaredField("dcHandler");
        dcHandler.setAccessible(true);
        dcHandler.set(transfer, newInstance(rtc + "DcHandler"));
        ((Runnable) newInstance(rtc + "AckTimeoutTask", manager, "photo.jpg", 3, 10L, "supporter", "tid-7", transfer)).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("photo.jpg"), dropped);
    }

    private static Object newInstance(String className, Object... args) throws Exception {
        Constructor<?> c = Class.forName(className).getDeclaredConstructors()[0];
        c.setAccessible(true);
        return c.newInstance(args);
    }
}
