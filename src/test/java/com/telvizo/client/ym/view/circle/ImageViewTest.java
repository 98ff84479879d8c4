/*
 * Stores three solid blue PNGs of different sizes on the backend file host, places a nine-picture
 * grid holding their ids on the circle tab and clicks the middle cell. The test then follows the
 * click into the image viewer. It checks that the viewer's intent carries all three ids in their
 * order, that the pager opens on the clicked index, and that each page ends up showing a bitmap
 * whose size matches one stored picture. Because every picture is the same colour, width and
 * height are the only thing that tells them apart.
 */
package com.telvizo.client.ym.view.circle;

import static org.junit.Assert.*;
import static testing.App.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import backend.Backend;

import com.beltetor.client.ym.R;
import com.telvizo.client.ym.view.circle.activity.ImageViewActivity;
import com.telvizo.client.ym.view.common.widget.NineImageView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import testing.AppRunner;
import testing.Circles;
import testing.Users;

/** A picture of a nine-picture grid opens full screen, among the others. */
@RunWith(AppRunner.class)
public class ImageViewTest {

    /** A picture of the size on the file host; its id. */
    private static String picture(int width, int height) throws IOException {
        // Each call is given distinct dimensions so that the decoded bitmap's size later
        // identifies which picture a page shows.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded bitmap keeps the exact width and height; the quality
        // argument does not apply to PNG.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        // A unique id keeps pictures from different tests apart on the shared file host.
        String id = Circles.unique("pic");
        Backend.shared().files.data.put(id, out.toByteArray());
        return id;
    }

    /**
     * Walks the view tree depth first and collects only ImageViews that carry a tag; the test
     * expects exactly one such view per picture in the grid.
     */
    private static void cells(View v, List<ImageView> found) {
        if (v instanceof ImageView && v.getTag() != null) found.add((ImageView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cells(((ViewGroup) v).getChildAt(i), found);
        }
    }

    /** The sizes of the pictures the pager's pages show. */
    private static Set<String> shown(ViewPager pager) {
        // A TreeSet sorts and de-duplicates the "WxH" strings, so the comparison ignores page
        // order. Only pages whose drawable is already a BitmapDrawable are counted.
        Set<String> sizes = new TreeSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The cast assumes every child of the pager is an ImageView.
            ImageView page = (ImageView) pager.getChildAt(i);
            if (page.getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) page.getDrawable()).getBitmap();
                sizes.add(b.getWidth() + "x" + b.getHeight());
            }
        }
        return sizes;
    }

    @Test
    public void aPictureOfTheGridOpensFullScreenAtItsPlace() throws IOException {
        Users.login(Circles.member("施医生", Circles.unique("仁和医院"), "杭州", Circles.unique("麻醉科")));
        List<String> ids = new ArrayList<>(Arrays.asList(picture(30, 20), picture(40, 30), picture(50, 40)));
        Circles.Tab tab = launch(Circles.Tab.class, null);
        NineImageView grid = new NineImageView(tab).setViewOnClick(true);
        grid.setImages(null, R.drawable.default_avatar, ids);
        ((ViewGroup) view(tab, android.R.id.custom)).addView(grid);
        List<ImageView> cells = new ArrayList<>();
        cells(grid, cells);
        assertEquals(3, cells.size());

        // Clicking index 1, the 40x30 picture, must open the viewer on that same index, which is
        // checked against getCurrentItem below.
        click(cells.get(1));
        Intent intent = Circles.next(tab, ImageViewActivity.class);
        assertEquals(ids, intent.getStringArrayListExtra("imageList"));
        ImageViewActivity viewer = launch(ImageViewActivity.class, intent);
        ViewPager pager = view(viewer, R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Pictures load asynchronously. A count of three distinct sizes means every page holds a
        // loaded picture and no two pages show the same one.
        waitFor("the pictures from the file host", () -> shown(pager).size() == 3);
        assertEquals(new TreeSet<>(Arrays.asList("30x20", "40x30", "50x40")), shown(pager));

        // The back button only has to finish the viewer; nothing further is checked after that.
        click(viewer, R.id.ib_image_back);
        assertTrue(viewer.isFinishing());
    }
}
