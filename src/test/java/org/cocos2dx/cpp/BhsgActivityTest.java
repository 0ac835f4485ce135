/*
 * Runs the game activity under Robolectric and checks its static helpers: that starting it hands
 * the activity to the SDK, the exit dialog behind the back key, the SD-card folder, the
 * connectivity check and the network time taken from an HTTP Date header.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.elmetia.core.ContextProvider;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BhsgActivityTest
{
    private BhsgActivity activity;

    @Before
    public void startTheGame()
    {
        activity = Robolectric.buildActivity(BhsgActivity.class).setup().get();
    }

    @Test
    public void startGivesTheSdkTheGame()
    {
        assertSame(activity, ContextProvider.getContext());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeExit()
    {
        // None of these calls may open a dialog, so the latest dialog afterwards can only be the
        // exit one.
        BhsgActivity.SetStart();
        BhsgActivity.ShowOffer();
        BhsgActivity.ShowPay("order-1", 6f, "gold", "100 gold");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AlertDialog dialog = showExitDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Cancel closes the dialog and leaves the game running; a fresh dialog is then shown,
        // whose confirm button finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = showExitDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static AlertDialog showExitDialog()
    {
        BhsgActivity.onMyBackKeyDown();
        // Idling first runs whatever onMyBackKeyDown queued on the main looper, so the dialog
        // exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void sdCardPathIsMade()
    {
        String path = BhsgActivity.GetSDCardPath();
        // The external storage root plus bhsg/, with a trailing slash, and the folder must exist
        // once the call returns.
        assertEquals(Environment.getExternalStorageDirectory() + "/bhsg/", path);
        assertTrue(new File(path).isDirectory());
    }

    @Test
    public void networkCountsWhileConnectedOrConnecting()
    {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected, CONNECTING counts too, and no
        // active network gives false.
        assertTrue(BhsgActivity.isNetworkConnected());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(BhsgActivity.isNetworkConnected());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(BhsgActivity.isNetworkConnected());
    }

    @Test
    public void netTimeIsTheServersDateInSeconds() throws Exception
    {
        // The proxy's request line is a URL with no path, which the JDK's HTTP server can't route.
        ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The server thread answers exactly one connection, so once the socket is closed the
        // second getNetTime finds nothing listening.
        new Thread(() ->
        {
            try (Socket socket = proxy.accept())
            {
                // The request is read once and not parsed; the answer is a 204 whose only header
                // is a fixed Date.
                socket.getInputStream().read(new byte[4096]);
                socket.getOutputStream().write("HTTP/1.1 204 No Content\r\nDate: Tue, 14 Nov 2023 22:13:20 GMT\r\n\r\n".getBytes());
            }
            catch (IOException e)
            {
            }
        }).start();
        // With these JDK proxy properties, HttpURLConnection sends plain HTTP requests to this
        // socket whatever host getNetTime targets.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
        try
        {
            // The Date header equals 1700000000 seconds after the epoch, so the result is whole
            // seconds; after close the connection fails and getNetTime gives 0 instead of
            // throwing.
            assertEquals(1700000000L, BhsgActivity.getNetTime());
            proxy.close();
            assertEquals(0L, BhsgActivity.getNetTime());
        }
        finally
        {
            // Closing twice is harmless, and clearing the properties in finally keeps later tests
            // off the dead proxy even when an assertion fails.
            proxy.close();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
