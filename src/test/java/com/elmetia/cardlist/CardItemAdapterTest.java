/*
 * Checks CardItemAdapter against a local HTTP server that answers any .png path with the default
 * avatar's bytes and any other path with 404, recording each requested path. Each test starts
 * BhsgActivity so the SDK has its context, builds cards through card(), and uses loaded() and
 * await() to pump the main looper until background loads have landed in the views.
 */
package com.elmetia.cardlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.cache.CacheManager;
import com.elmetia.core.ContextProvider;
import com.elmetia.core.ImageSizes;
import com.elmetia.model.CardModel;
import com.elmetia.model.UserModel;
import com.elmetia.res.R;
import com.elmetia.tools.AsyncImageLoader;
import com.elmetia.widget.HorizontalListView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.BhsgActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CardItemAdapterTest
{
    /**
     * Synchronized because the server's handler thread adds paths while the test thread reads the
     * count.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Each entry is an {item, event code, data} array recorded by the listener that every card()
     * gets.
     */
    private final List<Object> events = new ArrayList<Object>();
    private HttpServer server;
    private String base;
    private HorizontalListView list;

    @Before
    public void startGameAndImageServer() throws Exception
    {
        // Any served image decodes to the same picture as the default avatar, so shows() compares
        // bitmap objects with the cache entry rather than content.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/default_avatar.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange ->
        {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            boolean found = path.endsWith(".png");
            // A -1 length sends the 404 with no body, which makes the loader's openStream fail.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found)
            {
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Starting the game activity sets ContextProvider's context, which the list below and the
        // cards' views are made on.
        Robolectric.buildActivity(BhsgActivity.class).setup();
        list = new HorizontalListView(ContextProvider.getContext());
    }

    @After
    public void stopImageServer()
    {
        server.stop(0);
        // The avatar-click test leaves the static scroll switch off; turning it back on keeps that
        // from reaching other tests.
        HorizontalListView.setScrollEnabled(true);
    }

    private CardItemAdapter card(String title, String image, String avatar)
    {
        CardModel model = new CardModel();
        model.title = title;
        // A missing banner becomes an empty URL while a missing avatar stays null; each must leave
        // the banner empty and the default avatar shown.
        model.imageUrl = image == null ? "" : base + image;
        model.author = new UserModel();
        model.author.avatarUrl = avatar == null ? null : base + avatar;
        return new CardItemAdapter(model, (item, event, data) -> events.add(new Object[] { item, event, data }), list);
    }

    private Bitmap banner(String image)
    {
        // Cache keys carry the size query, so a lookup must build the sizedUrl the card used: 480
        // by 480 for banners, 96 by 96 for avatars.
        return CacheManager.getCardImageCache().get(AsyncImageLoader.sizedUrl(base + image, ImageSizes.bannerSize, ImageSizes.bannerSize));
    }

    private Bitmap avatar(String image)
    {
        return CacheManager.getIconCache().get(AsyncImageLoader.sizedUrl(base + image, ImageSizes.avatarSize, ImageSizes.avatarSize));
    }

    private static ImageView image(View card, int id)
    {
        return card.findViewById(id);
    }

    private static boolean shows(View card, int id, Bitmap bitmap)
    {
        Drawable shown = image(card, id).getDrawable();
        // Identity with the cached bitmap: while nothing is cached, bitmap is null and this is
        // false.
        return bitmap != null && shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == bitmap;
    }

    private static boolean showsDefaultAvatar(View card)
    {
        return image(card, R.id.card_user_icon).getDrawable().getConstantState()
                == card.getContext().getDrawable(R.drawable.default_avatar).getConstantState();
    }

    private static String title(View card)
    {
        return ((TextView) card.findViewById(R.id.card_title)).getText().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException
    {
        // At most 500 rounds of 10 ms, about five seconds: the sleep gives the download thread
        // time, and idling the main looper runs the posted onPostExecute calls; the final assert
        // fails the test if still not done.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Loads run in order: once this card shows its images, every earlier load has come and gone. */
    private View loaded(String image, String avatar) throws InterruptedException
    {
        View view = card("Loaded", image, avatar).getView(null, false);
        await(() -> shows(view, R.id.card_banner, banner(image)) && shows(view, R.id.card_user_icon, avatar(avatar)));
        return view;
    }

    @Test
    public void portraitCardShowsBannerAvatarAndTitle() throws Exception
    {
        View view = loaded("banner.png", "avatar.png");
        View container = view.findViewById(R.id.card_container);
        // 200dp at 16:9 is wider than the 320px screen: 320x180, less 40 and 10, at 3:4.
        assertEquals(130, container.getLayoutParams().height);
        // 130 at 3:4 is 97.5, so the expected 97 means the width is rounded down.
        assertEquals(97, container.getLayoutParams().width);
        assertEquals("Loaded", title(view));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeCardWithoutImagesShowsDefaultAvatar()
    {
        View view = card("Plain", null, null).getView(null, false);
        View container = view.findViewById(R.id.card_container);
        // Landscape gives a 160 high container, and 160 at 4:3 is 213.3, expected as 213.
        assertEquals(160, container.getLayoutParams().height);
        assertEquals(213, container.getLayoutParams().width);
        assertNull(image(view, R.id.card_banner).getDrawable());
        assertTrue(showsDefaultAvatar(view));
    }

    @Test
    public void recycledViewIsBoundAnew() throws Exception
    {
        View view = card("First", "one.png", "one-avatar.png").getView(null, false);
        // The recycled view comes back as is and is rebound, so whatever downloads the first card
        // started must not land on it.
        assertSame(view, card("Second", null, null).getView(view, false));
        View shown = loaded("after.png", "after-avatar.png");
        // The avatar path lacks .png, so the server answers 404 and this card keeps the default
        // avatar; the loaded() after it waits until that failed request is over.
        card("Third", null, "missing").getView(shown, false);
        loaded("last.png", "last-avatar.png");
        assertEquals("Second", title(view));
        for (View each : new View[] { view, shown })
        {
            assertNull(image(each, R.id.card_banner).getDrawable());
            assertTrue(showsDefaultAvatar(each));
        }
    }

    @Test
    public void avatarClickStopsScrollingAndSendsTheAuthor()
    {
        CardItemAdapter card = card("Hot", null, null);
        list.addView(card.getView(null, false));
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(list.onTouchEvent(down));

        // The click sends event code 1001 with the author as data exactly once and switches
        // scrolling off, so the same down event is then refused.
        list.findViewById(R.id.card_user_icon).performClick();
        assertEquals(1, events.size());
        assertArrayEquals(new Object[] { card, 1001, ((CardModel) card.getModel()).author }, (Object[]) events.get(0));
        assertFalse(list.onTouchEvent(down));
    }

    @Test
    public void autoScrollingShowsCachedImagesOnly() throws Exception
    {
        loaded("banner.png", "avatar.png");
        View cached = card("Again", "banner.png", "avatar.png").getView(null, true);
        assertTrue(shows(cached, R.id.card_banner, banner("banner.png")));
        assertTrue(shows(cached, R.id.card_user_icon, avatar("avatar.png")));
        View fresh = card("New", "new.png", "new-avatar.png").getView(cached, true);
        loaded("after.png", "after-avatar.png");
        assertNull(image(fresh, R.id.card_banner).getDrawable());
        assertTrue(showsDefaultAvatar(fresh));
        // Four requests means only the two loaded() cards fetched; the uncached card under
        // autoScrolling asked for nothing and kept the default look.
        assertEquals(4, requested.size());
    }

    @Test
    public void releasedCardBindsNothing() throws Exception
    {
        CardItemAdapter card = card("Old", "late.png", null);
        View late = card.getView(null, false);
        View view = card("Shown", null, null).getView(null, false);
        assertTrue(card.getModel() instanceof CardModel);
        // Release may run twice; afterwards getModel is null, getView hands the convert view back
        // without rebinding it, clicks send nothing, and the banner download started before
        // release never reaches late.
        card.release();
        card.release();
        assertNull(card.getModel());
        assertSame(view, card.getView(view, false));
        image(view, R.id.card_user_icon).performClick();
        assertTrue(events.isEmpty());
        assertEquals("Shown", title(view));
        loaded("after.png", "after-avatar.png");
        assertNull(image(late, R.id.card_banner).getDrawable());
    }
}
