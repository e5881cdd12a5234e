/*
 * Runs AliOSSHelper against a local Python server, started once for the class, that keeps objects
 * as files under a temp folder. Each test starts GameActivity, passes aliosssdk settings through
 * ThirdSdkHelper.setParameter and waits until the helper holds a new client. It then sends putFile
 * or downLoadFile through doCommand and checks both the files and the string that reached JS. The
 * client is read by reflection and the pending maps directly, so a test can see whether a request
 * was queued, answered or dropped.
 */
package cn.telmefen.aliosssdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.oss.OSSClient;
import com.cocos.thirdlib.GameActivity;
import com.cocos.thirdlib.Js;
import com.cocos.thirdlib.ThirdSdkHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OSS set-up, upload and download, with the real OSSClient against stubs/oss_server.py. */
@RunWith(RobolectricTestRunner.class)
public class AliOSSHelperTest {

    static Process server;
    static File folder;
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        folder = Files.createTempDirectory("oss").toFile();
        // The server gets port 0 and the folder. Its stderr is discarded, and its first stdout
        // line must name the port it took.
        server = new ProcessBuilder("python3", "stubs/oss_server.py", "0", folder.getPath())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String ready = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // Every non-digit is stripped, so that line must hold no digits but the port: "port 41234"
        // gives 41234.
        port = Integer.parseInt(ready.replaceAll("\\D", ""));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    private static Object client() throws Exception {
        // Reads AliOSSHelper's private service field, then OSSService's mOss. Null means no
        // service has been built yet.
        Field service = AliOSSHelper.class.getDeclaredField("service");
        service.setAccessible(true);
        Object oss = service.get(AliOSSHelper.getInstance());
        if (oss == null) {
            return null;
        }
        Field client = OSSService.class.getDeclaredField("mOss");
        client.setAccessible(true);
        return client.get(oss);
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        // Up to 200 tries, 50 ms apart, for about 10 s. Each try idles the main looper so
        // callbacks posted there can run, and the final assertTrue fails the test if the condition
        // never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Js.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static GameActivity startWithOss() throws Exception {
        GameActivity activity = Js.start();
        // The client seen before setParameter is kept, so the wait ends only once a different one
        // is in place, whether it is built at once or later.
        Object before = client();
        ThirdSdkHelper.setParameter("{\"aliosssdk\":{\"id\":\"id\",\"secret\":\"secret\",\"endPoint\":\"http://127.0.0.1:"
                + port + "\",\"errorRetry\":0}}");
        waitUntil(() -> {
            try {
                return client() != before;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return activity;
    }

    private static String command(String cmd, String bucket, String key, File path) {
        // param is itself JSON text, quoted by JSONObject.quote into a string value. cmd putFile
        // with key saves/u1.dat gives
        // {"cmd":"putFile","param":"{\"buket\":\"game\",\"key\":\"saves/u1.dat\",...}"}. The path
        // is spliced in raw, so it must hold no quote or backslash.
        String param = "{\"buket\":\"" + bucket + "\",\"key\":\"" + key + "\",\"path\":\"" + path + "\"}";
        return "{\"cmd\":\"" + cmd + "\",\"param\":" + org.json.JSONObject.quote(param) + "}";
    }

    @Test
    public void setParameterGivesARealClient() throws Exception {
        startWithOss();
        assertTrue(client() instanceof OSSClient);
    }

    @Test
    public void putFileStoresTheFileOnTheServer() throws Exception {
        GameActivity activity = startWithOss();
        File save = new File(activity.getFilesDir(), "save.dat");
        Files.write(save.toPath(), "level=7".getBytes(StandardCharsets.UTF_8));
        ThirdSdkHelper.doCommand(command("putFile", "game", "saves/u1.dat", save));
        waitUntil(() -> Js.last("putFile") != null);
        assertEquals(save.getPath(), Js.last("putFile"));
        // The server keeps bucket game, key saves/u1.dat as game/saves/u1.dat under the folder.
        assertArrayEquals(Files.readAllBytes(save.toPath()), Files.readAllBytes(new File(folder, "game/saves/u1.dat").toPath()));
    }

    @Test
    public void downLoadFileWritesTheObjectAtThePath() throws Exception {
        GameActivity activity = startWithOss();
        byte[] map = new byte[2500];
        for (int i = 0; i < map.length; i++) {
            // The cast keeps the low 8 bits, and 31 shares no factor with 256, so the 2500 bytes
            // cover every byte value.
            map[i] = (byte) (i * 31);
        }
        new File(folder, "game/maps").mkdirs();
        Files.write(new File(folder, "game/maps/2.bin").toPath(), map);
        File target = new File(activity.getFilesDir(), "map.bin");
        ThirdSdkHelper.doCommand(command("downLoadFile", "game", "maps/2.bin", target));
        waitUntil(() -> Js.last("downLoadFile") != null);
        assertEquals(target.getPath(), Js.last("downLoadFile"));
        assertArrayEquals(map, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void anEmptyKeyOrAMissingFileSendsNoRequest() throws Exception {
        GameActivity activity = startWithOss();
        File save = new File(activity.getFilesDir(), "save.dat");
        Files.write(save.toPath(), "level=8".getBytes(StandardCharsets.UTF_8));
        // Three calls that must send nothing, then one valid put whose path is what JS should see.
        ThirdSdkHelper.doCommand(command("putFile", "game", "", save));
        ThirdSdkHelper.doCommand(command("putFile", "game", "gone.dat", new File(activity.getFilesDir(), "gone.dat")));
        ThirdSdkHelper.doCommand(command("downLoadFile", "game", "", save));
        ThirdSdkHelper.doCommand(command("putFile", "game", "last.dat", save));
        waitUntil(() -> Js.last("putFile") != null);

        assertEquals(save.getPath(), Js.last("putFile"));
        // The two rejected puts keep their putMap entries, for the empty key and the missing file,
        // and the missing file never reaches the server.
        assertTrue(AliOSSHelper.getInstance().putMap.containsKey(""));
        assertTrue(AliOSSHelper.getInstance().putMap.containsKey("gone.dat"));
        assertFalse(new File(folder, "game/gone.dat").exists());
        assertNull(Js.last("downLoadFile"));
    }

    @Test
    public void aFailedRequestDropsTheWaitingEntryWithNoCallback() throws Exception {
        GameActivity activity = startWithOss();
        File target = new File(activity.getFilesDir(), "none.bin");
        ThirdSdkHelper.doCommand(command("downLoadFile", "game", "none.bin", target));
        // The entry is in downloadMap as soon as doCommand returns. The server's failure later
        // removes it with no JS callback and no local file.
        assertTrue(AliOSSHelper.getInstance().downloadMap.containsKey("none.bin"));
        waitUntil(() -> !AliOSSHelper.getInstance().downloadMap.containsKey("none.bin"));
        assertNull(Js.last("downLoadFile"));
        assertFalse(target.exists());
    }
}
